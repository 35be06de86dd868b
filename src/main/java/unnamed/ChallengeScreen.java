package unnamed;

/**
 * Challenge screen (mode 3). It gets both back keys as keys; its page is run by the scripts.
 * GameController calls onConfirm when the challenge request ends and onCancel when it is
 * cancelled; that request is not part of this code.
 */
public final class ChallengeScreen extends ScreenBase {

    private GameEngine game;

    public ChallengeScreen(GameEngine game) {
        this.game = game;
    }

    public final void start() {
    }

    public final void stop() {
    }

    public final void onConfirm() {
        game.scene.busy = false;
    }

    public final void onCancel() {
        game.scene.busy = false;
    }

    public final void onNext() {
        int state = game.scene.pendingAction;
        if (state == 0) {
            game.handleEventId((short) 1116);
            game.scene.pendingAction = 1;
        }
        else if (state == 1) {
            game.handleEventId((short) 975);
        }
    }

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
