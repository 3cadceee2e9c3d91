import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A paid new game reaches the first map, and talking to an NPC runs its script. */
public class NewGameTest {
    @Test
    public void newGameReachesFirstMapAndNpcScriptRuns() {
        GameCanvas game = NewGame.start();
        // /0/1.s loaded map m0 (20 x 20), put the hero at (8, 8), the four village NPCs and two
        // rats; the tutorial pages and their scripts t91, t92 and t70 have run.
        assertEquals(20, game.mapCols);
        assertEquals(8, NewGame.heroColumn());
        assertEquals(8, NewGame.heroRow());
        assertEquals(7, GameCanvas.actorCount);

        // Quest 1 starts at Ferrant in Lemont (area 1), through the west exit of area 0.
        game.placeHero(3, 4);
        NewGame.walkOut(Emulator.LEFT);
        NewGame.waitOnMap(1, 30000);
        // The hero stands below Ferrant and presses the confirm key: t0.s shows his dialog.
        game.placeHero(19, 4);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(8);
        assertTrue(GameCanvas.wrappedLines[0], GameCanvas.wrappedLines[0].startsWith("弗兰特："));
        // The quest code gave the two items and sent quest 1 on to the apothecary.
        assertTrue(GameCanvas.currentMission.talkFlags[2]);
        assertEquals(21, GameCanvas.bagSlots[0]);
        assertEquals(1, GameCanvas.bagSlots[1]);
        // Confirm closes the dialog and the script runs to its end.
        while (GameCanvas.screenState == 8) {
            Emulator.press(Emulator.FIRE);
        }
        NewGame.waitOnMap(1, 5000);
    }
}
