/*
 * Checks the screens that scene ids open. Before each test a fresh engine is booted. Each test
 * gives the ids a screen touches records of their own through Scenery, opens the scene through
 * Phone and presses keys. It then reads back whether an object is shown, its text or colour, and
 * whether an event was queued. Config fields are static, so tests that change them set them back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The screens a scene id opens, driven by phone keys: name entry, start-up prompt, stats, menus and their lists. */
@RunWith(Emu.class)
public class ScreensTest {
    private GameEngine engine;

    @Before
    public void boot() throws Exception {
        // Config.online is static and carries over between tests, so every test starts with it
        // off.
        Config.online = false;
        engine = Phone.boot();
    }

    private static void keys(int[] keys) {
        for (int i = 0; i < keys.length; i++) {
            Phone.press(keys[i]);
        }
    }

    /** The name box (object 932) drawn as the scene root: an edit box in font 1, up to 8 characters. */
    private void nameBox() {
        // Overwrites the record at index 260 in place instead of appending one through Scenery,
        // and points id 932 at it, so whatever the data file held there is lost for this test.
        engine.dataShorts[260] = 6;
        engine.dataShorts[265] = 1;
        engine.dataShorts[268] = 8;
        engine.idData[932] = 260;
        engine.fonts = new Font[] {new Font()};
    }

    @Test
    public void nameEntryTakesThreeToSevenTypedCharactersAndRefusesTwo() throws Exception {
        nameBox();
        Scenery.objects(new int[] {933, 934});
        Scenery.events(new int[] {7, 8});
        Phone.open((short) 14);
        Phone.frame();
        assertEquals(2, engine.scene.mode);
        // As multi-tap letters, 2 2 3 3 types the two characters "be". Confirming them is refused:
        // object 933 shows and the stored nickname stays "No Name".
        keys(new int[] {Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM3});
        Phone.action(Canvas.FIRE);
        assertTrue(Scenery.shown(933));
        assertEquals("No Name", new GameController().playerNick);
        // 6 6 adds "n", and the three characters of "ben" are accepted: they are saved as nickname
        // and name, the box hides and 934 shows.
        keys(new int[] {Canvas.KEY_NUM6, Canvas.KEY_NUM6});
        Phone.action(Canvas.FIRE);
        GameController saved = new GameController();
        assertEquals("ben", saved.playerNick);
        assertEquals("ben", saved.playerName);
        assertFalse(Scenery.shown(932));
        assertTrue(Scenery.shown(934));
        Phone.action(Canvas.FIRE);
        assertTrue(Scenery.fired(7));
        assertFalse(Scenery.fired(8));
    }

    @Test
    public void nameEntryOpenedFromTheProfileMenuGoesBackToIt() throws Exception {
        nameBox();
        Scenery.events(new int[] {17, 43});
        Phone.open((short) 25);
        Phone.open((short) 14);
        Phone.frame();
        // Opened from scene 25, the name entry's current state carries code 17, the event the
        // right soft key must fire instead of 43.
        assertEquals(17, engine.scene.stateHolder.current.code);
        Phone.press(-7);
        assertTrue(Scenery.fired(17));
        assertFalse(Scenery.fired(43));
        assertEquals(1, engine.scene.pendingAction);
    }

    @Test
    public void theStartUpPromptSavesItsAnswers() throws Exception {
        Scenery.events(new int[] {5});
        Phone.open((short) 45);
        assertTrue(engine.scene.stateHolder.current instanceof TableScreen);
        // The left soft key sets sound on in the stored settings but fires nothing; only the right
        // soft key saves the full answer and fires event 5.
        Phone.press(-6);
        assertTrue(new GameController().soundOn);
        assertFalse(Scenery.fired(5));
        Phone.press(-7);
        GameController saved = new GameController();
        assertTrue(saved.soundOn);
        assertFalse(saved.musicOn);
        assertTrue(saved.notified);
        assertTrue(Scenery.fired(5));

        // once answered, the next start-up asks once and leaves
        Phone.boot().scene.notified = true;
        // Phone.boot above built a new GameLoop and engine and erased the stores, so notified is
        // set by hand and event 5 is planted again; the test's engine field still points at the
        // old engine.
        Scenery.events(new int[] {5});
        Phone.open((short) 45);
        Phone.press(-7);
        assertFalse(new GameController().soundOn);
        assertTrue(Scenery.fired(5));
    }

