package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One element of a server reply: an integer tag, its text and its child elements.
 * On the wire: tag (u16), text (UTF), child count (u16), then the children.
 */
public final class BinXmlDocument {

    private int tag;
    private String text;
    private BinXmlDocument[] children;

    BinXmlDocument(DataInputStream in) throws IOException {
        tag = in.readUnsignedShort();
        text = in.readUTF();
        // The child count comes before any child, and each child is a whole element read
        // recursively, so the stream is depth-first.
        children = new BinXmlDocument[in.readUnsignedShort()];
        for (int i = 0; i < children.length; i++) {
            children[i] = new BinXmlDocument(in);
        }
    }

    /**
     * Returns the next direct child with this tag after the given child (null searches from the
     * first child), or null if there is none.
     */
    public final BinXmlDocument findChild(int tag, BinXmlDocument after) {
        int i = 0;
        // If after is not a child, i ends at children.length and the step below moves it one past,
        // so the search finds nothing and returns null.
        if (after != null) {
            while (i < children.length && children[i] != after) {
                i++;
            }
            i++;
        }
        for (; i < children.length; i++) {
            // Only direct children are searched, never grandchildren.
            if (children[i].tag == tag) {
                return children[i];
            }
        }
        return null;
    }

    public final String asString() {
        return text;
    }

    /**
     * The text as an int; 0 when it is empty or not a number.
     */
    public final int asInt() {
        try {
            return Integer.parseInt(text);
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }
}
