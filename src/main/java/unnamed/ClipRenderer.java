/*
 * Sets the graphics clip for a node stored in the engine's shared short array, then paints the
 * node's children through the engine. The first short holds flags: bit 2048 resets the clip to the
 * whole canvas and returns, and a clear bit 1024 replaces the clip with the stored rectangle and
 * returns. With 1024 set, the children are painted. If 256 is also clear, the rectangle is first
 * intersected with the current clip, and the old clip is restored afterwards. The engine's clip
 * fields mirror what is set on the Graphics object.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ClipRenderer extends Renderable
{

public final void paint(Graphics graphics, int index, GameEngine engine) {
    // Node layout: flags, child count, x, y, width, height, four saved clip slots, then one child
    // handle per child from index+10.
    short flags = engine.dataShorts[index];
    short childCount = engine.dataShorts[index + 1];
    // Bit 2048 takes precedence over the others; nothing after it, children included, runs in that
    // case.
    if ((flags & 2048) != 0) {
            // Reset the clip to the whole area
            engine.clipX = 0;
            engine.clipY = 0;
            engine.clipWidth = GameEngine.canvasWidth;
            engine.clipHeight = GameEngine.canvasHeight;
            graphics.setClip(engine.clipX, engine.clipY, engine.clipWidth, engine.clipHeight);
            return;
        } else {
            if ((flags & 1024) == 0) {
                // Replace the clip with the stored rectangle
                engine.clipX = ((short) (engine.dataShorts[index + 2] + engine.offsetX));
                // Y and height are passed through scaleByCanvasWidth while x and width are used
                // raw; x and y are both shifted by the engine's offset.
                engine.clipY = ((short) (GameEngine.scaleByCanvasWidth(engine.dataShorts[index + 3]) + engine.offsetY));
                engine.clipWidth = engine.dataShorts[index + 4];
                engine.clipHeight = ((short) GameEngine.scaleByCanvasWidth(engine.dataShorts[index + 5]));
                graphics.setClip(engine.clipX, engine.clipY, engine.clipWidth, engine.clipHeight);
                return;
            } else {
                if ((flags & 256) == 0) {
                        // Intersect with the current clip, saving it for restoring after the children
                        short left = ((short) (engine.dataShorts[index + 2] + engine.offsetX));
                        short top = ((short) (GameEngine.scaleByCanvasWidth(engine.dataShorts[index + 3]) + engine.offsetY));
                        // The previous clip is written into the node itself, so the restore after
                        // the children reads back exactly these four values.
                        engine.dataShorts[index + 6] = engine.clipX;
                        engine.dataShorts[index + 7] = engine.clipY;
                        engine.dataShorts[index + 8] = engine.clipWidth;
                        engine.dataShorts[index + 9] = engine.clipHeight;
                        // Example: a clip at x 0 with width 240 and a left edge of 30 gives clip x
                        // 30 and width 210; a left edge at or before the clip start keeps the clip
                        // unchanged.
                        if (left > engine.clipX) {
                                engine.clipWidth -= left - engine.clipX;
                                engine.clipX = left;
                            }

                        if (top > engine.clipY) {
                                engine.clipHeight -= top - engine.clipY;
                                engine.clipY = top;
                            }

                        // The stored width and height cap the clip size, measured from the
                        // possibly moved clip start.
                        short width = engine.dataShorts[index + 4];
                        short height = ((short) GameEngine.scaleByCanvasWidth(engine.dataShorts[index + 5]));
                        if (width < engine.clipWidth) {
                                engine.clipWidth = width;
                            }

                        if (height < engine.clipHeight) {
                                engine.clipHeight = height;
                            }

                        // An empty intersection paints no children and skips setClip, but the
                        // saved clip is still restored below.
                        if (engine.clipWidth <= 0) {
                                childCount = 0;
                            } else {
                                if (engine.clipHeight <= 0) {
                                        childCount = 0;
                                    } else {
                                        graphics.setClip(engine.clipX, engine.clipY, engine.clipWidth, engine.clipHeight);
                                    }
                            }
                    }
            }
        }
    int child = 0;
    while (child < childCount) {
        engine.renderHandle(graphics, GameData.shortToChar(engine.dataShorts[index + 10 + child]));
        child++;
    }
    // Restores only in the no-256 case, which is the only path that saved the clip; with 256 set
    // the children ran under the unchanged clip.
    if ((flags & 256) == 0) {
            engine.clipX = engine.dataShorts[index + 6];
            engine.clipY = engine.dataShorts[index + 7];
            engine.clipWidth = engine.dataShorts[index + 8];
            engine.clipHeight = engine.dataShorts[index + 9];
            graphics.setClip(engine.clipX, engine.clipY, engine.clipWidth, engine.clipHeight);
        }
    return;
}
}
