import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

/**
 * The card menu and its screens, the NPC service menus and what they open, and the result popups,
 * driven with key codes in a paid new game.
 */
public class CardKeysTest {
    private static final int LS = Emulator.LEFT_SOFT, RS = Emulator.RIGHT_SOFT, OK = Emulator.FIRE;
    private static final int UP = Emulator.UP, DOWN = Emulator.DOWN, LEFT = Emulator.LEFT, RIGHT = Emulator.RIGHT;

    /** A paid game on the map; a new one when none runs (the card menu test ends on the title). */
    private static GameCanvas game() {
        if (GameCanvas.screenState == 2) {
            press(OK);
            NewGame.waitOnMap(0, 180000);
        } else if (GameCanvas.actorCount == 0) {
            NewGame.start();
        }
        // the tutorial pages of a new game, skipped, and their scripts
        for (int i = 0, quiet = 0; quiet < 10; i++) {
            assertTrue("screen " + GameCanvas.screenState, i < 300);
            if (GameCanvas.screenState == 109) {
                press(RS);
            }
            quiet = GameCanvas.screenState == 6 && GameCanvas.gameState == 5 ? quiet + 1 : 0;
            Emulator.sleep(100);
        }
        // paid (test code only), out of reach of the rats that roam the maps, with an empty bag
        Emulator.canvas().creditLevel = 3;
        GameCanvas.player.hp = GameCanvas.player.maxHp = 100000;
        Arrays.fill(GameCanvas.bagSlots, (byte) 0);
        return Emulator.canvas();
    }

    private static void press(int... codes) {
        for (int code : codes) {
            Emulator.press(code);
        }
    }

    private static void expect(int state) {
        assertEquals(state, GameCanvas.screenState);
    }

    /** Stands the hero in an NPC's spot and presses 5 until its menu shows (quest talks come first). */
    private static void talk(GameCanvas game, int column, int row, int menu) {
        game.placeHero(column, row);
        for (int i = 0; i < 10 && GameCanvas.screenState != menu; i++) {
            press(OK);
            Emulator.waitFor(() -> GameCanvas.screenState != 6 || GameCanvas.gameState == 5, 5000);
        }
        expect(menu);
    }

    @Test
    public void cardMenuAndItsScreens() {
        GameCanvas game = game();
        Actor hero = GameCanvas.player;
        press(LS);
        expect(15);
        press(DOWN, UP);
        assertEquals(0, game.menuCursor);

        // attributes: one point into 力
        hero.statPoints = 1;
        int strength = hero.strength, attack = hero.attack;
        press(OK);
        expect(16);
        press(OK);
        assertEquals(strength + 1, hero.strength);
        assertEquals(attack + 2, hero.attack);
        assertEquals(0, hero.statPoints);
        press(RS);
        expect(15);

        // equipment: put the axe from the bag on, then take it off again; its health grade (27)
        // gives a weapon nothing, on or off
        GameCanvas.bagSlots[0] = 1;
        GameCanvas.bagRarity[0] = 27;
        press(DOWN, OK);
        expect(17);
        press(DOWN, OK);
        expect(-11);
        press(OK);
        expect(17);
        assertEquals(1, game.equippedIds[0]);
        assertEquals(0, GameCanvas.bagSlots[0]);
        press(UP, OK);
        expect(-10);
        press(DOWN, OK);
        expect(-12);
        press(OK, OK, OK);
        expect(17);
        assertEquals(0, game.equippedIds[0]);
        assertEquals(1, GameCanvas.bagSlots[0]);
        assertEquals(100000, hero.maxHp);
        press(RS);
        expect(15);

        // bag: view the axe, then drop it
        press(DOWN, DOWN, OK);
        expect(19);
        press(OK);
        expect(-13);
        press(OK);
        expect(-14);
        press(OK, OK, DOWN, OK);
        expect(19);
        assertEquals(0, GameCanvas.bagSlots[0]);
        press(RS);

        // quest log: * switches to the side quests, right turns their page
        press(DOWN, DOWN, DOWN, OK);
        expect(21);
        press(42);
        assertEquals(1, game.menuCursor);
        press(RIGHT);
        assertEquals(1, game.pageIndex);
        press(RS);
        expect(15);

        // system menu: sound, hot keys, help, save (offer without 无忧保存, list with it)
        press(DOWN, DOWN, DOWN, DOWN, OK);
        expect(11);
        press(DOWN, OK);
        expect(103);
        // (switching the sound on opens the MIDI player, which takes seconds in the emulator)
        GameCanvas.musicOn = 1;
        press(OK);
        assertEquals(0, GameCanvas.musicOn);
        press(RS);
        expect(11);
        press(DOWN, OK);
        expect(46);
        press(RS, DOWN, OK);
        expect(3);
        press(RS);
        expect(11);
        game.dirty = false;
        press(DOWN, OK);
        expect(121);
        press(RS);
        expect(11);
        game.dirty = true;
        press(OK);
        expect(-40);
        press(RS);
        expect(11);
        // back to the title
        press(DOWN, OK);
        expect(2);
    }

