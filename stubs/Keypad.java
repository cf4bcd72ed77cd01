// Stand-in for Keypad, the "more games" promotion service (an ad service: not rebuilt).
// Only the members the game calls. Screen 46 shows a plain page with the text the game gives;
// select or back returns to the game. It opens no link: exitRequest stays null.

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Keypad {

    // actions the game hands to consumeKey (GameCanvas, screen 46)
    private static final int ACTION_SELECT = 25;
    private static final int ACTION_BACK = 26;

    // a link the player chose to visit; the game ends the MIDlet when it is set. Never set here.
    public static String exitRequest;

    // the last action consumeKey got (0 = none)
    public static int lastKey;

    private static String text = "";

    public static void initialize() {
        exitRequest = null;
        lastKey = 0;
        text = "";
    }

    public static void setText(String s) {
        text = s == null ? "" : s;
        lastKey = 0;
    }

    public static void drawKeys(Graphics g) {
        int x = g.getClipX();
        int y = g.getClipY();
        int w = g.getClipWidth();
        int h = g.getClipHeight();
        Font font = Font.getDefaultFont();
        g.setFont(font);
        g.setColor(0x000000);
        g.fillRect(x, y, w, h);
        g.setColor(0xFFFFFF);
        g.drawString(text, x + w / 2, y + (h - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Press a soft key to go back", x + w / 2, y + h - 2, Graphics.BOTTOM | Graphics.HCENTER);
    }

    // true when the page is left: the game then goes back to its menu
    public static boolean consumeKey(int action) {
        if (action != 0) {
            lastKey = action;
        }
        return action == ACTION_SELECT || action == ACTION_BACK;
    }
}
