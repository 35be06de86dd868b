package unnamed;

import javax.microedition.lcdui.Image;

public abstract class GameData
{
  public byte[] rawBytes = null;
  
  public char mode = 0;
  
  public short[] dataShorts = null;
  
  public char lastChar = 0;
  
  public char[] charData = null;
  
  public char currentChar = 0;
  
  public byte[] flags = null;
  
  public int[] valueStack = null;

  public int stackTop = 0;
  
  public char[] labelChars = null;
  
  public char cursor = 0;
  
  public long seed = 0L;
  
  public int scoreA = 0;
  
  public int scoreB = 0; 
  
  public boolean dirty = false;
  
  protected Image[] images = null;
  
  public short[] shortTable = null;
  
  public short[] shortIndex = null;
  
  protected short[] shortCache = null;
  
  protected int[] intTable = null;
  
  protected char[] charTable = null;
  
  protected int tableSize = 0;
  
  public String[] strings = null;
  
  public boolean[] switches = null;
  
  public boolean enabled = false;
  
  public char pendingChar = 0;
  
  public short[] primaryBuffer = null;
  
  public short[] secondaryBuffer = null;

  public abstract void refresh(boolean bool);

  /**
   * Maps chars above 32767 onto negative shorts; shortToChar reverses this. For example, 32768
   * maps to -1 and back.
   */
  public static short charToShort(char val)
  {
    if (val <= 32767)
    {
      return (short)val;
    }
    return (short)-(val - 32767);
  }
  
  public static char shortToChar(short a)
  {
    if (a < 0) {
      return (char)(-a+32767);
    }
    return (char)a;
  }
}
