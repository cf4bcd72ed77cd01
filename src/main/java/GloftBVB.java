import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The game's MIDlet: it creates the one GameCanvas and shows it.
public class GloftBVB extends MIDlet {

    // the one running MIDlet
    public static GloftBVB instance;

    private GameCanvas canvas;

    public GloftBVB() {
        instance = this;
    }

    protected void startApp() {
        // startApp runs again after each pause, so the canvas is built only once and the same one
        // is shown again.
        if (canvas == null) {
            canvas = new GameCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
