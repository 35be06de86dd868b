/*
 * Runs one four-entry op from the shared short table: it stores a constant into a target slot,
 * shifted by an alignment offset when the op has layout flags. advance skips the same four entries
 * without running the op.
 */
package unnamed;

public final class ArithOp extends EventHandler
{
  public final char advance(char arg, GameEngine game)
  {
    return (char)(arg + 4);
  }

  public final char process(char script, char arg, GameEngine game)
  {
    short[] data = game.dataShorts;
    short flags = data[script + 3];
    short offset = 0;
    if (flags != 0)
    {
      short imageSize = 0;
      short lastSize = 0;
      if ((flags & 0x78f0) != 0)
      {
        imageSize = game.getImageSize(data[arg + 1] - 1);
        lastSize = game.lastHeight;
      }
      offset = (short)((short)GameEngine.computeLeftOffset(flags, imageSize) + GameEngine.computeTopOffset(flags, lastSize));
    }

    // Bit 1024 of the op's first entry drops the arg base, so the target index becomes absolute
    // instead of relative to arg.
    if ((((int)data[script] & 1024))
      != 0)
    {
      arg = 0;
    }
    data[arg + GameData.shortToChar(data[script + 2])] = (short)(data[script + 1] + offset);
    // each op takes four entries
    return (char)(script + 4);
  }
}
