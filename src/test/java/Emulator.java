import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game's MIDlet in the emulator's headless host, with the system class loader so that
 * tests can read the game's state, and presses keys as the emulator delivers them.
 */
public final class Emulator {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    private static boolean started;

    private Emulator() {
    }

    /** Starts the MIDlet once and waits until the game shows its canvas. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "ARPGMIDlet"});
        waitFor(() -> display() != null && display().getCurrent() instanceof Canvas, 10000);
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static GameCanvas canvas() {
        return (GameCanvas) display().getCurrent();
    }

    /** Presses and releases a key, leaving the game a few frames to react. */
    public static void press(int keyCode) {
        display().keyPressed(keyCode);
        sleep(120);
        display().keyReleased(keyCode);
        sleep(120);
    }

    /** Holds a key down for the given time. */
    public static void hold(int keyCode, long millis) {
        display().keyPressed(keyCode);
        sleep(millis);
        display().keyReleased(keyCode);
        sleep(60);
    }

    public interface Condition {
        boolean holds();
    }

    /** Waits until the condition holds; fails after the timeout. */
    public static void waitFor(Condition c, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep(20);
        }
    }

    /** Waits until the game shows the given screen. */
    public static void waitForScreen(int state) {
        try {
            waitFor(() -> GameCanvas.screenState == state, 15000);
        } catch (AssertionError e) {
            throw new AssertionError("screen " + GameCanvas.screenState + ", expected " + state);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
