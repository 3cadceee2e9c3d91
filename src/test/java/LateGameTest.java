import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The late areas, walked into through their exits from a paid new game: quest 9 ended by Skaru
 * (type 27) in area 5 and handed in, the enemy types of areas 10 and 12, and the ending. The
 * quest steps the story would reach in hours, and a hero the enemies cannot hurt on the way, are
 * set in test code. The tests run in name order, each going on where the one before stopped.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LateGameTest {
    private static GameCanvas game;

    @BeforeClass
    public static void startGame() {
        game = NewGame.startInArea1();
        GameCanvas.player.hurtTimer = Integer.MAX_VALUE;
        // quest 9 as the general hands it out; its way to area 5 needs level 20
        GameCanvas.currentMission = new QuestData(9);
        GameCanvas.player.level = 20;
    }

    @Test
    public void step1QuestNineEndsWithSkaruAndIsHandedIn() {
        leave(13, 3, Emulator.UP, 2);
        leave(12, 3, Emulator.UP, 4);
        talk(26, 19);
        assertEquals(1, GameCanvas.currentMission.stepIndex);
        leave(4, 7, Emulator.LEFT, 5);
        // Skaru is the area's first actor, the one the area hides once quest 9 is done
        Actor skaru = GameCanvas.sceneActors[1];
        assertEquals(27, skaru.type);
        assertTrue(skaru.active);
        GameCanvas.player.attack = 1000;
        while (skaru.active) {
            game.placeHero(skaru.x / 16 - 1, skaru.y / 16);
            NewGame.strike(skaru);
        }
        assertTrue(GameCanvas.currentMission.completed);
        leave(14, 6, Emulator.RIGHT, 4);
        talk(26, 19);
        assertEquals(17, GameCanvas.currentMission.questId);
    }

    @Test
    public void step2EnemiesOfAreas10And12Appear() {
        // quest 15: the gates of areas 4, 6, 8 and 9 stand open
        GameCanvas.currentMission = new QuestData(15);
        leave(11, 4, Emulator.UP, 6);
        leave(19, 16, Emulator.DOWN, 8);
        leave(16, 13, Emulator.DOWN, 9);
        leave(25, 24, Emulator.DOWN, 10);
        assertTrue(NewGame.count(26, true) > 0);
        leave(28, 20, Emulator.UP, 9);
        leave(15, 20, Emulator.UP, 8);
        leave(4, 4, Emulator.UP, 6);
        leave(4, 8, Emulator.LEFT, 7);
        leave(14, 5, Emulator.UP, 11);
        leave(12, 5, Emulator.UP, 12);
        assertTrue(NewGame.count(28, true) > 0);
    }

    @Test
    public void step3EndingShowsTheGameClearedPage() {
        // the demon king has fallen: quest 15 complete, to be handed in to the archmage in area 6
        GameCanvas.currentMission.completed = true;
        GameCanvas.currentMission.talkFlags[11] = true;
        leave(12, 24, Emulator.DOWN, 11);
        leave(12, 19, Emulator.DOWN, 7);
        leave(29, 30, Emulator.RIGHT, 6);
        game.placeHero(11, 8);
        Emulator.press(Emulator.FIRE);
        while (GameCanvas.screenState != -120) {
            Emulator.waitFor(() -> GameCanvas.screenState == 8 || GameCanvas.screenState == -120, 5000);
            if (GameCanvas.screenState == 8) {
                Emulator.press(Emulator.FIRE);
            }
        }
        assertEquals("通关", GameCanvas.wrappedLines[0]);
        assertEquals("感谢您参与游戏。", GameCanvas.wrappedLines[1]);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(2);
    }

    /** Walks from (column, row) with the held key onto an exit, paging any dialog, until the area is shown. */
    private static void leave(int column, int row, int key, int area) {
        long end = System.currentTimeMillis() + 60000;
        while (GameCanvas.screenState != 6 || GameCanvas.gameState != 5 || GameCanvas.characters[2].value != area) {
            assertTrue("area " + area + " not reached", System.currentTimeMillis() < end);
            if (GameCanvas.screenState == 8) {
                Emulator.press(Emulator.FIRE);
            } else if (GameCanvas.screenState == 6 && GameCanvas.gameState == 5) {
                game.placeHero(column, row);
                // a first press turns the hero; one who already faces that way in another pose
                // drops it and stands that way
                Emulator.press(key);
                int standing = key == Emulator.UP ? 1 : key == Emulator.DOWN ? 0 : 2;
                Emulator.waitFor(() -> GameCanvas.player.action == standing, 2000);
                NewGame.walkOut(key);
            } else {
                Emulator.sleep(50);
            }
        }
    }

    /** Stands on (column, row), presses 5 and pages the dialog that follows. */
    private static void talk(int column, int row) {
        game.placeHero(column, row);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(8);
        while (GameCanvas.screenState == 8) {
            Emulator.press(Emulator.FIRE);
        }
        NewGame.waitOnMap(GameCanvas.characters[2].value, 5000);
    }
}
