package unnamed;

/**
 * A component that draws through the game engine.
 */
public abstract class GameComponent extends Component {

    public GameEngine engine;

    /**
     * Subclasses draw through this field.
     */
    public GameComponent(GameEngine engine) {
        this.engine = engine;
    }
}