    @Test
    public void theStatsScreensFillTheirLinesFromTheCounters() throws Exception {
        // The counters are set on the live scene; scene 36 writes them into strings 680 to 683,
        // grouping thousands with commas, so 1234567 becomes "1,234,567".
        GameController scene = engine.scene;
        scene.gold = 1234567;
        scene.gems = 2500;
        scene.wins = 12;
        scene.losses = 5;
        Phone.open((short) 36);
        assertEquals("1,234,567", engine.strings[682]);
        assertEquals("2,500", engine.strings[680]);
        assertEquals("12", engine.strings[681]);
        assertEquals("5", engine.strings[683]);

        StatInfo stats = new StatInfo(1);
        stats.increment(0);
        stats.increment(0);
        stats.increment(2);
        Scenery.texts(850, 875);
        int knob = Scenery.object(843, 1);
        engine.dataShorts[knob + 3] = 20;
        Phone.open((short) 33);
        assertEquals("2", Scenery.text(863));
        assertEquals("1", Scenery.text(864));
        assertEquals("0", Scenery.text(865));
        assertTrue(Scenery.shown(874));
        // the knob runs down the bar (842: 20 to 100) as the selection goes to the last line
        for (int i = 0; i < 11; i++) {
            Phone.action(Canvas.DOWN);
        }
        assertEquals(100, engine.dataShorts[knob + 3]);
    }

    /** Boots and opens a list menu over text rows 992-996 and the arrow objects 980 (up) and 985 (down). */
    private void openMenu(int sceneId, int[] events) throws Exception {
        // Each call boots a new engine, so the field is reassigned: the one from the @Before no
        // longer belongs to Phone.
        Phone.boot();
        engine = Phone.engine;
        Scenery.texts(992, 996);
        Scenery.objects(new int[] {980, 985});
        Scenery.events(events);
        Phone.open((short) sceneId);
    }

    @Test
    public void theMenusMoveTheirSelectionAndFireWhatTheyName() throws Exception {
        // Scene 25 shows 994 but not 995. The selected row is the one coloured 0xffff00, the rest
        // are 0x808080, so DOWN moves the selection from 992 to 993.
        openMenu(25, new int[] {6, 7, 35});
        assertTrue(engine.scene.stateHolder.current instanceof OptionsMenu);
        assertTrue(Scenery.shown(994));
        assertFalse(Scenery.shown(995));
        assertEquals(0xffff00, Scenery.color(992));
        Phone.action(Canvas.DOWN);
        assertEquals(0x808080, Scenery.color(992));
        assertEquals(0xffff00, Scenery.color(993));
        Phone.action(Canvas.FIRE);
        assertTrue(Scenery.fired(7));
        assertFalse(Scenery.fired(6));

        openMenu(29, new int[] {10, 41});
        assertTrue(engine.scene.stateHolder.current instanceof OptionsScreen);
        // Scene 29 moves and selects with number keys: 8 8 5 fires 41 and leaves online off, while
        // 2 2 5 fires 10 and turns it on.
        keys(new int[] {Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5});
        assertTrue(Scenery.fired(41));
        assertFalse(Config.online);
        keys(new int[] {Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM5});
        assertTrue(Scenery.fired(10));
        assertTrue(Config.online);
        Config.online = false;

        openMenu(30, new int[] {27, 22, 25});
        assertTrue(engine.scene.stateHolder.current instanceof LobbyMenu);
        // On scene 30, three presses of 8 and the left soft key fire 25, not 22, and leave
        // pendingAction at 0.
        keys(new int[] {Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, -6});
        assertTrue(Scenery.fired(25));
        assertFalse(Scenery.fired(22));
        assertEquals(0, engine.scene.pendingAction);
    }