    @Test
    public void npcServiceMenus() {
        GameCanvas game = game();
        Actor hero = GameCanvas.player;
        if (GameCanvas.characters[2].value == 0) {
            // bank keeper: deposit the axe, then withdraw it
            GameCanvas.bagSlots[0] = 1;
            talk(game, 11, 15, 56);
            press(OK);
            expect(57);
            press(OK, OK);
            expect(71);
            assertEquals(1, game.bankSlots[0]);
            assertEquals(0, GameCanvas.bagSlots[0]);
            press(OK, RS);
            talk(game, 11, 15, 56);
            press(DOWN, OK);
            expect(69);
            press(OK, OK);
            expect(72);
            assertEquals(1, GameCanvas.bagSlots[0]);
            press(OK, RS);
            expect(6);

            // skill master: the second skill needs level 2 and 300 元神
            hero.soul = 300;
            talk(game, 16, 9, 58);
            press(OK);
            expect(39);
            press(RIGHT, OK);
            expect(99);
            hero.level = 2;
            press(OK, OK);
            expect(7);
            assertEquals(2, hero.skillCount);
            assertEquals(0, hero.soul);
            press(OK, RS);
            expect(6);

            game.placeHero(3, 4);
            NewGame.walkOut(LEFT);
            NewGame.waitOnMap(1, 30000);
        }
        hero.gold = 100000;

        // Ferrant: buy the fifth weapon (page 2, row 2: 2800 gold), then sell the axe (200)
        talk(game, 19, 4, 23);
        press(OK);
        expect(53);
        press(OK);
        expect(22);
        press(RIGHT, DOWN, OK);
        expect(-70);
        press(OK);
        expect(68);
        assertEquals(100000 - 2800, hero.gold);
        press(OK, RS, RS);
        expect(6);
        GameCanvas.bagSlots[0] = 1;
        talk(game, 19, 4, 23);
        press(DOWN, OK);
        expect(67);
        press(OK, OK);
        expect(18);
        assertEquals(100000 - 2800 + 200, hero.gold);
        press(OK, RS);

        // apothecary: two HP potions, then the upgrade asks for level 10
        talk(game, 4, 5, 54);
        press(OK);
        expect(65);
        press(RIGHT, OK);
        assertEquals(100000 - 2600 - 200, hero.gold);
        press(42);
        expect(66);
        press(RS);
        expect(54);
        press(DOWN, OK);
        expect(92);
        press(OK);
        expect(95);
        press(OK, RS, RS);
        expect(6);

        // synthesist: an item into the first input and back out
        talk(game, 22, 15, 61);
        press(OK);
        expect(81);
        press(DOWN, OK);
        expect(-22);
        press(OK);
        expect(81);
        assertTrue(game.fusionIds[0] > 0);
        press(UP, OK);
        expect(-24);
        press(OK);
        assertEquals(0, game.fusionIds[0]);
        press(RS);
        expect(6);

        // stone tablet: stat reset, and the save list
        hero.strength += 2;
        hero.statPoints = 0;
        talk(game, 17, 8, 55);
        press(OK);
        expect(74);
        press(OK);
        expect(76);
        assertEquals(5, hero.strength);
        assertEquals(2, hero.statPoints);
        press(OK, RS);
        expect(55);
        press(DOWN, OK);
        expect(-40);
        press(RS);
        expect(55);
        press(RS);
        expect(6);
    }

    @Test
    public void resultPopupsReturnToTheirScreen() {
        GameCanvas game = game();
        Actor hero = GameCanvas.player;
        // weapon shop through the store: short of gold, bag full, bought
        press(RS);
        expect(47);
        press(DOWN, DOWN, DOWN, OK);
        expect(53);
        press(OK);
        hero.gold = 0;
        press(OK, OK);
        expect(26);
        press(OK);
        expect(22);
        hero.gold = 100000;
        Arrays.fill(GameCanvas.bagSlots, (byte) 1);
        press(OK, OK);
        expect(28);
        press(OK);
        expect(22);
        Arrays.fill(GameCanvas.bagSlots, (byte) 0);
        press(OK, OK);
        expect(68);
        press(OK);
        expect(22);
        press(RS, RS);
        expect(6);

        // equipment: a gem cannot be worn, a level-40 sword needs level 40
        GameCanvas.bagSlots[0] = 26;
        GameCanvas.bagSlots[1] = 7;
        press(LS, DOWN, OK);
        expect(17);
        press(DOWN, OK, OK);
        expect(79);
        press(OK);
        expect(17);
        press(RIGHT, OK, OK);
        expect(78);
        press(OK);
        expect(17);
        press(RS, RS);

        // skill master's screen from the store: the first skill is already learned
        hero.skillCount = 1;
        press(RS);
        for (int i = 0; i < 5; i++) {
            press(DOWN);
        }
        press(OK);
        expect(48);
        for (int i = 0; i < 5; i++) {
            press(DOWN);
        }
        press(OK);
        expect(39);
        press(OK);
        expect(12);
        press(OK);
        expect(39);
        press(RS);
        expect(48);
        press(RS, RS);
        expect(6);
    }
}
