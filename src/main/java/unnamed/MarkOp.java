package unnamed;

public final class MarkOp extends EventHandler {
    public final char advance(char index, GameEngine engine) {
        // The node is two shorts long.
        return (char)(index + 2);
    }

    // A nonzero second short sets the target's 0x100 bit (hidden, or paused for an event); zero clears it.
    public final char process(char index, char target, GameEngine engine) {
        // Only bit 0x100 of the target changes; its other bits are kept.
        short[] data = engine.dataShorts;
        if(data[index + 1] != 0) {
            data[target] = (short)(data[target] | 0x100);
        } else {
            data[target] = (short)(data[target] & ~0x100);
        }

        return (char)(index + 2);
    }
}
