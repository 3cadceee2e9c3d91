/*
 * Starts the emulator once, up to screen 102, and gives the canvas a fresh hero, empty potion
 * arrays, a current quest and one quest per mission. Each test then sets the static and instance
 * fields it reads, directly or through set, and runs one private canvas method through call or a
 * screen through paintState. The helpers swap in a fixed Random or a screen number and put the old
 * value back in a finally block. The canvas instance and its statics are shared by every test, so
 * a test sets up what it checks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rules that the jobs rest on, one case each, grouped by part. */
public class SlipsTest {
    /**
     * The one running canvas; set in startGame and used by every helper.
     */
    private static GameCanvas game;

    @BeforeClass
    public static void startGame() {
        // Waiting for screen 102 means the canvas is running before any field is changed.
        Emulator.start();
        Emulator.waitForScreen(102);
        game = Emulator.canvas();
        GameCanvas.player = new Actor(0, 0);
        GameCanvas.player.init();
        set("hpPotions", new int[2]);
        set("mpPotions", new int[2]);
        GameCanvas.currentMission = new QuestData(1);
        // Mission i gets quest id 21 + i, so with three missions the ids are 21, 22 and 23.
        game.missions = new QuestData[game.missionCount];
        for (int i = 0; i < game.missionCount; i++) {
            game.missions[i] = new QuestData(21 + i);
        }
    }

    // ---- fusion ----

    @Test
    public void fusionCritGemAddsCritToLifestealOnlyWeapon() {
        game.fusionIds = new byte[] {31, 1};
        game.fusionRarity = new byte[] {0, 12};
        game.fusionLevels = new byte[] {0, 0};
        // Roll 0 comes out of nextInt 0; with it the weapon's rarity byte must go from 12 to 19.
        fuseWithRoll(0);
        assertEquals(19, game.fusionRarity[1]);
    }

    @Test
    public void fusionLuckHelpsLevelGem() {
        game.fusionIds = new byte[] {26, 1};
        game.fusionRarity = new byte[] {0, 10};
        game.fusionLevels = new byte[] {0, 0};
        // nextInt gives 14, and (14 >>> 1) % 10 is 7; with that roll the level must go from 0 to
        // 1.
        fuseWithRoll(7);
        assertEquals(1, game.fusionLevels[1]);
    }

    @Test
    public void fusionGemShopShowsTheGemIcon() {
        Image[] icons = new Image[35];
        for (int id = 0; id < icons.length; id++) {
            // Only icon 26 is red and all others are blue, so a red pixel proves that icon 26 was
            // drawn.
            icons[id] = filled(16, 16, id == 26 ? 0xff0000 : 0x0000ff);
        }
        set("equipImages", icons);
        set("frameCorner", filled(6, 6, 0));
        game.scrollRow = 0;
        game.rowIndex = 99;
        Image screen = Image.createImage(240, 320);
        paintState(51, screen.getGraphics());
        int[] pixel = new int[1];
        // Reads one pixel 8 pixels into the first icon cell at (5, 32), that is (13, 40).
        screen.getRGB(pixel, 0, 1, 5 + 8, 32 + 8, 1, 1);
        assertEquals(0xff0000, pixel[0] & 0xffffff);
    }

    // ---- equipment ----

    @Test
    public void equipmentUnequipTakesAccessoryLevelBonusFromAttack() {
        Actor hero = GameCanvas.player;
        hero.attack = 10;
        hero.defense = 5;
        GameCanvas.bagSlots = new byte[36];
        GameCanvas.bagRarity = new byte[36];
        GameCanvas.bagLevels = new byte[36];
        game.bagStripIds = new byte[4];
        game.equippedIds = new byte[3];
        game.equippedRarity = new byte[3];
        game.equippedLevels = new byte[3];
        // The bag, strip and equipped arrays are new and empty, so only this item counts.
        GameCanvas.bagSlots[0] = 11; // an accessory (type 0), level 3
        GameCanvas.bagLevels[0] = 3;
        game.cursorIndex = 0;
        game.scrollRow = 0;
        call("copySlotChunk", 0);
        call("equipAccessory", 0);
        // Equipping raises attack from 10 to 18; unequipping slot 2 must take the same 8 off and
        // leave defense at 5.
        assertEquals(18, hero.attack);
        call("unequipItem", 2);
        assertEquals(10, hero.attack);
        assertEquals(5, hero.defense);
    }

