package unnamed;

public final class ReturnOp extends EventHandler {
    // A count at index + 1 followed by that many event indices.
    public final char advance(char index, GameEngine engine) {
        // Example: a count of 3 makes the node 5 shorts long.
        return (char)(index + 2 + engine.dataShorts[index + 1]);
    }

    // Stops each listed event once per frame.
    public final char process(char index, char target, GameEngine engine) {
        short[] data = engine.dataShorts;
        if(engine.dirty) {
            for(int i = 0; i < data[index + 1]; ++i) {
                engine.removeEvent(GameData.shortToChar(data[index + 2 + i]));
            }
        }

        // This is the same length advance gives, so both step to the same next node.
        return (char)(index + 2 + data[index + 1]);
    }
}
