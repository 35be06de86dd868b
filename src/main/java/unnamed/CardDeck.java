/*
 * Builds a 52-card draw order and deals from it. shuffle fills order with a random permutation of
 * 0..51 by repeatedly taking the k-th card not yet drawn. nextCard then hands the cards out in
 * that order through cursor and returns -1 once all 52 are gone. labelFor turns a value into a
 * label.
 */
package unnamed;

import java.util.Random;

public final class CardDeck {

    public int[] order;

    public int cursor;


    public CardDeck(GameEngine i) {
        cursor = 0;

        reset();
    }


    private void reset() {
        order = new int[52];

        // The bound '4' is char 52, so all 52 entries become -1.
        for (char c = 0; c < '4'; c = (char) (c + 1)) {
            order[c] = -1;
        }
    }

    public final void shuffle() {
        int curr = 0;
        int nextIndex = 0;
        int size = 52;

        int[] i = new int[52];

        for (int index = 0; index < 52; index++) {
            i[index] = index;
        }

        cursor = 0;

        reset();

        for (int index = 0; index < 52; index++) {
            // size drops from 52 to 1, so each pick is in 0..size-1 and the last pick is always 0.
            nextIndex = randomBelow(size--);
            int offset = 0;

            // Pick the nextIndex-th card that has not been drawn yet
            for (int nonRemovedIndex = 0;
                 nonRemovedIndex < 52; nonRemovedIndex++) {
                if (i[nonRemovedIndex] == -1) {
                    continue;
                }

                // offset counts the undrawn cards passed so far. For example, nextIndex 2 takes
                // the third card still left.
                if (offset++ >= nextIndex) {
                    curr = nonRemovedIndex;
                    break;
                }
            }

            order[index] = curr;
            i[curr] = -1;
        }
    }


    public static String labelFor(int value, GameEngine engine) {
        String label = null;

        if (value < 9) {
            // Values 0..8 become "2".."10". Values 9..12 come from engine strings 28..31. Any
            // other value returns null.
            label = new Integer(value + 2).toString();
        }
        else {
            switch (value) {
                case 9:
                    label = engine.strings[28];
                    break;

                case 10:
                    label = engine.strings[29];
                    break;

                case 11:
                    label = engine.strings[30];
                    break;

                case 12:
                    label = engine.strings[31];
                    break;
            }
        }

        return label;
    }

    public static int randomBelow(int maxValue) {
        int nextInt = (new Random()).nextInt();

        // The remainder lies in (-maxValue, maxValue), and a value that is not positive is
        // negated, so the result is in 0..maxValue-1. For example, -7 % 5 gives -2, which returns
        // 2.
        if ((nextInt %= maxValue) > 0) {
            return nextInt;
        }

        return -nextInt;
    }

    public final byte nextCard() {
        int card = -1;

        if (cursor < 52) {
            // After 52 cards, cursor stays at 52 and every call returns -1.
            card = order[cursor++];
        }

        return (byte) card;
    }
}