    @Test
    public void equipmentArrowHelperRestoresTheClip() {
        set("arrowFrames", filled(52, 9, 0xffffff));
        Graphics g = Image.createImage(240, 320).getGraphics();
        // The clip starts as the whole 240 x 320 image and must be that again after the arrow is
        // drawn.
        call("drawScrollArrow", g, 10, 10, 0, 0);
        assertEquals(240, g.getClipWidth());
        assertEquals(320, g.getClipHeight());
    }

    // ---- combat and target lock ----

    @Test
    public void combatTargetLockPicksNearestEnemy() {
        GameCanvas.cameraX = 0;
        GameCanvas.cameraY = 0;
        GameCanvas.targetIndex = -1;
        GameCanvas.player.x = 100;
        GameCanvas.player.y = 100;
        GameCanvas.sceneActors[0] = GameCanvas.player;
        GameCanvas.sceneActors[1] = enemy(200, 100);
        GameCanvas.sceneActors[2] = enemy(120, 100);
        GameCanvas.actorCount = 3;
        // The enemy in slot 2 is 20 pixels from the hero and the one in slot 1 is 100, so 2 is
        // expected.
        assertEquals(2, call("findNearestEnemy"));
    }

    @Test
    public void combatSkaruStaysDeadOnceKilled() {
        Actor skaru = new Actor(27, 1);
        skaru.hp = 0;
        // 600 lifecycle updates on an actor at 0 hp; it must still be inactive after all of them.
        for (int i = 0; i < 600; i++) {
            call("updateEnemyLifecycle", skaru);
        }
        assertFalse(skaru.active);
    }

    @Test
    public void combatSecondPackageKeepsDropChanceBound() {
        call("activateBasicSubscription");
        call("activateBasicSubscription");
        GameCanvas.screenState = 102;
        // Two activations in a row must still leave phase2 at 1.
        assertEquals((byte) 1, field("phase2"));
    }

    @Test
    public void combatEleventhEffectFindsNoRoom() {
        // Adds one effect more than the array holds; the count must stop at the array length.
        for (int i = 0; i <= GameCanvas.effects.length; i++) {
            game.addEffect(new Effect(null, 0, 0, 0, 0, 0));
        }
        assertEquals(GameCanvas.effects.length, GameCanvas.effectCount);
    }

    // ---- scripts ----

    @Test
    public void scriptsReadAVariableHoldingMinusOne() {
        set("nextVariableSlot", 0);
        set("variableCount", 0);
        // low holds -1 and sum holds 0, so sum>low is true and low+2 makes sum 1.
        game.executeCommand("?low,-1");
        game.executeCommand("?sum,0");
        assertTrue(game.evaluateCondition("sum>low"));
        game.executeCommand(":sum=low+2");
        assertEquals(1, game.getVariableValue("sum"));
    }

    // ---- saving ----

    @Test
    public void savingNeverSavedSlotStaysEmptyOnLaterLoads() {
        try {
            // Removing the store first makes both loads start from no saved record.
            RecordStore.deleteRecordStore("rms3");
        } catch (RecordStoreException e) {
            // never saved yet
        }
        game.lockedExitTries = 3;
        // the first load leaves a placeholder record, the second finds it
        call("loadState", 2);
        call("loadState", 2);
        // The value set before must survive both loads unchanged.
        assertEquals(3, game.lockedExitTries);
    }

