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
        AppShell app = new AppShell();
        app.startApp();
        long end = System.currentTimeMillis() + 20000;
        while ((GameEngine.getInstance() == null || GameEngine.getInstance().scene == null
                || GameEngine.getInstance().scene.mode != 39) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        GameEngine engine = GameEngine.getInstance();
        assertEquals(39, engine.scene.mode);
        assertTrue(engine.scene.stateHolder.current != null);
        AppShell.screen.finish();
    }
}
