package unnamed;

import java.lang.reflect.Field;

/**
 * The placeholder data file has almost no objects, so the screen tests give the ids they watch a
 * record of their own, as the real data would: a text object (type 2, its own string at +8) or an
 * event that does nothing (type 9), and read the outcome back through the engine's own tables.
 */
final class Scenery {
    private Scenery() {
    }

    /** Gives id a new record (shown, fields 0) of the given type and returns its index. */
    static int object(int id, int type) {
        GameEngine e = Phone.engine;
        // Appended at the old end, so indexes already in idData stay valid; idData holds a char,
        // so they must stay under 65536.
        int at = e.dataShorts.length;
        short[] grown = new short[at + 12];
        System.arraycopy(e.dataShorts, 0, grown, 0, at);
        // The other shorts stay 0, leaving the 0x100 bit clear, so the object is shown.
        grown[at] = (short) type;
        e.dataShorts = grown;
        e.idData[id] = (char) at;
        return at;
    }

    private static GameEngine engine;
    private static int nextString;

    /** Text objects for ids first..last, each with a string of its own (500 on: strings the code never names). */
    static void texts(int first, int last) {
        // String numbers restart at 500 for each new engine: texts(992, 996) after a boot gives
        // strings 500 to 504.
        if (engine != Phone.engine) {
            engine = Phone.engine;
            nextString = 500;
        }
        for (int id = first; id <= last; id++) {
            int at = object(id, 2);
            Phone.engine.dataShorts[at + 8] = (short) nextString++;
        }
    }

    /** Plain objects (shown) for the ids. */
    static void objects(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            object(ids[i], 0);
        }
    }

    /** Events for the ids that do nothing but take an event slot when fired. */
    static void events(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            object(ids[i], 9);
        }
    }

    static boolean shown(int id) {
        return (Phone.engine.dataShorts[Phone.engine.getObjectIndex(id)] & 0x100) == 0;
    }

    /** The string a text object shows. */
    static String text(int id) {
        GameEngine e = Phone.engine;
        return e.strings[e.dataShorts[e.getObjectIndex(id) + 8]];
    }

    /** The colour a text object is drawn in. */
    static int color(int id) {
        GameEngine e = Phone.engine;
        int at = e.getObjectIndex(id);
        // Low 15 bits at +6 and the rest at +7: 0xffff00 reads as 0x7f00 | 0x1ff << 15.
        return e.dataShorts[at + 6] | e.dataShorts[at + 7] << 15;
    }

    /** True once the event has been queued since it was planted. */
    static boolean fired(int id) throws Exception {
        Field f = GameEngine.class.getDeclaredField("eventSlots");
        f.setAccessible(true);
        char[] slots = (char[]) f.get(Phone.engine);
        for (int i = 0; i < slots.length; i++) {
            // Compares record indexes, so planting the id again makes slots from its earlier
            // record stop counting.
            if (slots[i] == Phone.engine.getObjectIndex(id)) {
                return true;
            }
        }
        return false;
    }
}
