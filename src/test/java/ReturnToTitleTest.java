import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Back to the title and a new game: a rat of area 1 (slot 7) is struck, the system menu returns
 * to the title, and the new game plays on in area 0, which has no slot 7.
 */
public class ReturnToTitleTest {
    @Test
    public void newGameAfterReturnToTitlePlays() {
        GameCanvas game = NewGame.startInArea1();
        Actor rat = GameCanvas.sceneActors[7];
        assertEquals(20, rat.type);
        long end = System.currentTimeMillis() + 20000;
        while (game.lastHitIndex != 7) {
            assertTrue("rat 7 was not struck", System.currentTimeMillis() < end);
            assertEquals("the hero fell first", 6, GameCanvas.screenState);
            NewGame.strike(rat);
        }
        NewGame.systemMenu(5);
        Emulator.waitForScreen(2);
        assertEquals(0, game.menuCursor);
        Emulator.press(Emulator.FIRE);
        NewGame.waitOnMap(0, 180000);
        int frame = GameCanvas.frameTicks;
        Emulator.waitFor(() -> GameCanvas.frameTicks != frame, 2000);
    }
}
