/*
 * Both methods return the input character shifted up by three code points and ignore their other
 * arguments.
 */
package unnamed;

public final class CharOffsetMapper extends EventHandler
{
  public final char advance(char c, GameEngine g)
  {
    return (char)(c + 3); //shift by +3
  }

  public final char process(char c, char c1, GameEngine g)
  {
    return (char)(c + 3); //shift by +3
  }
}
