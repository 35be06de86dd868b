/*
 * Boots the engine on an emulated phone before each test and drives it through the Phone helpers,
 * editing the engine's shared arrays (dataShorts, idData, strings, fonts, byteData) in place to
 * build events and scene nodes. Capture is installed as the current screen so the key bits and
 * event ids the engine forwards can be checked in arrival order. event() appends a one-pass
 * envelope to dataShorts and registers it under an id, and hidden() reads back what its op did.
 * Each test relies on the fresh boot in boot() and on clearExit() resetting the static pause flag
 * afterwards.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;

/** Engine core: records, event slots, numbers, key routing, the exit, pause/resume, the scene tree. */
@RunWith(Emu.class)
public class EngineTest {
    /**
     * Engine from this test's boot, replaced before every test.
     */
    private GameEngine e;

    /** A screen that records the key bits and commands the engine hands it. */
    static class Capture extends ScreenBase {
        /**
         * keys holds every value passed to onKey and events every id passed to onEvent, in arrival
         * order; both start empty for each capture().
         */
        Vector keys = new Vector(), events = new Vector();
        public void start() {}
        public void stop() {}
        public void onNext() {}
        public void onPrevious() {}
        public void onKey(int key) { keys.addElement(new Integer(key)); }
        public void onEvent(int id) { events.addElement(new Integer(id)); }
    }

    /**
     * A fresh boot per test is needed because tests overwrite dataShorts, idData, fonts and
     * strings in place.
     */
    @Before
    public void boot() throws Exception {
        e = Phone.boot();
    }

    /** The app's exit leaves the engine's static pause set; later boots in this JVM need it cleared. */
    @After
    public void clearExit() throws Exception {
        // Reflection because the field is private; setBoolean with a null target writes the static
        // field.
        Field paused = GameEngine.class.getDeclaredField("paused");
        paused.setAccessible(true);
        paused.setBoolean(null, false);
    }

    /**
     * Installs a new Capture with the given code as the scene's current screen and returns it, so
     * the test reads what reaches it.
     */
    private Capture capture(short code) {
        Capture c = new Capture();
        c.code = code;
        e.scene.stateHolder.setScreen(c);
        // With busy cleared every key reaches the screen; the second half of
        // keysReachTheScreenAsTheEngineBits shows that with busy set only FIRE's bit arrives.
        e.scene.busy = false;
        return c;
    }

    /** Adds a one-pass event under id: an envelope of period*8 ms whose op hides one target; returns the target. */
    private int event(int id, int period) {
        // The array grows by 13 shorts so the event sits after all existing data and no node
        // moves; with 1000 shorts, ev is 1000 and the hidden target is the last slot, 1012.
        short[] d = new short[e.dataShorts.length + 13];
        System.arraycopy(e.dataShorts, 0, d, 0, e.dataShorts.length);
        int ev = e.dataShorts.length, target = ev + 12;
        d[ev] = 1; // envelope
        d[ev + 1] = 1; // one target
        d[ev + 2] = (short) period;
        d[ev + 7] = 1; // one pass
        d[ev + 8] = (short) target;
        d[ev + 9] = 4; // MarkOp: hide the target
        d[ev + 10] = 1;
        d[ev + 11] = 9; // end
        // The grown array goes in before the id is registered, since idData holds an offset into
        // it; the char cast keeps only the low 16 bits of that offset.
        e.dataShorts = d;
        e.idData[id] = (char) ev;
        return target;
    }

    private boolean hidden(int node) {
        // Bit 0x100 of the node's first short; tests set the short to 0 and check whether the
        // event sets the bit again.
        return (e.dataShorts[node] & 0x100) != 0;
    }

    /**
     * Counts notifyDestroyed calls made while framesWithoutDestroy runs.
     */
    private int destroyed;

