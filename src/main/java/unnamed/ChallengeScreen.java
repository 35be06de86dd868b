package unnamed;

/**
 * Challenge screen (mode 3). It gets both back keys as keys; its page is run by the scripts, with
 * the transitions of ScriptScreen. GameController calls onConfirm when the challenge request ends
 * and onCancel when it is cancelled; that request is not part of this code.
 */
public final class ChallengeScreen extends ScriptScreen {

    public ChallengeScreen(GameEngine game) {
        super(game);
    }

    /**
     * Both ends of the request do the same thing and only clear game.scene.busy.
     */
    public final void onConfirm() {
        game.scene.busy = false;
    }

    public final void onCancel() {
        game.scene.busy = false;
    }
}
