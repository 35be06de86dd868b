package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image loaded from a resource, with its size. A missing or broken resource leaves image null
 * and the size 0.
 */
public final class Picture {
	public Image image = null;
	public int width = 0;
	public int height = 0;

	public Picture(String name) {
		try {
			// If createImage throws, width and height are never set and stay 0.
			image = Image.createImage(name);
			width = image.getWidth();
			height = image.getHeight();
		} catch (Exception e) {
			System.out.println("Unable to load Picture: " + name + " " + e);
			image = null;
		}
	}

	/** Draws the w x h area at (srcX, srcY) of img with its top left corner at (dstX, dstY). */
	public static void draw(Graphics g, Image img, int srcX, int srcY, int w, int h, int dstX, int dstY) {
		// Transform 0 draws the region unrotated and unmirrored.
		g.drawRegion(img, srcX, srcY, w, h, 0, dstX, dstY, Graphics.TOP | Graphics.LEFT);
	}
}
