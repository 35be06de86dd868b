/*
 * Checks hand ranking through Holdem.best, which puts two hole cards and five board cards on one
 * seat and runs evaluateHand, then reads the seat's HandEvaluator. Categories run from 0 for high
 * card to 9 for a royal flush, and kickers are rank indexes, 0 for a two up to 12 for an ace, in
 * the order the five cards compare. winner() evaluates two seats over one board and lets
 * compareHands pick the winning seat or -1 for a split.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Ranking rules: HoldemTable.evaluateHand picks the best five of seven cards, compareHands decides the pot. */
@RunWith(Emu.class)
public class HandRankTest {

    private static HandEvaluator best(HoldemTable table, int seat, String hole, String board) {
        return Holdem.best(table, seat, Holdem.cards(hole + " " + board));
    }

    private static void assertHand(HoldemTable table, String seven, int category, int[] kickers) {
        // The seven-card string splits at index 5: "As Jd" are the hole cards and the board starts
        // after the space at index 5.
        HandEvaluator hand = best(table, 0, seven.substring(0, 5), seven.substring(6));
        assertEquals(seven, category, hand.category);
        for (int k = 0; k < 5; k++) {
            assertEquals(seven + " kicker " + k, kickers[k], hand.kickers[k]);
        }
    }

    @Test
    public void everyCategoryKeepsItsBestFiveCards() throws Exception {
        HoldemTable table = Holdem.ring();
        assertHand(table, "As Jd 9h 7c 4s 3d 2h", 0, new int[] {12, 9, 7, 5, 2});
        assertHand(table, "Ks Kd 9h 7c 4s 3d 2h", 1, new int[] {11, 11, 7, 5, 2});
        assertHand(table, "Ks Kd 9h 9c 4s 4d Ah", 2, new int[] {11, 11, 7, 7, 12});
        assertHand(table, "7s 7d 7h Kc 4s 3d 2h", 3, new int[] {5, 5, 5, 11, 2});
        assertHand(table, "9s 8d 7h 6c 5s 2d 2h", 4, new int[] {7, 6, 5, 4, 3});
        assertHand(table, "As 2d 3h 4c 5s 9d Kh", 4, new int[] {12, 3, 2, 1, 0});
        // With a six the six-high straight is chosen over the wheel, so the kickers start at 4.
        assertHand(table, "As 2d 3h 4c 5s 6d Kh", 4, new int[] {4, 3, 2, 1, 0});
        assertHand(table, "As Js 9s 7s 4s 3s 2h", 5, new int[] {12, 9, 7, 5, 2});
        assertHand(table, "7s 7d 7h Kc Ks Kd 2h", 6, new int[] {11, 11, 11, 5, 5});
        assertHand(table, "7s 7d 7h 7c Ks 3d Ah", 7, new int[] {5, 5, 5, 5, 12});
        assertHand(table, "9s 8s 7s 6s 5s Ts 2h", 8, new int[] {8, 7, 6, 5, 4});
        assertHand(table, "As 2s 3s 4s 5s 9d Kh", 8, new int[] {3, 2, 1, 0, 12});
        assertHand(table, "As Ks Qs Js Ts 9s 2h", 9, new int[] {12, 11, 10, 9, 8});
    }

    private static int winner(HoldemTable table, String hole1, String hole2, String board) {
        // Both seats share the table's board; the second call writes the same five cards again, so
        // both hands are built on one board.
        best(table, 1, hole1, board);
        best(table, 2, hole2, board);
        return table.compareHands((byte) 1, (byte) 2, true);
    }

    @Test
    public void kickersDecideAndTheWheelIsTheLowestStraight() throws Exception {
        HoldemTable table = Holdem.ring();
        assertEquals(1, winner(table, "Kd Qh", "Kh Jc", "Ks 9d 7h 4c 2s"));
        assertEquals(2, winner(table, "Qd Qh", "Kd 2c", "Ks 9d 7h 4c 2s"));
        assertEquals(1, winner(table, "Ad 9c", "Kd 9h", "9s 7d 7h 4c 2s"));
        // Both make ace-high heart flushes A K Q 6 and differ only in the fifth card: 5 beats 4.
        assertEquals(2, winner(table, "4h Tc", "5h 3c", "Ah Kh Qh 6h 2s"));
        assertEquals(1, winner(table, "Kd Kc", "Qd Qc", "Ks Qs 2h 2c 3d"));
        // Seat 1's wheel loses to seat 2's six-high straight.
        assertEquals(2, winner(table, "As 5c", "5d 6h", "2s 3d 4h 9c Kd"));
        assertEquals(1, winner(table, "As 5c", "Kc Kh", "2s 3d 4h 9c Kd"));
        // Seat 2's 6c makes a six-high straight flush in clubs, beating seat 1's ace-low one.
        assertEquals(2, winner(table, "Ac Kd", "6c Td", "2c 3c 4c 5c 9h"));
        // equal best five: a split
        assertEquals(-1, winner(table, "2c 3d", "4c 5d", "As Ks Qd Jh Tc"));
        // Both play Kd Kh 9s 9c with an ace; the 3 and 4 do not play, so it splits.
        assertEquals(-1, winner(table, "Ad 3c", "Ah 4c", "Kd Kh 9s 9c 7d"));
    }
}
