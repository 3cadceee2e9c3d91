import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Exits: the west exit of area 0 leads into area 1, and its east exit leads back. */
public class ExitTest {
    @Test
    public void exitLeadsIntoNextArea() {
        // x0_1.s set area 1 and the arrival spot; after the fade pack /1 ran its 1.s, then a1.s.
        GameCanvas game = NewGame.startInArea1();
        assertEquals(29, game.mapCols);
        assertEquals(25, NewGame.heroColumn());
        assertEquals(10, NewGame.heroRow());

        // Back east: x1_0.s, then pack /0 and its 1.s, arriving beside the west exit of area 0.
        game.placeHero(24, 10);
        NewGame.walkOut(Emulator.RIGHT);
        NewGame.waitOnMap(0, 30000);
        assertEquals(20, game.mapCols);
        assertEquals(3, NewGame.heroColumn());
        assertEquals(4, NewGame.heroRow());
    }
}
