/*
 * Draws a number kept in the data table as a row of digit images without leading zeros, starting
 * at the entry's position plus the screen offset; entries with flag 256 set are skipped.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScoreDisplay extends Renderable
{
  public final void paint(Graphics g, int pos, GameEngine game)
  {
    short[] data = game.dataShorts;
    short flags = data[pos];
    if ((flags & 256) != 0)
      return;
    // The low part fills 15 bits and the high part sits above it: entries 5 and 1 give 5 + 32768 =
    // 32773.
    int val = data[pos + 13] | (data[pos + 14] << 15);
    // Digit images are taken as consecutive, so digit d is drawn with image firstDigitImage + d.
    int firstDigitImage = data[pos + 5] - 1;
    int x = data[pos + 1] + game.offsetX;
    int y = data[pos + 2] + game.offsetY;
    short col = (short)data[pos + 11];
    short row = (short)data[pos + 12];
    // The horizontal gap is at least 1 even when the stored value is 0 or negative.
    col = (col < 1) ? 1 : col;
    
    // split the value into ten decimal digits and find the first non-zero one
    int divisor = 1000000000;
    int[] digits = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    // Starting at the last index means a value of 0 still draws one "0"; for 407 the first
    // non-zero digit is at index 7, so 4, 0 and 7 are drawn.
    int firstNonZero = 9;
    for (int index = 0; index < 10; index++) {
      digits[index] = val / divisor;
      val -= (digits[index] * divisor);
      if ((digits[index] > 0) && (firstNonZero == 9)) {
        firstNonZero = index;
      }
      divisor /= 10;
    }
    for (int index = firstNonZero; index < 10; index++) {
      game.drawHandleAt(g, firstDigitImage + digits[index], x, y);
      // Each digit moves x by its image width plus the gap and y by row, so a non-zero row draws
      // the digits on a slant.
      x += (col + game.getImageWidth(firstDigitImage + digits[index]));
      y += row;
    }
  }
}
