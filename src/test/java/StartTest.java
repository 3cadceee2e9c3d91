import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

    /** Every music track the game plays (0, 1, 2, 5 and the area tracks 0, 3, 4) ships. */
    @Test
    public void musicTracksShip() {
        for (int track = 0; track <= 5; track++) {
            assertNotNull(track + ".mid", GameCanvas.class.getResourceAsStream(track + ".mid"));
        }
    }
}
