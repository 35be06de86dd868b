/*
 * Script opcode with a count-prefixed list of sound handles: when the engine is dirty each listed
 * sound is stopped, and the counter moves past the list either way.
 */
package unnamed;

public final class SkipOpcode extends EventHandler
{

public final char advance(char pc, GameEngine engine) {
    // Example: pc 10 with a count of 3 gives 15.
    return (char)(pc + 2 + engine.dataShorts[pc + 1]);
}

public final char process(char pc, char origin, GameEngine engine) {
    if (engine.dirty) {
        int i = 0;
        while (i < engine.dataShorts[pc + 1]) {
            engine.stopSound(GameData.shortToChar(engine.dataShorts[pc + 2 + i]));
            i++;
        }
    }
    return (char)(pc + 2 + engine.dataShorts[pc + 1]);
}
}
