import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The start job: splash, sound prompt, opening prompt, main menu. */
public class StartTest {
    @Test
    public void startReachesMainMenu() {
        Emulator.start();
        Emulator.waitForScreen(101);
        Emulator.waitForScreen(102);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(0, GameCanvas.musicOn);
        Emulator.waitForScreen(-90);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(2);
        Emulator.press(Emulator.DOWN);
        assertEquals(1, Emulator.canvas().menuCursor);
    }
}
