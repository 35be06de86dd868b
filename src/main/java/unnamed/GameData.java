/*
 * Abstract holder of the engine's shared state: byte and short tables, ids, images, strings and
 * timing, plus conversions between char and short.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public abstract class GameData
{
  public byte[] byteData = null;
  
  public char byteDataCount = 0;
  
  public short[] dataShorts = null;
  
  public char shortDataCount = 0;
  
  public char[] idData = null;
  
  public char idCount = 0;
  
  public byte[] debugData = null;
  
  public int[] debugOffsets = null;

  public int debugCount = 0;
  
  public char[] saveLocations = null;
  
  public char saveLocPos = 0;
  
  public long startTime = 0L;
  
  public int currentTime = 0;
  
  public int lastTime = 0; 
  
  /**
   * Gates BlockOp, which runs its nested events only while this is true.
   */
  public boolean dirty = false;
  
  protected Image[] images = null;
  
  public short[] frameImages = null;
  
  public short[] frameRects = null;
  
  protected short[] imageTypes = null;
  
  protected int[] imageLastUse = null;
  
  protected char[] imageEvents = null;
  
  protected int lastCleanupTime = 0;
  
  public String[] strings = null;
  
  public boolean[] stringLoaded = null;
  
  public boolean eventHandled = false;
  
  /**
   * BlockOp saves this and limitHit before each nested event and restores them after it.
   */
  public char pendingChar = 0;
  
  public boolean limitHit = false;
  
  public short[] imageOffsets = null;
  
  public short[] imageReplacements = null;

  public abstract void refresh(boolean bool);

  /**
   * Unlike a plain cast, chars above 32767 map to negatives counting down from -1: 32768 becomes
   * -1 and 65535 becomes -32768.
   */
  public static short charToShort(char val)
  {
    if (val <= 32767)
    {
      return (short)val;
    }
    return (short)-(val - 32767);
  }
  
  /**
   * Inverse of charToShort: -1 becomes 32768 and -32768 becomes 65535, so a round trip returns the
   * original value.
   */
  public static char shortToChar(short a)
  {
    if (a < 0) {
      return (char)(-a+32767);
    }
    return (char)a;
  }
}
