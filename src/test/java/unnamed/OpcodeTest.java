package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The script interpreter: small events written into the engine's dataShorts and run through handleEvent and frames.
 * An event is [envelope: type 1 (|0x400 repeat), 2 targets, period/8, t0, t0, progress, loopNo, nLoops, target,
 * target (0 ends the list)], then its ops, then an end node 9.
 */
@RunWith(Emu.class)
public class OpcodeTest {
    private static final int TWEEN = 2, ADD = 3, MARK = 4, START = 5, STOP = 6, CHECK = 7, LOOP = 8, SWAP = 13,
            APPLY_TO = 17, SCENE = 18, START_ID = 19, SET = 10, JUMP = 20, ABOVE = 32;
    /** Two objects the events act on (type 2 nodes past the placeholder data). */
    private static final int OBJ = 350, OBJ2 = 370;
    private GameEngine e;
    private short[] d;

    @Before
    public void boot() throws Exception {
        e = Phone.boot();
        // The array grows to 1000 shorts so events at 400 to 700 fit past the placeholder data,
        // and the engine reads the copy from then on.
        d = new short[1000];
        System.arraycopy(e.dataShorts, 0, d, 0, e.dataShorts.length);
        e.dataShorts = d;
        d[OBJ] = 2;
        d[OBJ2] = 2;
        Phone.frames(2);
    }

    /** Writes an event at i (ops start at i + 10) and returns its index. */
    private char event(int i, int hdr, int period, int loops, int target, int target2, int... ops) {
        // The envelope stores period / 8, so an 80 ms period is stored as 10.
        int[] env = {hdr, 2, period / 8, 0, 0, 0, 0, loops, target, target2};
        for (int k = 0; k < env.length; k++) {
            d[i + k] = (short) env[k];
        }
        for (int k = 0; k < ops.length; k++) {
            d[i + 10 + k] = (short) ops[k];
        }
        // Node 9 closes the op list; without it the interpreter would read on into whatever
        // follows.
        d[i + 10 + ops.length] = 9;
        // handleEvent takes the event index as a char.
        return (char) i;
    }

    /** Runs frames until the engine's clock has moved on by ms. */
    private void runFor(int ms) {
        // This uses the engine's own clock, not wall time, so paused or slow frames do not change
        // the result.
        int end = e.currentTime + ms;
        while (e.currentTime < end) {
            Phone.frame();
        }
    }

    @Test
    public void anEventRunsItsPeriodAndEndsAndA0x400OneRestarts() {
        // both count their frames (field 3 / 4); the repeating one also tweens field 5 by +100 per period
        e.handleEvent(event(400, 1, 80, 1, OBJ, 0, ADD, 1, 3, 0));
        e.handleEvent(event(430, 1 | 0x400, 80, 1, OBJ, 0, ADD, 1, 4, 0, TWEEN, 100, 0, 0, 5, 0));
        runFor(200);
        short ran = d[OBJ + 3];
        runFor(200);
        assertTrue(ran > 1);
        // The one-shot event has ended, so its counter does not move in the second 200 ms.
        assertEquals(ran, d[OBJ + 3]);
        // Field 5 of the event at 400 is its progress, and it rests at 0x7fff once the event is
        // over.
        assertEquals(0x7fff, d[405]);
        assertTrue(d[OBJ + 4] > ran);
        assertTrue(d[OBJ + 5] >= 200);
    }

    @Test
    public void aPausedEventKeepsItsRemainingTime() {
        char counted = event(400, 1, 160, 1, OBJ, 0, ADD, 1, 3, 0);
        e.handleEvent(counted);
        // MARK 1 aimed at an event pauses it, and MARK 0 later resumes it.
        e.handleEvent(event(430, 1, 80, 1, counted, 0, MARK, 1));
        short ran = d[OBJ + 3];
        runFor(300);
        assertEquals(ran, d[OBJ + 3]);
        e.handleEvent(event(460, 1, 80, 1, counted, 0, MARK, 0));
        Phone.frame();
        // resumed mid-period: the paused 300 ms did not count
        assertTrue(d[OBJ + 3] > ran);
        assertTrue(d[405] < 0x7fff);
        runFor(300);
        assertEquals(0x7fff, d[405]);
    }

