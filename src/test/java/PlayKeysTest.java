import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The play keys (handlePlayKey), one test per screen group. The game is one instance in this JVM,
 * so the tests run in name order, each going on from the screen the one before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayKeysTest {
    private static final int STAR = 42, HASH = 35, KEY0 = 48, KEY1 = 49, KEY3 = 51;

    private static GameCanvas game() {
        return Emulator.canvas();
    }

    private static void toMainMenu() {
        Emulator.start();
        Emulator.waitForScreen(102);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(-90);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(2);
    }

    /** Main-menu entry n (0 new game ... 5 exit), counted down from the current one. */
    private static void choose(int item) {
        while (game().menuCursor != item) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.FIRE);
    }

    private static void waitForPage(String start) {
        Emulator.waitFor(() -> GameCanvas.screenState == -2 && GameCanvas.wrappedLines != null
                && GameCanvas.wrappedLines[0].startsWith(start), 15000);
    }

    /** Group 1: help, customer service, more games (text pages scroll and go back). */
    @Test
    public void group1TextPagesAndMoreGames() {
        toMainMenu();
        choose(2);
        Emulator.waitForScreen(3);
        int top = game().textScrollY;
        Emulator.hold(Emulator.DOWN, 300);
        assertTrue(game().textScrollY < top);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(2);
        choose(3);
        Emulator.waitForScreen(44);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForScreen(2);
        choose(4);
        Emulator.waitForScreen(111);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(111, GameCanvas.screenState);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(2);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(122);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(122, GameCanvas.screenState);
        assertTrue(game().running);
    }

    /** Group 2: new game, every story page and tutorial page skipped with the right soft key. */
    @Test
    public void group2StoryAndTutorialSkip() {
        // the game is paid in test code only, so the map screens are shown
        game().creditLevel = 3;
        GameCanvas.screenState = 2;
        choose(0);
        waitForPage("亚斯.帕西");
        Emulator.press(Emulator.RIGHT_SOFT);
        waitForPage("格兰蒂亚");
        Emulator.press(Emulator.RIGHT_SOFT);
        waitForPage("亚斯再一次");
        Emulator.press(Emulator.RIGHT_SOFT);
        for (int page = 0; page < 3; page++) {
            Emulator.waitFor(() -> GameCanvas.screenState == 109 && game().tutorialTicks > 5, 15000);
            assertEquals(page, game().tutorialPage);
            Emulator.press(Emulator.RIGHT_SOFT);
        }
        Emulator.waitForScreen(6);
        Emulator.waitFor(() -> GameCanvas.gameState == 5, 5000);
        assertEquals(0, GameCanvas.characters[2].value);
    }

    /** Group 3: walking, attack, potions, target lock, skills, card menu and store on the map. */
    @Test
    public void group3MapPlay() {
        Actor hero = GameCanvas.player;
        int x = hero.x;
        Emulator.hold(Emulator.RIGHT, 600);
        assertTrue(hero.x > x);
        int y = hero.y;
        Emulator.hold(Emulator.DOWN, 600);
        assertTrue(hero.y > y);
        // an attack starts from the standing pose
        Emulator.waitFor(() -> hero.action == 0, 2000);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> hero.action >= 6 && hero.action <= 8, 2000);
        // the blow lands on an enemy standing right in front of the hero
        int e = 1;
        while (GameCanvas.sceneActors[e].type < 20) {
            e++;
        }
        Actor enemy = GameCanvas.sceneActors[e];
        hero.setDirection(4);
        Emulator.waitFor(() -> hero.action == 2, 2000);
        int enemyX = enemy.x;
        int enemyY = enemy.y;
        enemy.x = hero.x + 20;
        enemy.y = hero.y;
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> enemy.hp < enemy.maxHp, 2000);
        enemy.x = enemyX;
        enemy.y = enemyY;
        hero.hp = 10;
        Emulator.press(STAR);
        assertTrue(hero.hp > 10);
        hero.mp = 1;
        Emulator.press(KEY0);
        assertTrue(hero.mp > 1);
        // an enemy in view is locked with #
        GameCanvas.targetIndex = -1;
        Emulator.press(HASH);
        Emulator.waitFor(() -> GameCanvas.targetIndex > 0, 2000);
        // key 3 casts the defence buff (skill 1 needs level 2: not learnt yet)
        hero.level = 2;
        hero.mp = hero.maxMp;
        Emulator.press(KEY3);
        Emulator.waitFor(() -> hero.action >= 9 && hero.action <= 11, 2000);
        Emulator.sleep(1000);
        Emulator.press(KEY1);
        // talking: next to the bank keeper (tiles 10-12, 14-16 of area 0) 5 opens his menu
        hero.x = 11 * 16;
        hero.y = 16 * 16;
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(56);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(6);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForScreen(15);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(6);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(47);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(6);
    }

    /** Group 4: script dialog paging, quest popup, death, revive by SMS and return to town. */
    @Test
    public void group4DialogAndDeath() {
        // the bank keeper's talk: one dialog page, then the script goes on and ends
        GameCanvas.player.x = 11 * 16;
        GameCanvas.player.y = 16 * 16;
        Emulator.waitFor(() -> GameCanvas.gameState == 5, 5000);
        GameCanvas.currentMission.talkFlags[6] = true;
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(8);
        assertEquals(4, GameCanvas.gameState);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(6);
        Emulator.waitFor(() -> GameCanvas.gameState == 5, 5000);
        // the quest-complete popup closes with any key
        GameCanvas.screenState = 30;
        Emulator.press(KEY1);
        Emulator.waitForScreen(6);
        // death: paint shows 13, then the revive offer 112
        die();
        Emulator.press(Emulator.DOWN);
        // the SMS is not paid: nothing happens; a paid answer revives with 2000 gold
        game().creditLevel = 1;
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(112, GameCanvas.screenState);
        Billing.answer = (number, code) -> code == 112;
        int gold = GameCanvas.player.gold;
        Emulator.press(Emulator.LEFT_SOFT);
        Billing.answer = (number, code) -> false;
        Emulator.waitForScreen(6);
        assertEquals(GameCanvas.player.maxHp, GameCanvas.player.hp);
        assertEquals(gold + 2000, GameCanvas.player.gold);
        game().creditLevel = 3;
        // back to town: a tenth of the gold is lost, the hero wakes at the stone tablet (area 1)
        die();
        gold = GameCanvas.player.gold;
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(9);
        Emulator.waitForScreen(6);
        assertEquals(1, GameCanvas.characters[2].value);
        assertEquals(gold - gold / 10, GameCanvas.player.gold);
        assertEquals(GameCanvas.player.maxHp, GameCanvas.player.hp);
    }

    private static void die() {
        GameCanvas.frameTicks = 0;
        GameCanvas.player.hp = 0;
        GameCanvas.screenState = 13;
        Emulator.waitForScreen(112);
    }

    /** Map play -> store (RS) -> 无忧保存 (entry 4, open for VIP) -> save list. */
    private static void storeSaveList() {
        Emulator.waitFor(() -> GameCanvas.gameState == 5, 5000);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(47);
        for (int i = 0; i < 4; i++) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(-40);
    }

    /** Group 5: hot keys (46, 40), save list from the store, load list from the title. */
    @Test
    public void group5HotKeysSaveAndLoad() {
        GameCanvas canvas = game();
        NewGame.systemMenu(2);
        Emulator.waitForScreen(46);
        Emulator.press(Emulator.LEFT);
        assertEquals(3, canvas.menuCursor);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.RIGHT);
        assertEquals(1, canvas.menuCursor);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForScreen(40);
        assertEquals(canvas.skillHotKeys[1], canvas.rowIndex);
        // skill 1 (learnt in test code) goes to key 9; the skill that had 9 takes its old key
        GameCanvas.player.skillCount = 2;
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.LEFT);
        int old = canvas.skillHotKeys[1];
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForScreen(4);
        assertEquals(3, canvas.skillHotKeys[1]);
        assertEquals(old, canvas.skillHotKeys[3]);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(40);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(46);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(11);
        assertEquals(2, canvas.menuCursor);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(6);
        // save list: slots 2 and 3 are offered first (unless a run before bought them)
        storeSaveList();
        Emulator.press(Emulator.DOWN);
        if (!canvas.vipLevel) {
            Emulator.press(Emulator.FIRE);
            Emulator.waitForScreen(-71);
            Emulator.press(Emulator.RIGHT_SOFT);
            Emulator.waitForScreen(-40);
        }
        Emulator.press(Emulator.UP);
        if (canvas.slotFilled[0] == 1) {
            Emulator.press(Emulator.FIRE);
            Emulator.waitForScreen(-41);
            Emulator.press(Emulator.RIGHT_SOFT);
            Emulator.waitForScreen(-40);
            Emulator.press(Emulator.FIRE);
            Emulator.waitForScreen(-41);
        }
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForScreen(96);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(47);
        assertEquals(1, canvas.slotFilled[0]);
        assertEquals(GameCanvas.player.level, canvas.slotLevels[0]);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(6);
        // back to the title (system menu entry 5); continue loads the slot
        int level = GameCanvas.player.level;
        NewGame.systemMenu(5);
        Emulator.waitForScreen(2);
        choose(1);
        Emulator.waitForScreen(-34);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(2);
        choose(1);
        Emulator.waitForScreen(-34);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(6);
        assertEquals(1, GameCanvas.characters[2].value);
        assertEquals(level, GameCanvas.player.level);
    }

    /** Group 6 and the exit: result popups go back where they came from; exit ends the game. */
    @Test
    public void group6PopupsAndExit() {
        GameCanvas canvas = game();
        Emulator.waitFor(() -> GameCanvas.gameState == 5, 5000);
        // 4 and 127 go back to the key choice (40) they came from
        NewGame.systemMenu(2);
        Emulator.waitForScreen(46);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(40);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(4);
        Emulator.press(Emulator.UP);
        Emulator.waitForScreen(40);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(46);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(40);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(127);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(40);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(11);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(6);
        // the save list goes back to the store entry that opened it
        storeSaveList();
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(47);
        assertEquals(4, canvas.menuCursor);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(6);
        // card menu entry 5 (退出游戏) -> 122 -> RS ends the program
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForScreen(15);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(122);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor(() -> canvas.runLoopEnded, 5000);
        assertFalse(canvas.running);
    }
}
