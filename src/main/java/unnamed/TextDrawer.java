/*
 * Draws text with MIDP Graphics using glyphs made of line segments, each glyph being a byte array
 * of coordinate offsets passed to drawLine. drawChar() draws one glyph with optional shadow and
 * bold, and returns how far the pen advances. drawString() draws one line and can cut it to fit
 * with an ellipsis. drawText() either aligns a single line inside a box or hands off to
 * drawLines(). drawLines() walks the table that wrapText() builds, where row 0 holds the break
 * index for each line and row 1 holds its measured width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextDrawer
{
  /**
   * Characters after which wrapText() may break a line.
   */
  private static final char[] WORD_BREAKS = { ' ', ';', '!', '?', '-' };
  /**
   * MIDP setColor ignores the high byte, so this draws the shadow in black.
   */
  private static int shadowColor = 0xFF000000;

  //----------------------------------------------------------------------------
  /** Draws a character at the specific location, using the specific format. */
  private static int drawChar(Graphics g, char c, Font font, int x, int y, long flags)
  {
	//fetch a pointer to the character if available
	byte[] p0 = font.getGlyph(c, (flags & 33554432L) != 0, (flags & 67108864L) != 0);
	int x0 = x, y0 = y;
	long style = flags;
	byte[] p1 = p0;
	Graphics g0 = g;

	// With no glyph nothing is drawn, but the pen still advances by the character's width.
	if( p0 != null ) {
	  //draw shadow if set
	  if( (style & 256L) != 0 ) {
		int oldColor = g0.getColor();
		g0.setColor(shadowColor);
		// A bold shadow is drawn twice, one pixel apart, to match the bold glyph drawn at x and x
		// + 1.
		if( (style & 16777216L) != 0 ) {
		  drawStrokes(g0, x0 + 1, y0 + 1, p1);
		  drawStrokes(g0, x0 + 2, y0 + 1, p1);
		} else {
		  drawStrokes(g0, x0 + 1, y0 + 1, p1);
		}
		g0.setColor(oldColor);
	  }
	  //draw bold if set
	  if( (style & 16777216L) != 0 ) {
		drawStrokes(g0, x0 + 1, y0, p1);
	  }
	  //draw char
	  drawStrokes(g0, x0, y0, p1);
	}

	//bold affects character width calculations as well
	return font.charWidth(c) + font.spacing + ((flags & 16777216L) != 0 ? 1 : 0);
  }

  /**
   * Each four bytes are the signed offsets x1, y1, x2, y2 of one segment, and the fall-through
   * switch draws exactly one line per group. Above 11 groups, the default loop draws the extra
   * ones first, for example 3 of 14, and then falls into case 11. Leftover bytes past a multiple
   * of four are ignored.
   */
  private static final void drawStrokes(Graphics g, int x, int y, byte[] bytes)
  {
	int ptr = -1;
	//unrolled loop: each group of four bytes is one line
	switch (bytes.length >> 2) {
	  default:
		int counter = (bytes.length >> 2);
		while (counter > 11) {
		  g.drawLine(x + bytes[++ptr], y + bytes[++ptr], x + bytes[++ptr], y + bytes[++ptr]);
		  counter--;
		}
	  case 11:
		g.drawLine(x + bytes[++ptr], y + bytes[++ptr], x + bytes[++ptr], y + bytes[++ptr]);
	  case 10:
		g.drawLine(x + bytes[++ptr], y + bytes[++ptr], x + bytes[++ptr], y + bytes[++ptr]);
	  case 9:
		g.drawLine(x + bytes[++ptr], y + bytes[++ptr], x + bytes[++ptr], y + bytes[++ptr]);
	  case 8:
		g.drawLine(x + bytes[++ptr], y + bytes[++ptr], x + bytes[++ptr], y + bytes[++ptr]);
	  case 7:
		g.drawLine(x + bytes[++ptr], y + bytes[++ptr], x + bytes[++ptr], y + bytes[++ptr]);
	  case 6:
		g.drawLine(x + bytes[++ptr], y + bytes[++ptr], x + bytes[++ptr], y + bytes[++ptr]);
	  case 5:
		g.drawLine(x + bytes[++ptr], y + bytes[++ptr], x + bytes[++ptr], y + bytes[++ptr]);
	  case 4:
		g.drawLine(x + bytes[++ptr], y + bytes[++ptr], x + bytes[++ptr], y + bytes[++ptr]);
	  case 3:
		g.drawLine(x + bytes[++ptr], y + bytes[++ptr], x + bytes[++ptr], y + bytes[++ptr]);
	  case 2:
		g.drawLine(x + bytes[++ptr], y + bytes[++ptr], x + bytes[++ptr], y + bytes[++ptr]);
	  case 1:
		g.drawLine(x + bytes[++ptr], y + bytes[++ptr], x + bytes[++ptr], y + bytes[++ptr]);
	  case 0:
	}
  } //end drawStrokes

  /** Draws a single line; with flag 8 set, text that doesn't fit is cut and ends in an ellipsis. */
  public static final void drawString(Graphics g, Font font, String text, int x, int y, long flags, int maxWidth)
  {
	int count = text.length();
	if( (flags & 8L) > 0 ) {
	  int width = font.stringWidth(text);
	  if( width > maxWidth ) {
		String ellipsis = "...";
		int ellipsisLength = font.stringWidth(ellipsis);
		--count;
		// count starts one below the length and shrinks until the prefix width plus the ellipsis
		// and spacing fits, or the width reaches 0. Example: with maxWidth 40, an ellipsis width
		// of 12 and spacing 1, the prefix must be at most 27 wide.
		while( width + ellipsisLength + font.spacing > maxWidth && width > 0 ) {
		  width = font.substringWidth(text, 0, --count);
		}
	  }
	  int i = 0;
	  int x0 = x, y0 = y;
	  while( i < count ) {
		char c = text.charAt(i++);
		x0 += drawChar(g, c, font, x0, y0, flags);
	  }
	  // The ellipsis is drawn only when characters were dropped, at the pen position after the
	  // last one drawn.
	  if( count < text.length() ) {
		long ellipsisFlags = flags;
		int ellipsisY = y0;
		int ellipsisX = x0;
		String ellipsis = "...";
		drawRange(g, font, ellipsis, 0, ellipsis.length(), ellipsisX, ellipsisY, ellipsisFlags);
	  }
	} else {
	  // Without flag 8, the whole text is drawn whatever maxWidth is.
	  int i = 0;
	  int x0 = x, y0 = y;
	  while( i < count ) {
		char c = text.charAt(i++);
		x0 += drawChar(g, c, font, x0, y0, flags);
	  }
	}
  } //end drawString

  /** Draws count characters of the text, beginning at start. */
  private static void drawRange(Graphics g, Font font, String text, int start, int count, int x, int y, long flags)
  {
	int i = start;
	int x0 = x, y0 = y;
	while( i < start + count ) {
	  char c = text.charAt(i++);
	  x0 += drawChar(g, c, font, x0, y0, flags);
	}
  }

  //----------------------------------------------------------------------------
  /** Draws a text using the given flags, including optional wrapping. */
  public static final void drawText(Font font, Graphics g, String text, int x, int y, int width, int height, int flags, int[][] lines, int lineCount)
  {
	int lineHeight;
	if( (flags & 4) != 0 ) {						//wrapped text with precomputed line breaks
	  if( lineCount == 0 ) {//use all lines
		lineCount = lines[0].length;
	  }
	  drawLines(g, font, text, lines, 0, lineCount, x, y, width, height, flags);
	} else {//single line only
	  if( (flags & 0x20000) != 0 ) {
		// Shift binds looser than minus, so the offset is half the spare height. Example: height
		// 20 and line height 12 move y down by 4.
		if( (lineHeight = font.height + font.leading) < height ) {
		  y += height - lineHeight >> 1;
		}
	  }
	  // The alignments are checked in the order centre, left, right, and only the first one set is
	  // used; with none set nothing is drawn. Right alignment also leaves one pixel of margin.
	  if( (flags & 0x10000) != 0 ) {
		drawString(g, font, text, x + (width >> 1) - (font.stringWidth(text) >> 1), y, flags, width);
	  } else if( (flags & 0x40000) != 0 ) {
		drawString(g, font, text, x, y, flags, width);
	  } else if( (flags & 0x80000) != 0 ) {
		drawString(g, font, text, x + width - font.stringWidth(text) - 1, y, flags, width);
	  }
	}
  }

  public static final void drawLines(Graphics g, Font font, String text, int[][] lines, int firstLine, int endLine, int x, int y, int width, int height, long flags)
  {
	int seqStart = 0, y0 = y;
	int clipY = g.getClipY();
	int clipHeight = g.getClipHeight();
	int clipBottom = clipY + clipHeight;
	int[] lineEnds = lines[0];
	int[] lineWidths = lines[1];
	if( firstLine > 0 ) {
	  // Each line's text runs from the previous line's break index up to its own, so a non-zero
	  // first line takes its start from the entry before it.
	  seqStart = lineEnds[firstLine - 1];
	}
	if( (flags & 0x20000L) != 0 ) {
	  int textHeight;
	  if( endLine != firstLine ) {
		// Example: 3 lines with a pitch of 12 in a 50-pixel box give textHeight 36, so y0 moves
		// down by 7.
		textHeight = (endLine - firstLine) * (font.height + font.leading);
	  } else {
		textHeight = height - font.height - font.leading;
	  }
	  if( textHeight < height ) {
		y0 += height - textHeight >> 1;
	  }
	}
	int lineNum = firstLine;
	while( lineNum < endLine ) {
	  // Drawing stops at the first line below the clip, or when the line number passes the width
	  // table.
	  if( y0 > clipBottom ) {
		return;
	  }
	  if( lineNum >= lineWidths.length ) {
		return;
	  }
	  int x0;
	  if( (flags & 0x10000L) != 0 ) {
		// Precedence makes this (width - lineWidth) / 2, which centres each line by its own
		// measured width.
		x0 = x + (width - lineWidths[lineNum] >> 1);
	  } else if( (flags & 0x80000L) != 0 ) {
		x0 = x + width - lineWidths[lineNum];
	  } else {
		x0 = x;
	  }
	  // Lines fully above the clip are skipped.
	  if( y0 + font.height > clipY ) {
		drawRange(g, font, text, seqStart, lineEnds[lineNum] - seqStart, x0, y0, flags);
	  }
	  // The start index advances even for skipped lines, so later lines still get the right
	  // ranges.
	  seqStart = lineEnds[lineNum];
	  lineNum++;
	  y0 += font.height + font.leading;
	}
  } //end drawLines()

  //----------------------------------------------------------------------------
  private static boolean isWordBreak(char c)
  {
	// Linear scan over the break set.
	for( int i = 0 ; i < WORD_BREAKS.length ; i++ ) {
	  if( c == WORD_BREAKS[i] ) {
		return true;
	  }
	}
	return false;
  }

  /**
   * Returns int[2][n], holding break indices in row 0 and widths in row 1. Null text or a width of
   * 5 or less returns two empty rows.
   */
  public static final int[][] wrapText(String dataString, Font font, int maxWidth, int flags)
  {
	if( dataString == null ) {
	  return new int[2][0];
	}

	char[] data = dataString.toCharArray();
	// Too narrow a width is not wrapped at all.
	if( data == null || maxWidth <= 5 ) {
	  return new int[2][0];
	}
	ObjectList lineBreaks = new ObjectList();
	ObjectList lengths = new ObjectList();
	int i, lineStart = 0, pos = 0, lineLength = 0;
	int spacing = font.spacing;
	// Bold widens each character by one pixel, matching the advance in drawChar().
	if( (flags & 0x1000000) != 0 ) {
	  spacing++;
	}
	final int length = data.length;
	for( pos = 0 ; pos < length ; pos++ ) {
	  char c = data[pos];
	  if( c != '\n' && c != '\r' ) {
		lineLength += font.charWidth(c) + spacing;
		// On overflow, the scan goes back from pos - 1 toward lineStart, taking each scanned width
		// off lineLength until it finds a break character. The break is placed just after that
		// character, and pos is set so the loop goes on from it. Example: for "ab cd", with every
		// character 4 wide, spacing 1 and maxWidth 20, 'c' makes the total 20. The space is found,
		// 15 and 3 are recorded, and the end adds 10 and 5, giving {{3,5},{15,10}}.
		if( lineLength >= maxWidth ) {
		  int breakPos = pos - 1, acc = lineLength;
		  //find word break that fits
		  boolean add_word = false;
		  while( breakPos > lineStart ) {
			lineLength -= font.charWidth(data[breakPos]) + spacing;
			if( !isWordBreak(data[breakPos]) ) {
			  breakPos--;
			  continue;
			}
			int next = breakPos + 1;
			if( next < length ) {
			  breakPos = next;
			}
			lengths.add(new Integer(lineLength));
			lineBreaks.add(new Integer(breakPos));
			lineStart = pos = breakPos;
			if( breakPos > 0 ) {
			  pos--;
			}
			lineLength = 0;
			add_word = true;
			break;
		  }
		  // With no break character after lineStart, the line is cut hard. The recorded width
		  // drops the overflowing character, and the break is the index before it, so the loop
		  // measures that character again.
		  if( add_word == false ) {
			int brokenLength = acc - (font.charWidth(data[pos--]) + spacing);
			lengths.add(new Integer(brokenLength));
			lineBreaks.add(new Integer(pos));
			lineLength = 0;
		  }
		}
	  } else {
		// A newline or carriage return ends the line at its own index, with the width so far.
		lineBreaks.add(new Integer(pos));
		lengths.add(new Integer(lineLength));
		lineStart = pos + 1;
		lineLength = 0;
	  }
	}
	//last cycle
	lengths.add(new Integer(lineLength));
	// The final entry ends at the text length, so any non-null text that gets this far, even an
	// empty one, yields at least one line.
	lineBreaks.add(new Integer(length));

	//convert ObjectList to int[0] and int[1]
	int[][] arr = new int[2][lineBreaks.size()];
	i = 0;
	// The two lists stay the same length, because every break is added together with its width.
	while( i < lineBreaks.size() ) {
	  arr[0][i] = ((Integer)lineBreaks.get(i)).intValue();
	  arr[1][i] = ((Integer)lengths.get(i)).intValue();
	  i++;
	}
	lengths.clear();
	lineBreaks.clear();
	return arr;
  } //end wrapText
} //end class
