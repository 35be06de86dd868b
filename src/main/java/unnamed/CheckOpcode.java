package unnamed;

public final class CheckOpcode extends EventHandler
{

public final char advance(char pc, GameEngine engine) {
    return ((char) (pc + 3));
}

// Yields 0 when the stored (major, minor) pair is below the required one
public final char process(char pc, char origin, GameEngine engine) {
    short major = engine.dataShorts[engine.pendingChar + 6];
    short minor = engine.dataShorts[engine.pendingChar + 5];
    short requiredMajor = engine.dataShorts[pc + 1];
    short requiredMinor = engine.dataShorts[pc + 2];
    if (requiredMajor != -1) {
            if (major >= requiredMajor) {
                    if (major == requiredMajor) {
                            if (minor < requiredMinor) {
                                    return '\u0000';
                                }
                        }
            } else {
                return '\u0000';
            }
            return ((char) (pc + 3));
        } else {
            if (minor < requiredMinor) {
                    return '\u0000';
                }
            return ((char) (pc + 3));
        }
}
}
