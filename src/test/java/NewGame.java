/**
 * Test helper: starts a paid new game from the title and waits until the hero stands on the first
 * map, or in area 1; walks the hero out through an exit with a held arrow key; strikes an actor;
 * opens the system menu.
 */
final class NewGame {
    private NewGame() {
    }

    /** Title -> new game -> prologue pages -> start scripts -> area 0 (screen 6, no script running). */
    static GameCanvas start() {
        Emulator.start();
        GameCanvas game = Emulator.canvas();
        // Paid: the purchase check in paint sends unpaid players from the map to the package screen.
        game.creditLevel = 1;
        Emulator.waitForScreen(102);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(-90);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(2);
        Emulator.press(Emulator.FIRE);
        // Three story pages, the start scripts, the level script of area 0 and the tutorial pages.
        waitOnMap(0, 180000);
        return game;
    }

    /** A new game, walked out of area 0 through its west exit into area 1. */
    static GameCanvas startInArea1() {
        GameCanvas game = start();
        game.placeHero(3, 4);
        walkOut(Emulator.LEFT);
        waitOnMap(1, 30000);
        return game;
    }

    /**
     * Waits until the given area is shown and its scripts are done, still so 300 ms later: a page
     * that ends shows the map for the moment its next script takes to load.
     */
    static void waitOnMap(int area, long millis) {
        Emulator.Condition onMap = () -> GameCanvas.screenState == 6 && GameCanvas.gameState == 5
                && GameCanvas.characters[2] != null && GameCanvas.characters[2].value == area;
        try {
            do {
                Emulator.waitFor(onMap, millis);
                Emulator.sleep(300);
            } while (!onMap.holds());
        } catch (AssertionError e) {
            throw new AssertionError("screen " + GameCanvas.screenState + ", gameState " + GameCanvas.gameState
                    + ", area " + (GameCanvas.characters[2] == null ? "?" : "" + GameCanvas.characters[2].value)
                    + ", expected area " + area);
        }
    }

    /** Holds an arrow key until the hero has left the map through an exit. */
    static void walkOut(int key) {
        Emulator.display().keyPressed(key);
        try {
            Emulator.waitFor(() -> GameCanvas.screenState != 6, 10000);
        } finally {
            Emulator.display().keyReleased(key);
        }
    }

    /** Turns the hero toward the actor with its arrow key if he faces elsewhere, and strikes with 5. */
    static void strike(Actor target) {
        Actor hero = GameCanvas.player;
        int dx = target.x - hero.x;
        int dy = target.y - hero.y;
        int direction = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 3 : 4) : (dy < 0 ? 1 : 2);
        if (hero.direction != direction) {
            // the arrow key codes are -1 up, -2 down, -3 left, -4 right, as the directions
            Emulator.press(-direction);
        }
        // a blow starts from the standing pose
        Emulator.waitFor(() -> hero.action <= 2, 3000);
        Emulator.press(Emulator.FIRE);
    }

    /** Map play -> card menu (LS) -> system menu (entry 4) -> entry n of the system menu. */
    static void systemMenu(int entry) {
        Emulator.waitFor(() -> GameCanvas.gameState == 5, 5000);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForScreen(15);
        for (int i = 0; i < 4; i++) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(11);
        for (int i = 0; i < entry; i++) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.FIRE);
    }

    /** How many actors of the type are in play (active) or out of it. */
    static int count(int type, boolean active) {
        int n = 0;
        for (int i = 1; i < GameCanvas.actorCount; i++) {
            if (GameCanvas.sceneActors[i].type == type && GameCanvas.sceneActors[i].active == active) {
                n++;
            }
        }
        return n;
    }

    static int heroColumn() {
        return GameCanvas.player.x / 16;
    }

    static int heroRow() {
        return GameCanvas.player.y / 16;
    }
}
