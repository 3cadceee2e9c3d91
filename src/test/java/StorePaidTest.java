import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The grants, reached only because this test makes the billing stand-in answer paid. */
public class StorePaidTest {
    private final List<Integer> charges = new ArrayList<Integer>();

    @Test
    public void paidChargesGrantEachPackage() throws IOException {
        Billing.answer = new Billing.Answer() {
            public boolean paid(String number, int code) {
                assertEquals("1065550000", number);
                charges.add(code);
                return true;
            }
        };
        GameCanvas c = StoreFixture.enterGame();
        // 4元 package: two SMS, then the grant
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(-42);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(-42, GameCanvas.screenState);
        assertEquals(1, c.purchaseStep);
        assertEquals(0, c.creditLevel);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForScreen(-51);
        assertEquals(0, c.purchaseStep);
        assertEquals(1, c.creditLevel);
        assertEquals(3000, GameCanvas.player.gold);
        assertEquals(15, ((int[]) StoreFixture.get(c, "hpPotions"))[0]);
        assertEquals(15, ((int[]) StoreFixture.get(c, "mpPotions"))[0]);
        assertSaved(c, 3000, 1);
        // 购买技能 (48 item 5): one SMS, then the skill screen without 元神 costs
        chooseSkillService(c);
        Emulator.waitForScreen(119);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForScreen(39);
        assertEquals(true, StoreFixture.get(c, "autoSaveDone"));
        // upgrade to 6元 (47 item 0 opens -59), one SMS
        StoreFixture.call(c, "showDialog", 0);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(-59);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(-61);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForScreen(-52);
        assertEquals(2, c.creditLevel);
        assertEquals(13000, GameCanvas.player.gold);
        assertEquals(35, ((int[]) StoreFixture.get(c, "hpPotions"))[0]);
        assertSaved(c, 13000, 1);
        // upgrade to 8元 VIP (47 item 0 opens -60), one SMS
        StoreFixture.call(c, "showDialog", 0);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(-60);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(-63);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForScreen(-53);
        assertEquals(3, c.creditLevel);
        assertEquals(33000, GameCanvas.player.gold);
        assertEquals(85, ((int[]) StoreFixture.get(c, "mpPotions"))[0]);
        assertTrue(c.dirty && c.vipLevel);
        assertSaved(c, 33000, 1);
        // the VIP package includes the skills: 48 item 5 opens the skill screen with no SMS
        chooseSkillService(c);
        Emulator.waitForScreen(39);
        DataInputStream flags = StoreFixture.record("YSZJ");
        assertEquals(0, flags.readByte());
        assertEquals(0, flags.readByte());
        assertEquals(3, flags.readByte());
        // a level from 48 "购买等级" (item 6), one SMS, then -68 returns to 48
        StoreFixture.call(c, "showDialog", 5);
        StoreFixture.press(Emulator.UP, 1);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(120);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForScreen(-68);
        assertEquals(2, GameCanvas.player.level);
        assertEquals(5, GameCanvas.player.statPoints);
        assertSaved(c, 33000, 2);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(48);
        assertEquals(6, c.menuCursor);
        // gold is free from the 6元 package on: no SMS
        StoreFixture.call(c, "showDialog", 0);
        StoreFixture.press(Emulator.DOWN, 2);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(-68);
        assertEquals(53000, GameCanvas.player.gold);
        assertEquals(27, GameCanvas.bagSlots[0]);
        assertEquals("[-42, -42, 119, -61, -63, 120]", charges.toString());
    }

    /** 更多服务 (48), then its entry 购买技能 (item 5). */
    private static void chooseSkillService(GameCanvas c) {
        StoreFixture.call(c, "showDialog", 5);
        StoreFixture.press(Emulator.DOWN, 5);
        Emulator.press(Emulator.FIRE);
    }

    /** The slot 0 record holds the granted gold and level, and the slot list shows it. */
    private static void assertSaved(GameCanvas c, int gold, int level) throws IOException {
        DataInputStream in = StoreFixture.record("rms1");
        in.readInt();
        in.readInt();
        assertEquals(gold, in.readInt());
        assertEquals(level, in.readInt());
        assertEquals(1, c.slotFilled[0]);
        assertEquals(level, c.slotLevels[0]);
    }
}