    /** Runs frames with a stand-in emulator that counts notifyDestroyed, so the test's own MIDlet context survives. */
    private void framesWithoutDestroy(int n) {
        // The real emulator is kept so record stores, the launcher, properties, resources and
        // permissions still go through it, and the finally block puts it back even if a frame
        // throws.
        final MicroEmulator real = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return real.getRecordStoreManager(); }
            public Launcher getLauncher() { return real.getLauncher(); }
            public String getAppProperty(String key) { return real.getAppProperty(key); }
            public InputStream getResourceAsStream(String name) { return real.getResourceAsStream(name); }
            // Only counted, not passed on, so the exit path does not destroy the MIDlet the tests
            // keep using.
            public void notifyDestroyed(MIDletContext context) { destroyed++; }
            public void destroyMIDletContext(MIDletContext context) {}
            public int checkPermission(String permission) { return real.checkPermission(permission); }
            public boolean platformRequest(String url) { return false; }
        });
        // A fresh context for this thread while frames run; it is cleared again in the finally
        // block.
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        try {
            Phone.frames(n);
        } finally {
            MIDletBridge.setThreadMIDletContext(null);
            MIDletBridge.setMicroEmulator(real);
        }
    }

    @Test
    public void recordsReadBackWhatWasSavedAndAMissingRecordIsNull() throws Exception {
        // The second save of two bytes must replace the first three entirely: the stream reads 9
        // and 8 and then has nothing left.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {1, 2, 3});
        GameEngine.saveRecord(out, "enginetest");
        assertArrayEquals(new byte[] {1, 2, 3}, GameEngine.loadRecord("enginetest"));
        out = new ByteArrayOutputStream();
        out.write(new byte[] {9, 8});
        GameEngine.saveRecord(out, "enginetest");
        DataInputStream in = GameEngine.openRecordInput("enginetest");
        assertEquals(9, in.readByte());
        assertEquals(8, in.readByte());
        assertEquals(0, in.available());

        // Once deleted, both read paths give null rather than an empty array or an empty stream.
        GameEngine.deleteRecord("enginetest");
        assertNull(GameEngine.loadRecord("enginetest"));
        assertNull(GameEngine.openRecordInput("enginetest"));
    }

    @Test
    public void anEventHoldsASlotOverFramesAndFreesItWhenDone() {
        // Period 25 gives a 200 ms envelope, longer than one frame, so the event is still running
        // on the next frame.
        int target = event(977, 25);
        e.handleEventId((short) 977);
        assertTrue(hidden(target));
        e.dataShorts[target] = 0;
        Phone.frame();
        assertTrue("runs again next frame", hidden(target));
        // Slot ev + 5 reaching 0x7fff is taken as the end of the pass; after 60 frames without it
        // the loop stops and the assert below fails.
        for (int i = 0; i < 60 && e.dataShorts[e.idData[977] + 5] != 0x7fff; i++) {
            Phone.frame();
        }
        assertEquals(0x7fff, e.dataShorts[e.idData[977] + 5]);
        e.dataShorts[target] = 0;
        // With the target cleared, two more frames must leave it shown, proving the finished event
        // no longer runs.
        Phone.frames(2);
        assertFalse("finished: its slot is free", hidden(target));
    }

    @Test
    public void removeFixedEventStopsARunningEvent() {
        // Period 1000 gives 8000 ms, far beyond the frames run here, so only removeFixedEvent can
        // stop the event.
        int target = event(977, 1000);
        e.handleEventId((short) 977);
        Phone.frame();
        // Slot 0 is expected to be the one this sole running event holds.
        e.removeFixedEvent((short) 0);
        e.dataShorts[target] = 0;
        Phone.frames(2);
        assertFalse(hidden(target));
    }

    @Test
    public void numbersGetSeparatorsAndParseBack() {
        // Digits are grouped in threes from the right and the sign stays outside the groups: -1000
        // gives "-1,000", and -100 gets no separator.
        assertEquals("0", e.formatNumberWithCommas(0));
        assertEquals("999", e.formatNumberWithCommas(999));
        assertEquals("1,000", e.formatNumberWithCommas(1000));
        assertEquals("123,456", e.formatNumberWithCommas(123456));
        assertEquals("1,234,567", e.formatNumberWithCommas(1234567));
        assertEquals("-100", e.formatNumberWithCommas(-100));
        assertEquals("-1,000", e.formatNumberWithCommas(-1000));
        assertEquals("-123,456", e.formatNumberWithCommas(-123456));
        // parseDigits keeps only the digit characters: "1,234,567" parses back to 1234567 and
        // "a1b2" to 12.
        assertEquals(1234567, GameEngine.parseDigits(e.formatNumberWithCommas(1234567)));
        assertEquals(12, GameEngine.parseDigits("a1b2"));
    }

    @Test
    public void keysReachTheScreenAsTheEngineBits() {
        Capture c = capture((short) -1);
        // Raw key codes: the soft keys -6 and -7, the number keys, star and pound; the game
        // actions below go through Phone.action.
        int[] codes = {-6, -7, Canvas.KEY_NUM0, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4,
            Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM9, Canvas.KEY_STAR,
            Canvas.KEY_POUND};
        for (int i = 0; i < codes.length; i++) {
            Phone.press(codes[i]);
        }
        int[] actions = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE};
        for (int i = 0; i < actions.length; i++) {
            Phone.action(actions[i]);
        }
        // One bit per press, in order: 14 key codes then 5 actions. NUM2 and UP both give
        // 0x20000000, NUM8 and DOWN 0x40000000, NUM4 and LEFT 0x8000000, NUM6 and RIGHT
        // 0x10000000, NUM5 and FIRE 0x4000000.
        int[] bits = {0x800000, 0x1000000, 0x1000, 0x2000, 0x20000000, 0x8000, 0x8000000, 0x4000000, 0x10000000,
            0x80000, 0x40000000, 0x200000, 0x800, 0x400, 0x20000000, 0x40000000, 0x8000000, 0x10000000, 0x4000000};
        assertEquals(bits.length, c.keys.size());
        for (int i = 0; i < bits.length; i++) {
            assertEquals("key " + i, bits[i], ((Integer) c.keys.elementAt(i)).intValue());
        }

        c.keys.removeAllElements();
        // A busy scene drops the NUM1 press but still passes FIRE's bit 0x4000000.
        e.scene.busy = true;
        Phone.press(Canvas.KEY_NUM1);
        Phone.action(Canvas.FIRE);
        assertEquals(1, c.keys.size());
        assertEquals(0x4000000, ((Integer) c.keys.elementAt(0)).intValue());
    }

    @Test
    public void quittingEndsTheAppOnTheNextFrameOnce() {
        Capture c = capture((short) -1);
        // Key -8 sets suspended at once; the app itself ends on a later frame.
        Phone.press(-8);
        assertTrue(e.suspended);
        int clock = e.currentTime;
        // Three frames run, yet destroyed must be 1 and currentTime unchanged: the exit happens
        // once and no game logic runs after it.
        framesWithoutDestroy(3);
        assertEquals(1, destroyed);
        assertTrue(Phone.loop.finished);
        assertEquals(clock, e.currentTime);
        assertTrue("the screens are paused and told to save", c.events.contains(new Integer(16))
                && c.events.contains(new Integer(17)));
    }

    @Test
    public void pauseAndResumeStopTheGameAndKeepTimersRunningTime() throws Exception {
        // The phone's loop goes into GameEngine2.instance before the timer starts; the pause
        // checks below read interrupted from that same loop.
        GameEngine2.instance = Phone.loop;
        Capture c = capture((short) -1);
        CountdownTimer timer = new CountdownTimer();
        timer.start(1000);
        Phone.frame();
        int clock = e.currentTime;
        Phone.app.pauseApp();
        assertTrue(Phone.loop.interrupted);
        // 400 ms pass while paused; the timer must then show under 200 elapsed and over 800 of its
        // 1000 remaining, so paused time is not counted.
        Thread.sleep(400);
        Phone.frame();
        assertEquals("no logic while paused", clock, e.currentTime);
        Phone.app.startApp();
        // One tick after startApp is needed before interrupted reads false.
        Phone.loop.tick();
        assertFalse(Phone.loop.interrupted);
        assertTrue("timer counts only running time: " + timer.elapsed(), timer.elapsed() < 200);
        assertTrue(timer.remaining() > 800);
        Phone.frame();
        // At most 100 ms more on the game clock although 400 ms of real time went by.
        assertTrue("game clock skips the pause", e.currentTime - clock <= 100);
        // Exactly two events reach the screen: 16 on pause, then 18 on resume.
        assertEquals(2, c.events.size());
        assertEquals(16, ((Integer) c.events.elementAt(0)).intValue());
        assertEquals(18, ((Integer) c.events.elementAt(1)).intValue());
    }

    @Test
    public void aDrawnWrappedTextTakesUpAndDownFromTheScreen() {
        Capture c = capture((short) -1);
        short[] d = e.dataShorts;
        // The node at 260 in the booted data is rewritten in place; shorts 261 and 262 stay as
        // booted until the paint checks below set 262.
        d[260] = 2; // text node
        d[263] = 100; // width
        d[264] = 20; // height
        d[265] = 1; // font 0
        d[268] = 14; // string
        d[269] = 4; // wrapped: gets a scroll unit
        e.fonts[0] = new Font();
        // After one frame has drawn the wrapped text, UP and NUM8 are taken by it, so only FIRE's
        // bit 0x4000000 reaches the screen.
        Phone.frame();
        Phone.action(Canvas.UP);
        Phone.press(Canvas.KEY_NUM8);
        Phone.action(Canvas.FIRE);
        assertEquals(1, c.keys.size());
        assertEquals(0x4000000, ((Integer) c.keys.elementAt(0)).intValue());

        // a skipped line: the next draws only its own text ('a' strokes x 0, 'b' x 2)
        e.fonts[0] = Font.load(new ByteArrayInputStream(new byte[] {5, 1, 0, 0, 2,
            0, 'a', 4, 1, 0, 0, 0, 4, 0, 'b', 4, 1, 2, 0, 2, 4}), "ab");
        e.strings[14] = "aa\nbb";
        d[262] = -3; // y -6 on this screen: the first line (height 5, leading 1) is above it
        d[267] = 0x1fe; // red
        // The image is filled black first so any pixel the text does not draw reads 0.
        Image image = Image.createImage(Phone.WIDTH, Phone.HEIGHT);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, Phone.WIDTH, Phone.HEIGHT);
        e.paint(g);
        int[] px = new int[3];
        // Row 2, x 0 to 2: the second line starts at -6 + 5 + 1 = 0, so row 2 lies inside its
        // glyphs; x 0 black shows the first line's 'a' was skipped, x 2 red is 'b'.
        image.getRGB(px, 0, 3, 0, 2, 3, 1);
        assertEquals(0, px[0] & 0xffffff);
        assertEquals(0xff0000, px[2] & 0xffffff);

        // a one-character text is one line
        e.strings[14] = "b";
        // Stored y 10 is 20 on this screen, so row 22 with x 2 falls on the single 'b' stroke.
        d[262] = 10; // y 20
        g.setColor(0);
        g.fillRect(0, 0, Phone.WIDTH, Phone.HEIGHT);
        e.paint(g);
        image.getRGB(px, 0, 1, 2, 22, 1, 1);
        assertEquals(0xff0000, px[0] & 0xffffff);
    }

    @Test
    public void theRootNodeIsDrawnAndHiddenByItsObjectId() {
        short[] d = e.dataShorts;
        d[260] = (2 << 11) | 3; // filled rectangle
        d[261] = 10;
        d[262] = 10;
        d[263] = 50;
        d[264] = 30;
        d[265] = 0;
        d[266] = 0x1fe; // red
        // idData 1100 points at the node, so the flag-bit calls below hide and show it by object
        // id.
        e.idData[1100] = 260;
        Image image = Image.createImage(Phone.WIDTH, Phone.HEIGHT);
        Graphics g = image.getGraphics();
        int[] px = new int[1];
        e.paint(g);
        // x 20 and scaled y 20 fall inside the rectangle whose corner is stored at 10, 10 with
        // size 50 by 30.
        image.getRGB(px, 0, 1, 20, GameEngine.scaleByCanvasWidth(20), 1, 1);
        assertEquals(0xff0000, px[0] & 0xffffff);

        // Hiding the root by its object id: repainted on black, the same pixel must stay black.
        e.setFlagBit((short) 1100);
        g.setColor(0);
        g.fillRect(0, 0, Phone.WIDTH, Phone.HEIGHT);
        e.paint(g);
        image.getRGB(px, 0, 1, 20, GameEngine.scaleByCanvasWidth(20), 1, 1);
        assertEquals(0, px[0] & 0xffffff);

        e.clearFlagBit((short) 1100);
        // No black fill before this paint: the pixel reads red again only because the rectangle is
        // drawn once more.
        e.paint(g);
        image.getRGB(px, 0, 1, 20, GameEngine.scaleByCanvasWidth(20), 1, 1);
        assertEquals(0xff0000, px[0] & 0xffffff);
    }

    @Test
    public void aClipNodeLimitsItsChildrenAndAOneRowGradientDraws() {
        // Seven shorts are appended for a full-screen red rectangle that becomes the clip node's
        // only child, so the clip alone decides where red appears.
        short[] d = new short[e.dataShorts.length + 7];
        System.arraycopy(e.dataShorts, 0, d, 0, e.dataShorts.length);
        int rect = e.dataShorts.length;
        d[rect] = (2 << 11) | 3; // filled rectangle over the whole screen
        d[rect + 3] = (short) Phone.WIDTH;
        d[rect + 4] = 144;
        d[rect + 6] = 0x1fe; // red
        d[260] = 1024 | 9; // clip node, intersecting
        d[261] = 1;
        d[262] = 10;
        d[263] = 10;
        d[264] = 50; // width as stored
        d[265] = 30; // height scaled: 62 on this screen
        d[270] = (short) rect;
        e.dataShorts = d;
        Image image = Image.createImage(Phone.WIDTH, Phone.HEIGHT);
        Graphics g = image.getGraphics();
        e.paint(g);
        int[] px = new int[1];
        // (55, 70) lies inside the clip and turns red; x 65 is past the clip's right edge at 10 +
        // 50 = 60, so the new image's white stays there.
        image.getRGB(px, 0, 1, 55, 70, 1, 1);
        assertEquals(0xff0000, px[0] & 0xffffff);
        image.getRGB(px, 0, 1, 65, 30, 1, 1);
        assertEquals(0xffffff, px[0] & 0xffffff); // untouched

        // The node at 260 is reused as a gradient whose end y equals its start, the one-row case;
        // here d[270] holds a second colour instead of a child offset.
        d[260] = (5 << 11) | 3; // vertical gradient, red to red, from y 10 to y 10
        d[261] = 10;
        d[263] = 50;
        d[264] = 10;
        d[265] = 0;
        d[266] = 0x1fe;
        d[270] = 0x1fe;
        e.paint(g);
        image.getRGB(px, 0, 1, 30, 20, 1, 1);
        assertEquals(0xff0000, px[0] & 0xffffff);
    }

    @Test
    public void aPaletteImageWithoutItsOwnPngIsMadeFromTheBasePng() {
        // byteData gets a length byte, two shorts left at 0, then the name; image type 0 points
        // there with no loaded image and no replacement, so getImageSize has to make the image
        // from the base PNG and must give /png/hourglass.png's width.
        byte[] name = "png/hourglass_pal".getBytes();
        byte[] b = new byte[e.byteData.length + 3 + name.length];
        System.arraycopy(e.byteData, 0, b, 0, e.byteData.length);
        b[e.byteData.length] = (byte) name.length;
        System.arraycopy(name, 0, b, e.byteData.length + 3, name.length);
        e.imageTypes[0] = (short) e.byteData.length;
        e.images[0] = null;
        e.imageReplacements[0] = 0;
        e.byteData = b;
        assertEquals(new Picture("/png/hourglass.png").width, e.getImageSize(0));
    }
}
