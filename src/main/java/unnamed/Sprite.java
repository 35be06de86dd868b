package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text entry box drawn by EditBoxRenderer. Number keys type multi-tap letters: pressing the same
 * key again steps to its next character, another key or tick() (2 s idle) commits it. A key that
 * gives a character itself (a full keyboard) types that character. CLEAR and LEFT delete.
 */
public final class Sprite {
	private static final String[] KEY_CHARS = { " 0", "1", "abc2", "def3", "ghi4", "jkl5",
			"mno6", "pqrs7", "tuv8", "wxyz9" };

	public boolean active = false;
	private Font font;
	private long flags;
	private int color;
	private int x, y, w, h;
	private int maxLen;
	private StringBuffer text = new StringBuffer();
	private char pending = 0;
	private int pendingKey = 0;
	private int tap = 0;

	public Sprite(Font font, long flags, int color, int x, int y, int w, int h, int maxLen) {
		this.font = font;
		this.flags = flags;
		this.color = color;
		this.maxLen = maxLen;
		setBounds(x, y, w, h);
	}

	public void setBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	/** Commits the multi-tap character after the idle time. */
	public void tick() {
		commit();
	}

	/** Key-up needs nothing: the typed character stays open until the next key or tick(). */
	public void release() {
	}

	public void press(int bits, int rawKey) {
		if (!active) {
			return;
		}
		if (rawKey >= '0' && rawKey <= '9') {
			String chars = KEY_CHARS[rawKey - '0'];
			// pending != 0 marks an open character, so character code 0 is never held as pending.
			if (pending != 0 && rawKey == pendingKey) {
				// Taps wrap around: a fifth press on "abc2" comes back to 'a'.
				tap = (tap + 1) % chars.length();
				pending = chars.charAt(tap);
			} else {
				commit();
				// A new character starts only below maxLen. When the text is full, the key just
				// commits the open one.
				if (text.length() < maxLen) {
					pendingKey = rawKey;
					tap = 0;
					pending = chars.charAt(0);
				}
			}
		} else if (bits == 0x2000000 || bits == 0x8000000) {
			if (pending != 0) {
				pending = 0;
				pendingKey = 0;
			} else if (text.length() > 0) {
				text.setLength(text.length() - 1);
			}
		} else if (rawKey >= ' ') {
			commit();
			if (text.length() < maxLen) {
				text.append((char) rawKey);
			}
		} else {
			commit();
		}
	}

	private void commit() {
		if (pending != 0) {
			text.append(pending);
			pending = 0;
		}
		pendingKey = 0;
	}

	public void endEditing() {
		commit();
		active = false;
	}

	public String getText() {
		// The open character is shown as if typed, though it is not yet in text.
		if (pending != 0) {
			return text.toString() + pending;
		}
		return text.toString();
	}

	public void setText(String s) {
		// Replacing the text drops any open character without committing it.
		text = new StringBuffer(s);
		pending = 0;
		pendingKey = 0;
	}

	/** The text in the box's colour; while editing, a cursor line follows it. */
	public void draw(Graphics g) {
		String s = getText();
		g.setColor(color);
		TextDrawer.drawString(g, font, s, x, y, flags, w);
		if (active) {
			// The cursor sits after the whole string, open character included.
			int cx = x + font.stringWidth(s);
			g.drawLine(cx, y, cx, y + font.height);
		}
	}
}
