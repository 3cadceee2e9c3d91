import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts: it shows the game canvas, whose own thread runs the game.
 */
public class ARPGMIDlet extends MIDlet {
    private static ARPGMIDlet instance;
    private GameCanvas canvas;

    public ARPGMIDlet() {
        instance = this;
    }

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public static void exitApp() {
        instance.notifyDestroyed();
    }
}
