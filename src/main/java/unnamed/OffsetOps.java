package unnamed;

public final class OffsetOps extends EventHandler
{
  public final char advance(char script, GameEngine game)
  {
    return (char)(script + 4);
  }

  // Laid out as ArithOp, but adds the value to the target's field instead of setting it.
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
      offset = (short)(GameEngine.computeLeftOffset(flags, imageSize) + GameEngine.computeTopOffset(flags, lastSize));
    }
    data[arg + GameData.shortToChar(data[script + 2])] += (short)(data[script + 1] + offset);
    return (char)(script + 4);
  }
}
