package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game as AppShell joins it (AppShell, GameLoop, GameEngine, the data file), driven frame by frame from the test
 * thread instead of the canvas thread, so that tests are deterministic. Run under Emu.
 */
public final class Phone {
    public static final int WIDTH = 240, HEIGHT = 298;
    public static AppShell app;
    public static GameLoop loop;
    public static GameEngine engine;
    /**
     * One offscreen image of the game's screen size takes every paint, so frames run without a
     * visible canvas.
     */
    private static final Graphics screen = Image.createImage(WIDTH, HEIGHT).getGraphics();

    private Phone() {
    }

    /** Erases every record store, then loads the game to its first screen (mode 39). */
    public static GameEngine boot() throws Exception {
        // Record stores are wiped first, so settings and tourney saves from an earlier test never
        // reach this boot.
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
        // AppShell is made once and kept across boots, while each boot gets a new loop and engine.
        if (app == null) {
            app = new AppShell();
        }
        loop = new GameLoop("/game.ddl");
        AppShell.screen = loop;
        loop.canvas = new GameCanvas(loop);
        engine = loop.engine;
        engine.init("/game.ddl", "test", WIDTH, HEIGHT);
        // Gives up after 500 frames rather than spinning when the data never reaches mode 39.
        for (int i = 0; i < 500 && (engine.scene == null || engine.scene.mode != 39); i++) {
            frame();
        }
        if (engine.scene == null || engine.scene.mode != 39) {
            throw new IllegalStateException("the game did not reach its first screen");
        }
        return engine;
    }

    /** One frame as the canvas loop runs it: paint, then the logic. */
    public static void frame() {
        engine.paint(screen);
        engine.nextFrame();
    }

    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /** Presses and releases a canvas key code (Canvas.KEY_NUM5, -6 left soft, -7 right soft, -8 CLEAR ...). */
    public static void press(int keyCode) {
        loop.keyPressed(keyCode);
        // Release follows at once, so no key is ever held across a frame.
        loop.keyReleased(keyCode);
    }

    /** Presses the key for a game action (Canvas.UP, Canvas.FIRE ...). */
    public static void action(int gameAction) {
        press(loop.canvas.getKeyCode(gameAction));
    }

    /** Opens a screen mode as a script does: the scene id, then id 49 (switch now), then a frame. */
    public static void open(short sceneId) {
        engine.setSceneById(sceneId);
        engine.setSceneById((short) 49);
        frame();
    }
}