    @Test
    public void aLoopRunsItsBodyOncePerLoopAndACheckWaitsForLoopAndPosition() {
        // 410 LoopNode [8, resume, end 417] around 413 ADD field 3; 417 end; 418 CheckOpcode [7, loop 2, position
        // 0x7fff] (the end of the last loop); 421 ADD field 5
        e.handleEvent(event(400, 1, 160, 3, OBJ, 0, LOOP, 0, 417, ADD, 1, 3, 0, 9, CHECK, 2, 0x7fff, ADD, 1, 5, 0));
        // The loop body has already run once during handleEvent, before any frame.
        assertEquals(1, d[OBJ + 3]);
        assertEquals(0, d[OBJ + 5]);
        runFor(600);
        // Three loops of 160 ms fit in 600 ms, and the check lets the last ADD run only once, at
        // the end of loop 2.
        assertEquals(3, d[OBJ + 3]);
        assertEquals(1, d[OBJ + 5]);
    }

    @Test
    public void aFieldIsSetAtOnceAndTweenedOverThePeriod() {
        // SET field 2 = 50; SET|0x400 the absolute slot 700; TWEEN field 3 by +100 on both targets; TWEEN|0x400 field 4 to 40
        d[OBJ + 4] = 10;
        // A SET with 0x400 reads its field as an absolute index into dataShorts instead of an
        // offset from the target.
        char ev = event(400, 1, 400, 1, OBJ, OBJ2, SET, 50, 2, 0, SET | 0x400, 9, 700, 0, TWEEN, 100, 0, 0, 3, 0,
                TWEEN | 0x400, 40, 0, 0, 4, 0);
        e.handleEvent(ev);
        assertEquals(50, d[OBJ + 2]);
        assertEquals(9, d[700]);
        runFor(100);
        int p = d[ev + 5];
        assertTrue(p > 0 && p < 0x7fff);
        // A tween adds p * delta >> 15: at p = 0x4000 field 3 is 50, and field 4, going from 10 to
        // 40, is 10 + 15 = 25.
        assertEquals(p * 100 >> 15, d[OBJ + 3]);
        assertEquals(10 + (p * 30 >> 15), d[OBJ + 4]);
        runFor(400);
        assertEquals(100, d[OBJ + 3]);
        assertEquals(100, d[OBJ2 + 3]);
        assertEquals(40, d[OBJ + 4]);
    }

    @Test
    public void aSceneOpPicksTheModeAndId49OpensItsScreen() {
        e.handleEvent(event(400, 1, 80, 1, OBJ, 0, SCENE, 16));
        // The mode is only queued here, so mode stays 39 until id 49 switches it.
        assertEquals(4, e.scene.pendingMode);
        assertEquals(39, e.scene.mode);
        e.handleEvent(event(430, 1, 80, 1, OBJ, 0, SCENE, 49));
        assertEquals(4, e.scene.mode);
        assertTrue(e.scene.stateHolder.current instanceof ScriptScreen);
    }

    @Test
    public void aMarkOpHidesAnObjectAndShowsItAgain() {
        // hide, wait until half the period, show
        e.handleEvent(event(400, 1, 200, 1, OBJ, 0, MARK, 1, CHECK, -1, 0x4000, MARK, 0));
        // Hiding sets 0x100 in the object's type word, and showing it clears that bit back to the
        // plain 2.
        assertTrue((d[OBJ] & 0x100) != 0);
        runFor(300);
        assertEquals(2, d[OBJ]);
    }

