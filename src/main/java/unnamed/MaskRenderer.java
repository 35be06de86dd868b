package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Renderer for node type 7; nothing in the data or code shows what it draws, so it draws nothing.
 */
public final class MaskRenderer extends Renderable
{

/**
 * Type 7 nodes draw nothing, and none of their data is read.
 */
public final void paint(Graphics graphics, int index, GameEngine engine) {
}
}
