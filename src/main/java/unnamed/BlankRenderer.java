/*
 * Renderer whose paint draws nothing, so any node it handles stays invisible.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BlankRenderer extends Renderable
{

public final void paint(Graphics graphics, int index, GameEngine engine) {
}
}
