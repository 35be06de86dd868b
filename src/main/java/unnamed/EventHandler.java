package unnamed;

/**
 * A script node type: advance inits the node, process runs it for one target; both return the next index, 0 stops the frame.
 */
public abstract class EventHandler {
  /**
   * A char index is unsigned 16-bit, so 0 is the only stop value.
   */
  public abstract char advance(char index, GameEngine e);
  public abstract char process(char index, char target, GameEngine e);
}