    @Test
    public void savingStampsTheCurrentDate() {
        // The clock is set to the epoch, yet the stamped year must be this year, so the stamp
        // comes from the current date.
        game.clock.setTime(new Date(0));
        call("recordTime", 0);
        int[] years = (int[]) field("slotYears");
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), years[0]);
        // the slot list shows the day and the time apart
        game.slotFilled[0] = 1;
        StringBuilder drawn = new StringBuilder();
        PrintStream err = System.err;
        // the other drawing calls of this bare Graphics only print that they are not implemented
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        try {
            paintState(-40, new Graphics() {
                public void drawString(String s, int x, int y, int anchor) {
                    drawn.append(s).append('\n');
                }
            });
        } finally {
            System.setErr(err);
        }
        String day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + " ";
        // The day, a space and the saved time must follow a slash somewhere after the start of the
        // drawn text.
        assertTrue(drawn.toString(), drawn.indexOf("/" + day + game.slotTimes[0]) > 0);
    }

    @Test
    public void savingKeepsTheCurrentQuestCompleted() {
        GameCanvas.currentMission = new QuestData(9);
        GameCanvas.currentMission.targetCounts[0] = 1;
        GameCanvas.currentMission.completed = true;
        // Saved while completed; clearing the flag afterwards shows the load restores it from the
        // record.
        call("saveState", 0);
        GameCanvas.currentMission.completed = false;
        call("loadState", 0);
        assertEquals(9, GameCanvas.currentMission.questId);
        assertTrue(GameCanvas.currentMission.completed);
    }

    // ---- loading screen ----

    @Test
    public void loadingScreenCanShowTheLastTip() {
        set("loadImages", new Image[] {filled(20, 5, 0), filled(20, 5, 0)});
        set("screenLatch", false);
        Random saved = game.random;
        // randomInt(n) is (nextInt() >>> 1) % n: 32 picks tip 16 of the 17
        game.random = new Random() {
            public int nextInt() {
                return 32;
            }
        };
        try {
            paintState(9, Image.createImage(240, 320).getGraphics());
        } finally {
            // Restored even if paint throws, so later tests get the real generator back.
            game.random = saved;
        }
        assertTrue(GameCanvas.wrappedLines[0], GameCanvas.wrappedLines[0].startsWith("5："));
    }

    // ---- helpers ----

    private static Actor enemy(int x, int y) {
        Actor a = new Actor(20, 0);
        a.x = x;
        a.y = y;
        a.active = true;
        return a;
    }

    /** Runs fuseItems with randomInt(10) giving the roll. */
    private static void fuseWithRoll(int roll) {
        // The random generator and the screen number are put back in finally, so a screen change
        // made during fusion does not carry into other tests.
        Random saved = game.random;
        byte state = GameCanvas.screenState;
        game.random = new Random() {
            public int nextInt() {
                // (2r >>> 1) % 10 is r for each roll r from 0 to 9.
                return roll * 2;
            }
        };
        try {
            call("fuseItems");
        } finally {
            game.random = saved;
            GameCanvas.screenState = state;
        }
    }

    private static void paintState(int state, Graphics g) {
        byte saved = GameCanvas.screenState;
        // paint draws whatever screenState names, so the state is switched only for this call.
        GameCanvas.screenState = (byte) state;
        try {
            call("paint", g);
        } finally {
            GameCanvas.screenState = saved;
        }
    }

    private static Image filled(int w, int h, int rgb) {
        Image img = Image.createImage(w, h);
        Graphics g = img.getGraphics();
        g.setColor(rgb);
        g.fillRect(0, 0, w, h);
        return img;
    }

    private static Object field(String name) {
        try {
            // getDeclaredField finds only fields declared in GameCanvas itself, not inherited
            // ones.
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(game);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become assertion errors, so the test fails with the cause
            // attached.
            throw new AssertionError(e);
        }
    }

    private static void set(String name, Object value) {
        try {
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(game, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls the method of that name and argument count; ints are passed as the declared type. */
    private static Object call(String name, Object... args) {
        for (Method m : GameCanvas.class.getDeclaredMethods()) {
            // Takes the first method with the same name and argument count; among same-arity
            // overloads the one chosen depends on the unspecified order of getDeclaredMethods.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                Class<?>[] types = m.getParameterTypes();
                Object[] passed = args.clone();
                for (int i = 0; i < passed.length; i++) {
                    // Arguments arrive as boxed Integers, and invoke does not narrow them, so byte
                    // parameters get a Byte; any other type must already match.
                    if (types[i] == byte.class) {
                        passed[i] = ((Integer) passed[i]).byteValue();
                    }
                }
                try {
                    m.setAccessible(true);
                    return m.invoke(game, passed);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // Rethrows the exception thrown inside the called method, not the reflection
                    // wrapper.
                    throw new AssertionError(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // Reached only when no declared method has that name and argument count.
        throw new AssertionError("no method " + name);
    }
}
