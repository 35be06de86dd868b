package unnamed;

public final class JumpOps extends EventHandler {
    public final char advance(char index, GameEngine engine) {
        // A node is two shorts. advance steps past it without jumping.
        return (char)(index + 2);
    }

    // Goes on at the node whose index is stored in the second short.
    public final char process(char index, char target, GameEngine engine) {
        return GameData.shortToChar(engine.dataShorts[index + 1]);
    }
}
