package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Stroke font for TextDrawer. A glyph is a list of lines, four signed bytes each: x1, y1, x2, y2
 * relative to the pen position.
 *
 * Font file (".lf", big-endian): height u8, leading u8, spacing u8, glyph count u16, then per
 * glyph: character u16, advance width u8, line count u8, line count * 4 signed bytes. A font
 * without data (no file) has no glyphs and zero widths.
 */
public final class Font {
	public int height = 0;
	public int leading = 0;
	public int spacing = 0;
	private Hashtable glyphs = new Hashtable();
	private Hashtable widths = new Hashtable();

	public static Font load(String fileName) {
		return load(GameEngine.openResource(fileName), fileName);
	}

	public static Font load(InputStream input, String fileName) {
		Font font = new Font();
		// A missing file still returns a Font, empty with zero metrics, so callers always get an
		// object.
		if (input == null) {
			return font;
		}
		try {
			DataInputStream in = new DataInputStream(input);
			font.height = in.readUnsignedByte();
			font.leading = in.readUnsignedByte();
			font.spacing = in.readUnsignedByte();
			int count = in.readUnsignedShort();
			for (int n = 0; n < count; n++) {
				// readChar reads the u16 character code.
				Character c = new Character(in.readChar());
				font.widths.put(c, new Integer(in.readUnsignedByte()));
				// The line count times 4 bytes: a glyph of 3 lines reads 12 bytes.
				byte[] strokes = new byte[in.readUnsignedByte() << 2];
				in.readFully(strokes);
				font.glyphs.put(c, strokes);
			}
			in.close();
		} catch (Exception e) {
			System.out.println("Unable to read Font: " + fileName + " " + e);
		}
		return font;
	}

	/** The glyph's lines, or null when the font has none for c. The font holds one style. */
	public byte[] getGlyph(char c, boolean styleA, boolean styleB) {
		return (byte[]) glyphs.get(new Character(c));
	}

	public int charWidth(char c) {
		Integer w = (Integer) widths.get(new Character(c));
		// A character without a glyph has width 0 but still gets spacing in substringWidth.
		return w == null ? 0 : w.intValue();
	}

	/** Width of the text as TextDrawer lays it out: each character's advance plus spacing. */
	public int stringWidth(String s) {
		return substringWidth(s, 0, s.length());
	}

	public int substringWidth(String s, int start, int count) {
		int w = 0;
		// Spacing follows every character, the last one too. "ab" with widths 5 and 6 and spacing
		// 1 gives 13.
		for (int i = start; i < start + count; i++) {
			w += charWidth(s.charAt(i)) + spacing;
		}
		return w;
	}
}
