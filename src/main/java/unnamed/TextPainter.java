package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text node (type 2): +1 x, +2 y, +3 width, +4 height, +5 font + 1, +6/+7 colour (low 15 bits,
 * rest), +8 string index, +9/+10 TextDrawer flags (low 15 bits, rest), +11 scroll unit + 1.
 * Wrapped text (flag 4) gets a scroll unit on its first paint (0 = none, 30 at most) and becomes the unit that takes
 * UP/DOWN while it is drawn.
 */
public final class TextPainter extends Renderable
{

public final void paint(Graphics graphics, int index, GameEngine engine) {
    short[] data = engine.dataShorts;
    if ((data[index] & 256) != 0) {
            return;
        }
    int x = data[index + 1] + engine.offsetX;
    // Only y and height follow the canvas width; x and width are used as stored.
    int y = GameEngine.scaleByCanvasWidth(data[index + 2]) + engine.offsetY;
    int width = data[index + 3];
    int height = GameEngine.scaleByCanvasWidth(data[index + 4]);
    Font font = engine.fonts[data[index + 5] - 1];
    String text = engine.strings[data[index + 8]];
    // Example: a low part of 5 and a high part of 1 give flags 32768 + 5 = 32773.
    int flags = data[index + 9] | data[index + 10] << 15;
    graphics.setColor(data[index + 6] | data[index + 7] << 15);
    if ((flags & 4) != 0) {
            short unit = data[index + 11];
            // A unit the code has dropped (slot set to null) is taken again, scrolled to the top.
            if (unit == 0 || engine.textSlots[unit - 1] == null) {
                    unit = engine.allocateUnit();
                    data[index + 11] = unit;
                }
            // allocateUnit may give 0 when no unit is free. The text is then not drawn, and the
            // next paint tries again.
            if (unit > 0) {
                    engine.textSlots[unit - 1].draw(graphics, font, text, x, y, width, height, flags);
                    engine.lastUnit = unit;
                }
        } else {
            TextDrawer.drawText(font, graphics, text, x, y, width, height, flags, null, 0);
        }
}
}
