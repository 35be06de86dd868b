package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scroll unit of a wrapped text node: keeps the text's line breaks and the first line shown. UP
 * (0x20000000) and DOWN (0x40000000) scroll by one line.
 */
public final class TextItem {
	public boolean active = false;
	private String text;
	private int width = -1;
	private int[][] lines = null;
	private int firstLine = 0;
	private int shownLines = 0;

	public TextItem(String text) {
		this.text = text;
	}

	public void press(int key) {
		if (!active || lines == null) {
			return;
		}
		if (key == 0x20000000 && firstLine > 0) {
			firstLine--;
		} else if (key == 0x40000000 && firstLine + shownLines < lines[0].length) {
			firstLine++;
		}
	}

	/** Wraps the text again when it or the width changed, then draws the lines that fit. */
	public void draw(Graphics g, Font font, String s, int x, int y, int w, int h, int flags) {
		// s != text compares references, so an equal string held in another object also rewraps
		// and resets scrolling.
		if (lines == null || s != text || w != width) {
			text = s;
			width = w;
			lines = TextDrawer.wrapText(s, font, w, flags);
			firstLine = 0;
		}
		int count = lines[0].length;
		int lineHeight = font.height + font.leading;
		// A zero line height shows all lines.
		shownLines = lineHeight > 0 ? h / lineHeight : count;
		int endLine = firstLine + shownLines;
		if (endLine > count) {
			endLine = count;
		}
		TextDrawer.drawLines(g, font, s, lines, firstLine, endLine, x, y, w, h, flags);
	}
}
