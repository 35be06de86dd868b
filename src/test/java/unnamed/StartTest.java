/*
 * Starts the game through AppShell.startApp as the phone would and polls until the first screen,
 * since here the game runs by itself rather than frame by frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The MIDlet starts, loads the data file behind its loading bar and reaches the first screen. */
@RunWith(Emu.class)
public class StartTest {
    @Test
    public void startsAndReachesTheFirstScreen() throws Exception {
        // Cleared so that the screen read below is the one startApp sets, not one left by
        // Phone.boot.
        AppShell.screen = null;
        AppShell app = new AppShell();
        app.startApp();
        GameEngine engine = AppShell.screen.engine;
        // Polls every 20 ms for up to 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while ((engine.scene == null || engine.scene.mode != 39) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(39, engine.scene.mode);
        assertTrue(engine.scene.stateHolder.current instanceof GameMenu);
        AppShell.screen.finish();
    }
}
