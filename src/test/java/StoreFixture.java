import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.microedition.rms.RecordStore;

/**
 * Puts the game into a running game for the store tests: from the main menu, the hero and the
 * session data are created the way initGame allocates them (no map is loaded), and a map screen
 * is shown, which the purchase check turns into the package order screen -64 for an unpaid player.
 */
final class StoreFixture {
    private StoreFixture() {
    }

    static GameCanvas enterGame() {
        Emulator.start();
        if (GameCanvas.player == null) {
            createHero();
        }
        // the system menu is one of the map screens the purchase check covers
        GameCanvas.screenState = 11;
        Emulator.waitForScreen(-64);
        return Emulator.canvas();
    }

    private static void createHero() {
        Emulator.waitForScreen(102);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(-90);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(2);
        GameCanvas c = Emulator.canvas();
        set(c, "hpPotions", new int[] {5, 0});
        set(c, "mpPotions", new int[] {5, 0});
        GameCanvas.currentMission = new QuestData(1);
        c.missions = new QuestData[c.missionCount];
        for (int i = 0; i < c.missions.length; i++) {
            c.missions[i] = new QuestData(21 + i);
        }
        c.equippedIds = new byte[3];
        c.equippedRarity = new byte[3];
        c.equippedLevels = new byte[3];
        GameCanvas.bagSlots = new byte[36];
        GameCanvas.bagRarity = new byte[36];
        GameCanvas.bagLevels = new byte[36];
        c.bagStripIds = new byte[4];
        call(c, "initData");
        Actor hero = new Actor(0, 0);
        hero.camp = 1;
        hero.init();
        GameCanvas.player = hero;
        GameCanvas.sceneActors[GameCanvas.actorCount++] = hero;
    }

    static Object get(Object target, String name) {
        try {
            return field(name).get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(String name) {
        try {
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a private method of the canvas that takes no argument or one int. */
    static void call(GameCanvas c, String name, int... arg) {
        try {
            Method m = arg.length == 0 ? GameCanvas.class.getDeclaredMethod(name)
                    : GameCanvas.class.getDeclaredMethod(name, int.class);
            m.setAccessible(true);
            if (arg.length == 0) {
                m.invoke(c);
            } else {
                m.invoke(c, arg[0]);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses a key n times. */
    static void press(int key, int n) {
        for (int i = 0; i < n; i++) {
            Emulator.press(key);
        }
    }

    /** The last record of a record store, or null when the store does not exist. */
    static DataInputStream record(String store) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, false);
            byte[] data = rs.getRecord(rs.getNextRecordID() - 1);
            rs.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return null;
        }
    }
}
