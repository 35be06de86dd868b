package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Image node (type 1): +1 image handle + 1 (0 = no image), +2 x, +3 y. Handles from 4096 up are
 * frames; images with a replacement node draw that node.
 */
public final class SpritePainter extends Renderable
{

public final void paint(Graphics graphics, int index, GameEngine engine) {
    short[] data = engine.dataShorts;
    // A node with bit 256 set, as MarkOp sets it, is not drawn.
    if ((data[index] & 256) != 0) {
            return;
        }
    int handle = data[index + 1];
    if (handle > 0) {
            // Only y is scaled to the canvas width; x is used as stored.
            engine.drawHandleAt(graphics, handle - 1, data[index + 2] + engine.offsetX,
                    GameEngine.scaleByCanvasWidth(data[index + 3]) + engine.offsetY);
        }
}
}
