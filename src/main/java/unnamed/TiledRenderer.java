/*
 * Draws a node as a grid of image tiles, optionally with end-cap images on each row, clipped to
 * the height of its rows. Slots from index: flags, x, y, tile, columns, rows, left cap, right cap,
 * tile width, tile height; image slots hold the handle plus one. Flag 256 hides the node, 512
 * enables caps, 1024 wraps the origin into view and 2048 takes tile sizes from the node. Tiles are
 * drawn row by row through engine.drawHandleAt, and the caller's clip is restored at the end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TiledRenderer extends Renderable
{

public final void paint(Graphics graphics, int index, GameEngine engine) {
    short flags = engine.dataShorts[index];
    if ((flags & 256) != 0) {
            return;
        }
    // A stored 0 gives -1; for the caps this disables them through the >= 0 checks below.
    int tile = engine.dataShorts[index + 3] - 1;
    int leftCap = -1;
    int rightCap = -1;
    short tileWidth = 0;
    short tileHeight = 0;
    if ((flags & 512) != 0) {
            leftCap = engine.dataShorts[index + 6] - 1;
            rightCap = engine.dataShorts[index + 7] - 1;
        }
    if ((flags & 2048) != 0) {
            tileWidth = engine.dataShorts[index + 8];
            tileHeight = engine.dataShorts[index + 9];
        }
    short imageSize = engine.getImageSize(tile);
    // A zero size, which is also what happens when flag 2048 is clear, falls back to the image's
    // size, and the height to engine.lastHeight.
    if (tileWidth == 0) {
            tileWidth = imageSize;
        }
    if (tileHeight == 0) {
            tileHeight = engine.lastHeight;
        }
    int leftCapWidth = engine.getImageWidth(leftCap);
    int rightCapWidth = engine.getImageWidth(rightCap);
    // Nothing is drawn, and the clip is left untouched, when either tile size is zero or negative.
    if (tileWidth > 0) {
            if (tileHeight > 0) {
                    int x = (engine.dataShorts[index + 1] + engine.offsetX);
                    int y = engine.offsetY + GameEngine.scaleByCanvasWidth(engine.dataShorts[index + 2]);
                    if ((flags & 1024) != 0) {
                            // Wrap the origin back into the visible area
                            while (x > GameEngine.canvasWidth) {
                                // Steps are twice the canvas size; with width 240, x 700 becomes
                                // 220.
                                x = (x - (GameEngine.canvasWidth << 1));
                            }
                            while (x < -GameEngine.canvasWidth) {
                                x = (x + (GameEngine.canvasWidth << 1));
                            }
                            while (y > GameEngine.canvasHeight) {
                                y = (y - (GameEngine.canvasHeight << 1));
                            }
                            while (y < -GameEngine.canvasHeight) {
                                y = (y + (GameEngine.canvasHeight << 1));
                            }
                        }
                    int clipX = graphics.getClipX();
                    int clipY = graphics.getClipY();
                    int clipWidth = graphics.getClipWidth();
                    int clipHeight = graphics.getClipHeight();
                    int rows = engine.dataShorts[index + 5];
                    // Clips vertically to rows times tile height, scaled like y, while keeping the
                    // caller's horizontal extent; clipRect intersects with the current clip.
                    int areaHeight = GameEngine.scaleByCanvasWidth(rows * tileHeight);
                    graphics.clipRect(clipX, y, clipWidth, areaHeight);
                    // When scaling enlarges, the row count is recomputed from the scaled height
                    // plus one, so unscaled tiles fill the scaled area. Example: 3 rows of 20
                    // scaled to 72 give 72 / 20 + 1 = 4 rows.
                    if (GameEngine.scaleByCanvasWidth(100) > 100) {
                            rows = ((areaHeight / tileHeight) + 1);
                        }
                    int drawX = 0;
                    int row = 0;
                    while (row < rows) {
                        drawX = x;
                        // Rows go top to bottom, so the first row starting at or below the canvas
                        // bottom ends the loop.
                        if (y >= GameEngine.canvasHeight) {
                                break;
                            } else {
                            // Rows lying wholly above the top are skipped but still advance y.
                            if ((y + tileHeight) > 0) {
                                    int column = 0;
                                    while (column < engine.dataShorts[index + 4]) {
                                        // Once drawX passes the right edge, the remaining columns
                                        // are skipped without advancing drawX.
                                        if (drawX > GameEngine.canvasWidth) {
                                                } else {
                                                // The first column draws the left cap in place of a
                                                // tile and advances by the cap's width.
                                                if ((column == 0) && (leftCap >= 0)) {
                                                        if ((drawX + leftCapWidth) > 0) {
                                                                engine.drawHandleAt(graphics, leftCap, drawX, y);
                                                            }
                                                        drawX = (drawX + leftCapWidth);
                                                    } else {
                                                    // The last column draws the right cap; with a single
                                                    // column and both caps, only the left cap is drawn.
                                                    if ((column == (engine.dataShorts[index + 4] - 1)) && (rightCap >= 0)) {
                                                            if ((drawX + rightCapWidth) > 0) {
                                                                    engine.drawHandleAt(graphics, rightCap, drawX, y);
                                                                }
                                                            drawX = (drawX + rightCapWidth);
                                                        } else {
                                                        // Each image is drawn only if its right edge lies
                                                        // past x 0, but drawX advances either way.
                                                        if ((drawX + tileWidth) > 0) {
                                                                engine.drawHandleAt(graphics, tile, drawX, y);
                                                            }
                                                        drawX = (drawX + tileWidth);
                                                    }
                                                }
                                            }
                                        column++;
                                    }
                                }
                            y = (y + tileHeight);
                            row++;
                        }
                    }
                    // Restores the clip read before clipRect, undoing the vertical clipping.
                    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                }
        }
    return;
}
}
