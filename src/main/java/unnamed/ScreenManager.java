package unnamed;

/**
 * Holds the current screen. setScreen stops the old screen before the new one starts.
 */
public final class ScreenManager {

    public ScreenBase current;

    public final void setScreen(ScreenBase s) {
        if (current != null) {
            current.stop();
        }
        // A null screen is allowed: the old one stops and none starts.
        current = s;
        if (s != null) {
            s.start();
        }
    }
}
