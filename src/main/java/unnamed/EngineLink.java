package unnamed;

/**
 * Made at start-up and kept in GameController.link.
 */
public final class EngineLink {

    /**
     * The argument is ignored and no state is kept.
     */
    public EngineLink(GameEngine game) {
    }
}
