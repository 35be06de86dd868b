/*
 * Boots the engine offline and checks GameController through the scene ids GameEngine dispatches:
 * the mode and screen each id opens, the profile record that a new GameController reads back, the
 * exit transition and id 49, back-key handling, and the first-run router. Scenery registers events
 * and objects so tests can ask whether one fired or is shown. hourglass() reads the engine's
 * private showHourglass flag by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The controller as GameEngine drives it: the profile record, mode switching, back keys, the boot router. */
@RunWith(Emu.class)
public class GameControllerTest {
    private GameEngine engine;

    @Before
    public void boot() throws Exception {
        // Config.online is static, so it is set again before every boot.
        Config.online = false;
        engine = Phone.boot();
    }

    @Test
    public void everySceneIdOpensItsScreen() throws Exception {
        // Triples of scene id, expected mode and expected screen class; an id and its mode need
        // not match, for example 29 opens mode 10 and 17 opens mode 9.
        Object[] map = {
            13, 0, GameMenu.class, 14, 2, NameEntryState.class, 15, 3, ChallengeScreen.class,
            16, 4, ScriptScreen.class, 18, 18, ScriptScreen.class, 22, 21, ScriptScreen.class,
            23, 23, ScriptScreen.class, 24, 24, ScriptScreen.class, 25, 25, OptionsMenu.class,
            26, 26, ScriptScreen.class, 29, 10, OptionsScreen.class, 30, 11, LobbyMenu.class,
            33, 29, LobbyScreen.class, 36, 16, StatsScreen.class, 44, 33, ScriptScreen.class,
            45, 34, TableScreen.class, 46, 6, ModeLobbyMenu.class, 47, 7, ModeLobbyMenu.class,
            51, 37, ModeLobbyMenu.class, 57, 40, ModeLobbyMenu.class, 52, 38, GameMenu.class,
            53, 39, GameMenu.class, 58, 41, GameMenu.class, 59, 42, GameMenu.class, 61, 44, GameMenu.class,
            17, 9, GameController2.class, 19, 20, ShopScreen.class, 21, 22, TourneyManager.class,
            27, 27, PlayScreen.class, 28, 28, UpgradeScreen.class, 50, 36, UpgradeScreen.class,
            34, 30, LobbyScreen.class, 40, 31, ItemMenuScreen.class, 43, 32, GameMenu2.class,
        };
        for (int i = 0; i < map.length; i += 3) {
            // Each id gets a fresh boot so no screen state carries over from the id before, and
            // levelScores is given one entry before opening.
            Phone.boot();
            Phone.engine.scene.levelScores = new int[1];
            Phone.open(((Integer) map[i]).shortValue());
            assertEquals("scene " + map[i], ((Integer) map[i + 1]).intValue(), Phone.engine.scene.mode);
            assertEquals("scene " + map[i], map[i + 2], Phone.engine.scene.stateHolder.current.getClass());
        }
    }

    @Test
    public void newProfileIsWrittenAndReadBack() throws Exception {
        GameController first = new GameController();
        assertEquals("No Name", first.playerName);
        assertEquals(9999, first.bestMoves);
        assertTrue(first.firstRun);
        GameController scene = engine.scene;
        scene.playerName = "Ann";
        scene.playerNick = "Annie";
        scene.gold = 123456;
        scene.gems = 7;
        scene.wins = 3;
        scene.losses = 2;
        scene.bestMoves = 4;
        scene.soundOn = true;
        scene.musicOn = false;
        scene.notified = true;
        scene.saveUserInfo();
        // Constructing a GameController reads the saved record, so this one must see every field
        // saveUserInfo just wrote.
        GameController read = new GameController();
        assertEquals("Ann", read.playerName);
        assertEquals("Annie", read.playerNick);
        assertEquals(123456, read.gold);
        assertEquals(7, read.gems);
        assertEquals(3, read.wins);
        assertEquals(2, read.losses);
        assertEquals(4, read.bestMoves);
        assertTrue(read.soundOn);
        assertFalse(read.musicOn);
        assertTrue(read.notified);
    }

