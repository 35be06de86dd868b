package unnamed;

/**
 * Settings of the next game, handed to GameController.setPanel. mode is 0 for a normal table and
 * 2 for a tourney table; level selects the blinds, the stack and the price.
 */
public final class GameSetup {

    public byte mode;
    public byte level;

    public boolean networked;
    public boolean tutorial;
    public boolean vsPhil;
    public boolean fiveCardDraw;
    public boolean speed;
    public boolean quickStart;
    public boolean practice;
    public boolean autoDeal;

    /**
     * game is ignored. Every field starts at 0 or false, so the default mode is 0, a normal table.
     */
    public GameSetup(GameEngine game) {
    }
}
