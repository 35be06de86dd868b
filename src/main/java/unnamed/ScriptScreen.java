package unnamed;

/**
 * Screen of the modes whose page the scripts run alone (4, 18, 21, 23, 24, 26, 33); it only plays
 * the enter and exit transitions.
 */
public class ScriptScreen extends ScreenBase {

    protected GameEngine game;

    public ScriptScreen(GameEngine game) {
        this.game = game;
    }

    /**
     * Nothing to set up or tear down here, because the scripts drive the page.
     */
    public final void start() {
    }

    public final void stop() {
    }

    public final void onNext() {
        int state = game.scene.pendingAction;
        // Entering with action 0 plays the opening transition and moves to action 1.
        if (state == 0) {
            game.handleEventId((short) 1116);
            game.scene.pendingAction = 1;
        }
        else if (state == 1) {
            game.handleEventId((short) 975);
        }
    }

    /**
     * The back path mirrors onNext: actions 0 and 1 send their own events, and any other action
     * does nothing.
     */
    public final void onPrevious() {
        int state = game.scene.pendingAction;
        if (state == 0) {
            game.handleEventId((short) 1115);
        }
        else if (state == 1) {
            game.handleEventId((short) 971);
        }
    }
}
