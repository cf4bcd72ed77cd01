// Stand-in for Device, part of the "more games" promotion service (an ad service: not rebuilt).
// Only the members the game calls. The service is always there, so the main menu shows its row
// (screen 46); it never reports new content, so the menu draws no "new" badge and keeps its cursor.

public class Device {

    // true: the main menu uses menuRowsFull, the rows with "more games"
    public static boolean hasKeypad = true;

    // true would shift the cursor on menu row 3 and blink a badge image: there is no new content
    public static boolean isAttached() {
        return false;
    }
}
