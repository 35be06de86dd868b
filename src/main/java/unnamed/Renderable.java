/*
 * Base type for objects drawn with a MIDP Graphics, an x value and the engine.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Renderable {
    public abstract void paint(Graphics g, int x, GameEngine engine);
}
