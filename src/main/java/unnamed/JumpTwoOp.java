package unnamed;

public final class JumpTwoOp extends CharFilter {
    /**
     * Skips this two-short entry.
     */
    public final char nextIndex(char index, GameEngine engine) {
        return (char)(index + 2);
    }

    public final char nextIndexChecked(char index, char end, GameEngine engine) {
        // A nonzero second short holds a sound number plus one; zero means no sound.
        if(engine.soundEnabled && engine.dataShorts[index + 1] != 0) {
            GameEngine.stopSound(engine.dataShorts[index + 1] - 1);
        }

        return (char)(index + 2);
    }
}