    @Test
    public void aSceneIdRunsTheExitTransitionAndIdFortyNineSwitches() throws Exception {
        Scenery.events(new int[] {1115, 977});
        Scenery.objects(new int[] {121});
        GameMenu old = (GameMenu) engine.scene.stateHolder.current;
        // Id 25 only starts the switch: pendingMode holds 25 while mode stays 39, exit event 1115
        // fires and the hourglass shows, and event 977 has not fired yet.
        engine.setSceneById((short) 25);
        assertEquals(25, engine.scene.pendingMode);
        assertEquals(39, engine.scene.mode);
        assertTrue(Scenery.fired(1115));
        assertTrue(hourglass());
        assertFalse(Scenery.fired(977));
        // Id 49 completes the pending switch: mode becomes 25, previousMode keeps 39, pendingMode
        // goes back to -1, object 121 is hidden and 977 fires; the next frame drops the hourglass.
        engine.setSceneById((short) 49);
        assertEquals(25, engine.scene.mode);
        assertEquals(39, engine.scene.previousMode);
        assertEquals(-1, engine.scene.pendingMode);
        assertTrue(engine.scene.stateHolder.current instanceof OptionsMenu);
        assertFalse(Scenery.shown(121));
        assertTrue(Scenery.fired(977));
        Phone.frame();
        assertFalse(hourglass());
        assertTrue(old != engine.scene.stateHolder.current);
    }

    @Test
    public void theBackKeyFiresTheScreensCodeOrEventFortyThreeAndClearQuits() throws Exception {
        // Scene 36's screen has a code, so back (-7) fires event 21; the menu at 13 has code -1,
        // so back fires 43 instead and does not suspend; only -8 quits.
        Scenery.events(new int[] {21, 43});
        Phone.open((short) 36);
        Phone.press(-7);
        assertTrue(Scenery.fired(21));
        Phone.open((short) 13);
        assertEquals(-1, engine.scene.stateHolder.current.code);
        Phone.press(-7);
        assertTrue(Scenery.fired(43));
        assertFalse(engine.suspended);
        Phone.press(-8);
        assertTrue(engine.suspended);
    }

    @Test
    public void aNegativeCodeOpensTheQuitPromptWhichResumesOrQuits() throws Exception {
        // Dispatching scene 59's screen opens the prompt: failed is set and 1063 fires. Back
        // resumes through 1064 without suspending; FIRE after a second dispatch quits.
        Scenery.events(new int[] {1063, 1064});
        Phone.open((short) 59);
        ScreenBase prompt = engine.scene.stateHolder.current;
        prompt.dispatch(engine);
        assertTrue(engine.scene.failed);
        assertTrue(Scenery.fired(1063));
        Phone.press(-7);
        assertFalse(engine.scene.failed);
        assertTrue(Scenery.fired(1064));
        assertFalse(engine.suspended);
        prompt.dispatch(engine);
        Phone.action(javax.microedition.lcdui.Canvas.FIRE);
        assertFalse(engine.scene.failed);
        assertTrue(engine.suspended);
    }

    @Test
    public void theBootRouterAsksForANameThenAnAvatarThenOpensTheMenu() throws Exception {
        // Round i supplies the data up to step i and expects only routes[i] to fire: 6 with no
        // name, 7 with a name but no best score, 8 with both.
        int[] routes = {6, 7, 8};
        for (int i = 0; i < routes.length; i++) {
            Phone.boot();
            Scenery.events(routes);
            GameController scene = Phone.engine.scene;
            if (i > 0) {
                scene.playerName = scene.playerNick = "Ann";
            }
            if (i > 1) {
                scene.bestMoves = scene.bestScore = 3;
            }
            Phone.open((short) 13);
            for (int j = 0; j < routes.length; j++) {
                assertEquals("route " + routes[i] + ", event " + routes[j], i == j, Scenery.fired(routes[j]));
            }
        }
        // The name set in the later rounds has been saved by the time all rounds end.
        assertEquals("Ann", new GameController().playerName);
    }

    private boolean hourglass() throws Exception {
        java.lang.reflect.Field f = GameEngine.class.getDeclaredField("showHourglass");
        f.setAccessible(true);
        return f.getBoolean(engine);
    }
}
