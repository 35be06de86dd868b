/*
 * Event step over two-char cells: both methods return the position plus 2. When the engine is
 * dirty, process first runs the event id stored just after previous, keeping pendingChar and
 * limitHit as they were before the call.
 */
package unnamed;

public final class ShiftCell extends EventHandler {

    public final char advance(char i, GameEngine engine) {
        return (char) (i + 2);
    }

    public final char process(char previous, char i, GameEngine engine) {
        if (engine.dirty) {
            char c = engine.pendingChar;
            boolean flag = engine.limitHit;
            engine.handleEventId(engine.dataShorts[previous + 1]);
            engine.pendingChar = c;
            engine.limitHit = flag;
        }

        return (char) (previous + 2);
    }

}
