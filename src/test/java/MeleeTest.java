import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Melee in play: a new hero faces a rat of area 0 as it comes up and strikes with 5 until it falls. */
public class MeleeTest {
    @Test
    public void heroKillsARatByMelee() {
        NewGame.start();
        Actor hero = GameCanvas.player;
        long end = System.currentTimeMillis() + 60000;
        while (NewGame.count(20, false) == 0) {
            assertTrue("no rat fell", System.currentTimeMillis() < end);
            assertEquals("the hero fell first", 6, GameCanvas.screenState);
            Actor rat = nearestRat(hero);
            if (rat != null && Math.abs(rat.x - hero.x) + Math.abs(rat.y - hero.y) < 48) {
                NewGame.strike(rat);
            } else {
                Emulator.sleep(100);
            }
        }
        // its exp and soul went to the hero (the other rat may have fallen in the same moment)
        assertTrue(hero.exp > 0);
        assertTrue(hero.soul > 0);
    }

    private static Actor nearestRat(Actor hero) {
        Actor nearest = null;
        for (int i = 1; i < GameCanvas.actorCount; i++) {
            Actor a = GameCanvas.sceneActors[i];
            if (a.type == 20 && a.active && (nearest == null
                    || Math.abs(a.x - hero.x) + Math.abs(a.y - hero.y) < Math.abs(nearest.x - hero.x) + Math.abs(nearest.y - hero.y))) {
                nearest = a;
            }
        }
        return nearest;
    }
}
