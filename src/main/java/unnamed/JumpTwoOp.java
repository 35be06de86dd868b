/*
 * Event handler spanning two shorts; when the engine is dirty and the operand is nonzero, it stops
 * sound number operand minus one.
 */
package unnamed;

public final class JumpTwoOp extends EventHandler {
    public final char advance(char index, GameEngine engine) {
        return (char)(index + 2);
    }

    public final char process(char index, char end, GameEngine engine) {
        if(engine.dirty && engine.dataShorts[index + 1] != 0) {
            GameEngine.stopSound(engine.dataShorts[index + 1] - 1);
        }

        return (char)(index + 2);
    }
}
