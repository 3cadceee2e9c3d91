/*
 * Drives the store screens with Emulator key presses while Billing keeps its default unpaid
 * answer. Each test begins with StoreFixture.enterGame, which leaves the game on the package order
 * screen -64. The first test confirms a package and checks that nothing is granted or saved. The
 * second walks the treasure box 47, the package pages, the more-services menu 48 and the gem shop,
 * checking cursors and that each back key returns to the screen and cursor it came from.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The store screens with the billing stand-in, which answers unpaid. */
public class StoreTest {
    @Test
    public void confirmingAPackageLeavesTheGameUnpaid() {
        // enterGame builds a hero only when GameCanvas.player is null, so static game state left
        // by an earlier test in the same run is reused.
        GameCanvas c = StoreFixture.enterGame();
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(-42);
        assertTrue(GameCanvas.wrappedLines[0].startsWith("4元全程套餐"));
        // In the paid flow this key moves purchaseStep to 1; unpaid, the screen, step and credit
        // level stay put.
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.press(Emulator.FIRE);
        assertEquals(-42, GameCanvas.screenState);
        assertEquals(0, c.purchaseStep);
        assertEquals(0, c.creditLevel);
        assertEquals(0, GameCanvas.player.gold);
        // record returns null when rms1 cannot be opened, so no save was written.
        assertEquals(null, StoreFixture.record("rms1"));
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(-64);
    }

    @Test
    public void storeScreensMoveAndChoose() {
        GameCanvas c = StoreFixture.enterGame();
        // -64 back to the treasure box 47, then the package pages
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(47);
        StoreFixture.press(Emulator.DOWN, 2);
        Emulator.press(Emulator.UP);
        assertEquals(1, c.menuCursor);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(-54);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(-66);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForScreen(-43);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(-66);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(-54);
        assertEquals(1, c.menuCursor);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(47);
        // "more services" 48 and its exp offer 116
        StoreFixture.press(Emulator.UP, 2);
        assertEquals(5, c.menuCursor);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(48);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(116);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(116, GameCanvas.screenState);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(48);
        // 购买技能 (item 5) is its SMS offer 119: unpaid, no skill screen and no skill learnt
        StoreFixture.press(Emulator.DOWN, 5);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(119);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(119, GameCanvas.screenState);
        // Both values show that the refused skill offer granted nothing.
        assertEquals(false, StoreFixture.get(c, "autoSaveDone"));
        assertEquals(1, GameCanvas.player.skillCount);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(48);
        // the gem shop: two pages, buy with too little gold, then with enough
        StoreFixture.press(Emulator.UP, 2);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(50);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(51);
        // Five DOWN presses from row 0 give scroll 1, row 0: the fifth press leaves row 4 for the
        // next page, and UP goes back to row 4.
        StoreFixture.press(Emulator.DOWN, 5);
        assertEquals(1, c.scrollRow);
        assertEquals(0, c.rowIndex);
        Emulator.press(Emulator.UP);
        assertEquals(0, c.scrollRow);
        assertEquals(4, c.rowIndex);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(52);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(-36);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForScreen(-81);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(51);
        GameCanvas.player.gold = 5000;
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForScreen(64);
        // 5000 minus 1500 left means this gem cost 3500.
        assertEquals(1500, GameCanvas.player.gold);
        assertEquals(30, GameCanvas.bagSlots[0]);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(51);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(50);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(48);
        // Backing out restores cursor 3 on 48 and 5 on 47.
        assertEquals(3, c.menuCursor);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(47);
        assertEquals(5, c.menuCursor);
    }
}
