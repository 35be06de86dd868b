/*
 * Event handler whose entry holds a count, a target offset and that many shorts; processing writes
 * those shorts into the target entry's list, which starts eight shorts in.
 */
package unnamed;

public final class JumpVariableOp extends EventHandler {
    public final char advance(char index, GameEngine engine) {
        // Skips the three header shorts plus the count, so a count of 4 advances by 7.
        return (char)(index + 3 + engine.dataShorts[index + 1]);
    }

    // Copies this entry's list over the parent's list, zero-filling the remainder.
    public final char process(char index, char end, GameEngine engine) {
        char target;
        // A target of zero falls back to the engine's pendingChar.
        if((target = GameData.shortToChar(engine.dataShorts[index + 2])) == 0) {
            target = engine.pendingChar;
        }

        short[] data = engine.dataShorts;
        short parentCount = data[target + 1];
        short childCount = data[index + 1];
        if(parentCount < childCount) {
            System.out.println("!!!!!!!Error, ChangeApplyTo list is larger then parent list!!!!!!");
            childCount = parentCount;
        }

        // Parent count 5 and child count 3 copy three shorts and zero the last two.
        for(int i = 0; i < parentCount; ++i) {
            if(i < childCount) {
                data[target + 8 + i] = data[index + 3 + i];
            } else {
                data[target + 8 + i] = 0;
            }
        }

        return (char)(index + 3 + data[index + 1]);
    }
}
