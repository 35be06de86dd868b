/*
 * Keeps up to 25 buddy entries, each a name, a saved copy of that name and an int score, loaded
 * from the "buddys" record when the object is built. When the record exists, load reads a byte
 * count and then that many UTF name and int score pairs. When it does not exist, load writes the
 * current state back in the same layout.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class BuddyList {

    public byte count;
    public String[] names;
    private int[] ids;
    private String[] savedNames;
    private int[] scores;


    public BuddyList() {
        names = new String[25];
        savedNames = new String[25];
        scores = new int[25];
        ids = new int[25];

        // All 25 id slots start at -1.
        for (char c = 0; c < 25; c = (char) (1 + c)) {
            ids[c] = -1;
        }

        count = 0;

        // load must run after the arrays exist, because it writes into names, savedNames and
        // scores.
        load();
    }


    private void load() {
        DataInputStream stream = null;

        stream = GameEngine.openRecordInput("buddys");
        if (stream != null) {
            try {
                // The count comes first and bounds the loop that follows. Each entry is a UTF name
                // followed by an int score, in the order the write branch uses.
                count = stream.readByte();

                for (byte i = 0; i < count; i++) {
                    names[i] = stream.readUTF();
                    savedNames[i] = names[i];
                    scores[i] = stream.readInt();
                }

                stream.close();
            }
            catch (IOException ioe) {
                System.out.println("failed to load buddys file");
                ioe.printStackTrace();
            }
        }
        else {
            // No record exists yet, so this object's own state is written as the first one.
            BuddyList data = this;

            ByteArrayOutputStream s = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(s);

            try {
                // The count is written as a byte, as load reads it. The first write holds count 0.
                out.writeByte(data.count);

                for (char c = 0; c < data.count; c = (char) (1 + c)) {
                    out.writeUTF(data.names[c]);
                    out.writeInt(data.scores[c]);
                }

                GameEngine.saveRecord(s, "buddys");
                out.close();
            }
            catch (IOException ioe) {
                System.out.println("failed to write buddys file");
                ioe.printStackTrace();
            }
        }
    }

}
