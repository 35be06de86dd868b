package unnamed;

public final class OffsetOps extends EventHandler
{
  private final ArithOp set = new ArithOp();

  public final char advance(char script, GameEngine game)
  {
    return (char)(script + 4);
  }

  // Laid out as ArithOp (10) and run through it, but the value is added to the target's field
  // instead of set.
  public final char process(char script, char arg, GameEngine game)
  {
    short[] data = game.dataShorts;
    // With bit 1024 set, the third short is an absolute index; otherwise it is an offset from arg.
    int field = ((data[script] & 1024) != 0 ? 0 : arg) + GameData.shortToChar(data[script + 2]);
    // Read first, because ArithOp overwrites the field.
    short before = data[field];
    set.process(script, arg, game);
    data[field] += before;
    return (char)(script + 4);
  }
}
