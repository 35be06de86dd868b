/*
 * Paints one primitive shape described by a record in the engine's shared short array, starting at
 * offset. The header word holds a hide bit (256) and a type in bits 11 and up. The next four
 * shorts are two corner points and the next two a colour; types 3 to 7 read further shorts. Shapes
 * lying wholly left or right of the canvas are skipped. The type then selects a line, a rectangle,
 * an arc or one of three gradient fills drawn as rows or columns of lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PrimitiveDrawer extends Renderable
{
    public final void paint(final Graphics g, final int offset,
            final GameEngine engine) {
        // Skip hidden shapes
        final short[] data = engine.dataShorts;
        if ((data[offset] & 256) != 0) {
            return;
        }

        final int x1 = data[offset + 1] + engine.offsetX;
        // Y values are scaled by scaleByCanvasWidth, but X values are used as stored.
        final int y1 = GameEngine.scaleByCanvasWidth(data[offset + 2])
                + engine.offsetY;
        final int x2 = data[offset + 3] + engine.offsetX;
        final int y2 = GameEngine.scaleByCanvasWidth(data[offset + 4])
                + engine.offsetY;

        // Dispatch by shape type: header bits from 11 up
        int shapeType = data[offset] >> 11;

        // Type 7 is skewed, so widen the horizontal clip test by its offset
        if (shapeType == 7) {
            // Example: with inset -20 and x1 at canvasWidth + 10, the shape is still drawn,
            // because x1 - 20 falls inside the canvas.
            int inset = data[offset + 7];
            if (inset < 0) {
                inset = -inset;
            }

            // Only horizontal extent is culled. Shapes above or below the canvas still reach the
            // drawing calls.
            if (x1 - inset > GameEngine.canvasWidth || x2 + inset < 0) {
                return;
            }
        } else if (x1 > GameEngine.canvasWidth || x2 < 0) {
            return;
        }

        // Width and height are negative when the second point lies left of or above the first, and
        // they are passed to the Graphics calls as they are.
        final int w = x2 - x1;
        final int h = y2 - y1;

        // Color from dataShorts[offset+5] (low 15 bits) and [offset+6] (shifted by 15)
        final int color0 = data[offset + 5] | data[offset + 6] << 15;
        g.setColor(color0);

        // A header type with no case here, including a negative one from the arithmetic shift,
        // gets the colour set and nothing drawn.
        switch (shapeType) {
            case 0:
                g.drawLine(x1, y1, x2, y2);
                return;
            case 1:
                g.drawRect(x1, y1, w, h);
                return;
            case 2:
                g.fillRect(x1, y1, w, h);
                return;
            case 3:
                // Offsets 7 and 8 become the start angle and arc angle in degrees, as
                // Graphics.drawArc takes them.
                g.drawArc(x1, y1, w, h, data[offset + 7], data[offset + 8]);
                return;
            case 4:
                g.fillArc(x1, y1, w, h, data[offset + 7], data[offset + 8]);
                return;

            case 5:
            case 6:
            case 7: {
                // Gradient fill types
                // Decode start color from offset+5/6
                int color1 = data[offset + 5] | data[offset + 6] << 15;
                // Each 8-bit channel is moved to bits 23 to 30 by the mask 0x7f800000, leaving 23
                // fraction bits so that per-row steps keep their precision without reaching the
                // sign bit. Example: red 255 becomes 0x7F800000, and fading it to 0 over 256 steps
                // moves it by -0x7F8000 each row.
                int r1 = (color1 << 7) & 0x7f800000;
                int g1 = (color1 << 15) & 0x7f800000;
                int b1 = (color1 << 23) & 0x7f800000;

                // Decode end color from offset+9/10
                int color2 = data[offset + 9] | data[offset + 10] << 15;
                int r2 = (color2 << 7) & 0x7f800000;
                int g2 = (color2 << 15) & 0x7f800000;
                int b2 = (color2 << 23) & 0x7f800000;

                // Step per pixel: along Y for type 5/7, along X for type 6
                int steps = (shapeType == 5 || shapeType == 7) ? h + 1 : w + 1;
                // steps counts both end rows, so the last row drawn stops one step short of the
                // end colour.
                int dr = (r2 - r1) / steps;
                int dg = (g2 - g1) / steps;
                int db = (b2 - b1) / steps;

                int i;
                if (shapeType == 5 || shapeType == 7) { // Vertical
                    // Only the bottom edge is clamped to the canvas; rows above the top are still
                    // iterated.
                    int clipY = y2;
                    if (y2 > GameEngine.canvasHeight) {
                        clipY = GameEngine.canvasHeight;
                    }

                    int bevel = 0;
                    int yOff = 0;

                    if (shapeType == 7) {
                        bevel = data[offset + 7];
                        yOff = data[offset + 8];
                    }

                    // 16.16 fixed-point X shift per row
                    int xStep = h == 0 ? 0 : (bevel << 16) / h;
                    // Example: bevel 10 over h 40 gives xStep 0x4000, a quarter pixel, so rows
                    // shift right by 1 pixel every 4 rows. The first row is unshifted because xOff
                    // is read before xFP grows.
                    int xFP = 0;
                    int xOff = 0;

                    // Extend the loop by the rows' vertical offset
                    if (yOff > 0) {
                        clipY += yOff;
                    }

                    for (i = y1; i <= clipY; i++) {
                        // Set interpolated gradient color
                        g.setColor((r1 & 0x7f800000) >> 7
                                | (g1 & 0x7f800000) >> 15
                                | (b1 & 0x7f800000) >> 23);
                        r1 += dr;
                        g1 += dg;
                        b1 += db;

                        // Per-row X skew
                        xOff = xFP >> 16;
                        xFP += xStep;
                        // Type 7 rows slant down by yOff, while type 5 keeps yOff at 0 and draws
                        // level rows.
                        g.drawLine(x1 + xOff, i, x2 + xOff, i + yOff);
                    }
                    return;
                }
                // Horizontal
                {
                    // Uses the same colour stepping as the vertical case, drawing one vertical
                    // line per column. Columns are clamped only at the right edge, and steps uses
                    // w + 1 here.
                    int clipX = x2;
                    if (x2 > GameEngine.canvasWidth) {
                        clipX = GameEngine.canvasWidth;
                    }

                    for (i = x1; i <= clipX; i++) {
                        g.setColor((r1 & 0x7f800000) >> 7
                                | (g1 & 0x7f800000) >> 15
                                | (b1 & 0x7f800000) >> 23);
                        r1 += dr;
                        g1 += dg;
                        b1 += db;
                        g.drawLine(i, y1, i, y2);
                    }
                    return;
                }
            }
        }
    }
}