    @Test
    public void eventsStartAndStopOtherEvents() {
        // two long counters (OBJ2 fields 3 and 4); the second has id 500
        char byIndex = event(500, 1, 4000, 1, OBJ2, 0, ADD, 1, 3, 0);
        // idData maps id 500 to the event index, which START_ID looks up.
        e.idData[500] = event(530, 1, 4000, 1, OBJ2, 0, ADD, 1, 4, 0);
        e.handleEvent(event(400, 1, 160, 1, OBJ, 0, START, 1, byIndex, START_ID, 500, TWEEN, 100, 0, 0, 3, 0));
        // Started events take their first step at once.
        assertTrue(d[OBJ2 + 3] > 0);
        assertTrue(d[OBJ2 + 4] > 0);
        runFor(300);
        // the starter's tween ran on its own envelope, not on the started ones'
        assertEquals(100, d[OBJ + 3]);
        e.handleEvent(event(430, 1, 80, 1, OBJ, 0, STOP, 1, byIndex));
        short stopped = d[OBJ2 + 3], other = d[OBJ2 + 4];
        Phone.frames(3);
        assertEquals(stopped, d[OBJ2 + 3]);
        assertTrue(d[OBJ2 + 4] > other);
    }

    @Test
    public void aCompareGoesOnOnlyWhileTheFieldIsAboveTheThreshold() {
        d[OBJ + 3] = 4;
        // ABOVE [32, field 3, threshold 1, 0] lets the ADD -1 run only while field 3 is above 1,
        // so 4 stops at 1.
        e.handleEvent(event(400, 1, 4000, 1, OBJ, 0, ABOVE, 3, 1, 0, ADD, -1, 3, 0));
        Phone.frames(6);
        assertEquals(1, d[OBJ + 3]);
    }

    @Test
    public void jumpsAnchoredAddsAndANewTargetList() {
        // 410 JUMP to 416, 412 SET field 2 (stepped over), 416 ADD 5 + half the screen width to field 3;
        // 420 APPLY_TO [17, 1, this event, OBJ2]: from then on the ops run on OBJ2
        d[OBJ + 3] = 10;
        e.handleEvent(event(400, 1, 4000, 1, OBJ, 0, JUMP, 416, SET, 1, 2, 0, ADD, 5, 3, 1, APPLY_TO, 1, 0, OBJ2));
        assertEquals(0, d[OBJ + 2]);
        // ADD flag 1 adds half the canvas width to the amount.
        assertEquals(10 + 5 + GameEngine.canvasWidth / 2, d[OBJ + 3]);
        Phone.frames(2);
        assertEquals(10 + 5 + GameEngine.canvasWidth / 2, d[OBJ + 3]);
        // OBJ2 starts at 0 and takes the anchored add twice in two frames, while OBJ keeps its one
        // add.
        assertEquals(2 * (5 + GameEngine.canvasWidth / 2), d[OBJ2 + 3]);
        // The event's first target slot (400 + 8) now holds OBJ2.
        assertEquals(OBJ2, d[408]);
    }

    @Test
    public void anImageIsSwappedInAndAFieldIsCentredOnIt() throws Exception {
        // the name is kept as loadImage reads it: length byte, then the text from offset 3
        byte[] name = "png/hourglass".getBytes();
        int at = e.byteData.length;
        byte[] ct = new byte[at + 3 + name.length];
        System.arraycopy(e.byteData, 0, ct, 0, at);
        // Bytes at + 1 and at + 2 stay 0 and the text starts at at + 3.
        ct[at] = (byte) name.length;
        System.arraycopy(name, 0, ct, at + 3, name.length);
        e.byteData = ct;
        d[OBJ + 1] = 1;
        // SWAP [13, image 0 + 1, name offset, offX, offY]; SET field 2 = 0 centred: flags 1 | 0x800
        e.handleEvent(event(400, 1, 4000, 1, OBJ, 0, SWAP, 1, at, 3, 4, SET, 0, 2, 1 | 0x800));
        int width = Image.createImage("/png/hourglass.png").getWidth();
        // Centred means half the canvas width less half the image width.
        assertEquals(GameEngine.canvasWidth / 2 - width / 2, d[OBJ + 2]);
        assertEquals(3, e.imageOffsets[0]);
        assertEquals(4, e.imageOffsets[1]);
    }
}