    @Test
    public void aListLongerThanItsRowsScrollsAndShowsItsArrows() throws Exception {
        openMenu(43, new int[] {17, 1061});
        GameMenu2 friends = (GameMenu2) engine.scene.stateHolder.current;
        engine.scene.reset(); // the friends list arrives here, not from the network
        // Seven labels for five visible rows are set straight on the menu before confirm() lays
        // them out.
        friends.labels = new String[] {"a", "b", "c", "d", "e", "f", "g"};
        friends.valueIds = new int[7];
        friends.state = 7;
        friends.confirm();
        assertEquals("a", Scenery.text(992));
        assertEquals("e", Scenery.text(996));
        assertFalse(Scenery.shown(980));
        assertTrue(Scenery.shown(985));
        // From "a" on row 992, four DOWN presses reach "e" on row 996 and the fifth scrolls one
        // line. The rows then show b to f, with f selected and the up arrow shown.
        for (int i = 0; i < 5; i++) {
            Phone.action(Canvas.DOWN);
        }
        assertEquals("b", Scenery.text(992));
        assertEquals("f", Scenery.text(996));
        assertEquals(0xffff00, Scenery.color(996));
        assertTrue(Scenery.shown(980));
        // Only "g" is left below, so the selection stops there after the first of the three
        // presses and the down arrow hides.
        keys(new int[] {Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8});
        assertEquals("g", Scenery.text(996));
        assertEquals(0xffff00, Scenery.color(996));
        assertFalse(Scenery.shown(985));
        // Six UP presses go from g at index 6 to a at index 0, scrolling back to the top.
        for (int i = 0; i < 6; i++) {
            Phone.action(Canvas.UP);
        }
        assertEquals("a", Scenery.text(992));
        assertEquals(0xffff00, Scenery.color(992));
        assertFalse(Scenery.shown(980));
        assertTrue(Scenery.shown(985));

        Phone.action(Canvas.FIRE);
        assertTrue(Scenery.fired(1061));
        Phone.press(-7);
        assertFalse(Scenery.fired(17));
        Phone.press(-7);
        assertTrue(Scenery.fired(17));
    }

    @Test
    public void theHelpCarouselStepsThroughItsPagesBetweenItsArrows() throws Exception {
        Scenery.objects(new int[] {1109, 1110});
        Phone.open((short) 46);
        // Scene 46 starts with 1109 hidden and 1110 shown; six LEFT presses swap them, and one
        // RIGHT shows 1110 again.
        assertFalse(Scenery.shown(1109));
        assertTrue(Scenery.shown(1110));
        for (int i = 0; i < 6; i++) {
            Phone.action(Canvas.LEFT);
        }
        assertTrue(Scenery.shown(1109));
        assertFalse(Scenery.shown(1110));
        Phone.action(Canvas.RIGHT);
        assertTrue(Scenery.shown(1110));
        // every help page (modes 6, 7, 37, 40) leaves to the next scene, no help text having been drawn
        int[] help = {46, 47, 51, 57};
        for (int i = 0; i < help.length; i++) {
            Phone.open((short) help[i]);
            Phone.open((short) 13);
            assertEquals(0, engine.scene.mode);
            assertTrue(engine.scene.stateHolder.current instanceof GameMenu);
        }
    }

    @Test
    public void theDialogsAnswerTheirKeysAndScriptActions() throws Exception {
        Scenery.events(new int[] {8, 43, 49, 52});
        Phone.open((short) 59);
        // hasSavedGame is set only around this FIRE because Config is static; with it set, FIRE
        // fires 52 instead of 43.
        Config.hasSavedGame = true;
        Phone.action(Canvas.FIRE);
        Config.hasSavedGame = false;
        assertTrue(Scenery.fired(52));
        assertFalse(Scenery.fired(43));
        Phone.press(-7);
        assertTrue(Scenery.fired(8));
        Phone.open((short) 52);
        // Id 54 given as a script action fires 49 after scene 52, but sets engine.suspended after
        // scene 53.
        engine.setSceneById((short) 54);
        assertTrue(Scenery.fired(49));
        assertFalse(engine.suspended);
        Phone.open((short) 53);
        engine.setSceneById((short) 54);
        assertTrue(engine.suspended);
    }
}
