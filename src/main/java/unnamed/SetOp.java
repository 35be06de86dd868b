package unnamed;

public final class SetOp extends EventHandler {
    public final char advance(char index, GameEngine engine) {
        return (char)(index + 2);
    }

    // Hands the scene id in the second short to the application once per frame.
    public final char process(char index, char target, GameEngine engine) {
        if(engine.dirty) {
            engine.setSceneById(engine.dataShorts[index + 1]);
        }

        return (char)(index + 2);
    }
}
