/*
 * Runs a block laid out as a header, a count n and n event ids, firing each id in order; advance
 * and process both return the position just past the block.
 */
package unnamed;

public final class BlockOp extends EventHandler
{
  public final char advance(char block, GameEngine engine)
  {
	char next = (char)((int)block + 2 + (int)engine.dataShorts[block + 1]);
    return next;
  }
  
  public final char process(char arg, char seed, GameEngine game)
  {
	int i = 0;
	short[] command = game.dataShorts;
    // When dirty is false no event runs, but the returned position is the same, so the caller
    // still moves past the block.
    if (game.dirty)
    {
      while (i < command[arg + 1])
      {
    	// keep the caller's state across the nested event
    	char savedChar = game.pendingChar; 
    	boolean savedEventFlag = game.limitHit;
    	game.handleEvent(GameData.shortToChar(command[arg + 2 + i]));
    	game.pendingChar = savedChar;
    	game.limitHit = savedEventFlag;
        i++;
      } 
    }
    return (char)(arg + 2 + command[arg + 1]);
  }
}
