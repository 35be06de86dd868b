package unnamed;

/**
 * Swaps an image in: image handle plus one, name offset in byteData, and the image's two offsets.
 */
public final class ImageCharFilter extends EventHandler {
    /**
     * The node is five shorts long, and process steps over the same five.
     */
    public final char advance(char index, GameEngine engine) {
        return (char)(index + 5);
    }

    public final char process(char index, char target, GameEngine engine) {
        if(engine.dirty) {
            // The name is stored as in loadImage: a signed length byte, the text from offset 3.
            int offset = engine.dataShorts[index + 2];
            String name = new String(engine.byteData, offset + 3, Math.abs(engine.byteData[offset])) + ".png";
            // The handle is stored plus one, so one is taken off before the swap.
            engine.swapInImage(name, engine.dataShorts[index + 1] - 1, index);
        }

        return (char)(index + 5);
    }
}
