/*
 * Two-slot script opcode that, when the engine is dirty, plays the sound named by its operand.
 */
package unnamed;

public final class ToggleOpcode extends EventHandler
{

public final char advance(char pc, GameEngine engine) {
    return ((char) (pc + 2));
}

public final char process(char pc, char origin, GameEngine engine) {
    int soundIndex;
    if (engine.dirty) {
            if (engine.dataShorts[pc + 1] != 0) {
                    // Operand 0 means no sound; otherwise the index is one less, so operand 5
                    // plays sound 4, with direction 1 if enabled and -1 if not.
                    soundIndex = (engine.dataShorts[pc + 1] - 1);
                    int direction = Config.isEnabled(soundIndex) ? 1 : -1;
                    engine.playSound(soundIndex, direction);
                }
        }
    return ((char) (pc + 2));
}
}
