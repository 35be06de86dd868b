/*
 * Plays ring-game hands through the Holdem helpers: ring() seats six players of 5000 chips, deal()
 * rigs hole and board cards, and runTo and step push frames until the table reaches a given state
 * number, answering for the human and the computer seats. Tests read HoldemTable and HoldemSeat
 * fields directly: pot, potChips, lastBet and spareState, which holds each seat's share at the
 * showdown. As the tests use them, state 1 lies between hands, 2 has the blinds posted, 13 has the
 * shares set and 19 has them paid. Chip totals are checked to stay constant.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The ring game (mode 9): hands dealt, bet, shown down and paid as HoldemTable and GameController2 run them. */
@RunWith(Emu.class)
public class HoldemTableTest {

    // Holdem.ring() seats six players with 5000 chips each
    @Test
    public void aHandGoesFromBlindsToPayingTheBestHand() throws Exception {
        HoldemTable table = Holdem.ring();
        // Seat 1's aces with the board's Ah Ad make four of a kind (7), beating seat 0's kings
        // full (6).
        Holdem.deal(table, -1, new String[] {"Ks Kc", "As Ac", "2h 3d", "4h 5c", "2d 3c", "4d 5h"}, "Ah Ad 7c 8d Kh");
        assertEquals(table.smallBlind + table.bigBlind, table.pot);
        // Six stacks of 5000 give 30000, which stacks plus pot must keep while no one leaves.
        assertEquals(30000, Holdem.chips(table));
        Holdem.runTo(table, 13, Holdem.CALL, 3000);
        assertEquals(7, table.seats[1].hand.category);
        assertEquals(6, table.seats[0].hand.category);
        int pot = table.pot;
        int before = table.seats[1].potChips;
        assertTrue(table.seats[0].active);
        // At state 13 only the winner's spareState holds the pot; by state 19 it has moved into
        // potChips.
        assertEquals(pot, table.seats[1].spareState);
        assertEquals(0, table.seats[0].spareState);
        Holdem.runTo(table, 19, Holdem.CALL, 1000);
        assertEquals(0, table.pot);
        assertEquals(before + pot, table.seats[1].potChips);
        assertEquals(30000, Holdem.chips(table));
    }

    @Test
    public void aTiedShowdownSplitsThePot() throws Exception {
        HoldemTable table = Holdem.ring();
        // Seats 1 and 2 both make the ace-high straight with a ten and the board's A K Q J; seat
        // 0's three threes lose.
        Holdem.deal(table, -1, new String[] {"3s 3d", "Ts Tc", "Th Td", "7c 2d", "7d 2h", "7h 2s"}, "Ah Kd Qc Js 3h");
        Holdem.runTo(table, 13, Holdem.CALL, 3000);
        int pot = table.pot;
        int before1 = table.seats[1].potChips;
        int before2 = table.seats[2].potChips;
        assertEquals(4, table.seats[1].hand.category);
        assertEquals(pot, table.seats[1].spareState + table.seats[2].spareState);
        // An odd pot leaves the two shares at most one chip apart.
        assertTrue(Math.abs(table.seats[1].spareState - table.seats[2].spareState) <= 1);
        assertEquals(0, table.seats[0].spareState);
        Holdem.runTo(table, 19, Holdem.CALL, 1000);
        assertEquals(before1 + before2 + pot, table.seats[1].potChips + table.seats[2].potChips);
        assertEquals(30000, Holdem.chips(table));
    }

    @Test
    public void computerPlayersBetUntilEachRoundIsClosed() throws Exception {
        HoldemTable table = Holdem.ring();
        // All-null hole cards and an empty board rig nothing: cards("") gives (0 + 1) / 3 = 0
        // cards.
        Holdem.deal(table, -1, new String[6], "");
        int closed = 0;
        for (int f = 0; f < 3000 && table.state != 19; f++) {
            int state = table.state;
            Holdem.step(table, Holdem.FOLD);
            // Leaving state 4, 7, 9 or 11 is taken as a betting round closing; every computer seat
            // still active with chips left must then have matched currentBet.
            if (state != table.state && (state == 4 || state == 7 || state == 9 || state == 11)) {
                closed++;
                for (int s = 1; s < 6; s++) {
                    HoldemSeat seat = table.seats[s];
                    assertTrue("seat " + s + " owes chips", !seat.active || seat.potChips == 0 || seat.lastBet == table.currentBet);
                }
            }
        }
        assertEquals(19, table.state);
        assertTrue(closed >= 1);
        assertEquals(30000, Holdem.chips(table));
    }

    @Test
    public void anAllInStackWinsOnlyTheMainPot() throws Exception {
        HoldemTable table = Holdem.ring();
        Holdem.runTo(table, 1, Holdem.CALL, 10);
        // Seat 2 is cut to 300 before the deal, so it can win at most 300 from each seat.
        table.seats[2].potChips = 300;
        int[] start = new int[6];
        for (int s = 0; s < 6; s++) {
            start[s] = table.seats[s].potChips;
        }
        Holdem.deal(table, 3, new String[] {"Qs Qc", "Ks Kc", "As Ac", "8s 3c", "6d 4c", "9c 4h"}, "Ah Ad Kh 7c 2d");
        Holdem.runTo(table, 13, Holdem.CALL, 3000);
        int main = 0;
        // The main pot is each seat's contribution capped at 300; seat 2's four aces take it and
        // seat 1's kings full take the rest.
        for (int s = 0; s < 6; s++) {
            main += Math.min(start[s] - table.seats[s].potChips, 300);
        }
        assertEquals(main, table.seats[2].spareState);
        assertEquals(table.pot - main, table.seats[1].spareState);
        assertEquals(0, table.seats[0].spareState);
        Holdem.runTo(table, 19, Holdem.CALL, 1000);
        // 25300 is five stacks of 5000 plus seat 2's 300.
        assertEquals(25300, Holdem.chips(table));
    }

    @Test
    public void theOddChipOfASplitPotGoesToAWinner() throws Exception {
        HoldemTable table = Holdem.ring();
        // The rigged deal only gets the table to state 4; the showdown is then built by hand
        // below.
        Holdem.deal(table, -1, new String[] {"Ks Kd", "As Ad", "Ac Ah", "8s 3c", "6d 4c", "9c 4h"}, "2c 7d 9h Js 4d");
        Holdem.runTo(table, 4, Holdem.CALL, 3000);
        for (int card : Holdem.cards("2c 7d 9h")) {
            table.board.addCard((byte) card, false);
        }
        // seats 0-2 show down for a pot of 175 that seats 1 and 2 split; seat 0, first after the dealer, lost
        for (int s = 0; s < 6; s++) {
            table.seats[s].active = s < 3;
            table.seats[s].street = 0;
        }
        table.street = 0;
        table.betAmounts[0] = 175;
        table.pot = 175;
        table.dealerSeat = 5;
        table.awardPot();
        assertEquals(175, table.seats[1].spareState + table.seats[2].spareState);
    }

    @Test
    public void playersAllInStayInTheHandTillTheShowdown() throws Exception {
        HoldemTable table = Holdem.ring();
        Holdem.runTo(table, 1, Holdem.CALL, 10);
        // Seats 3 to 5 start the hand with 300 each.
        for (int s = 3; s < 6; s++) {
            table.seats[s].potChips = 300;
        }
        Holdem.deal(table, 4, new String[] {"As Ac", "7d 3c", "8h 3d", "9c 4d", "Tc 4h", "Jc 5d"}, "Ad Ah 7c 8d 2s");
        while (!(table.actingSeat == 0 && table.waiting && table.timer < 0)) {
            Holdem.step(table, Holdem.CALL);
        }
        // Ids 11 then 12 give the human's move; by the end seat 0 gains exactly the 900 of the
        // three short stacks.
        Phone.engine.setSceneById((short) 11);
        Phone.engine.setSceneById((short) 12);
        Holdem.runTo(table, 13, Holdem.CALL, 3000);
        for (int s = 3; s < 6; s++) {
            assertEquals(0, table.seats[s].potChips);
            assertTrue(table.seats[s].active);
        }
        Holdem.runTo(table, 19, Holdem.CALL, 1000);
        assertEquals(5900, table.seats[0].potChips);
        // 15900 is three stacks of 5000 plus the three stacks of 300.
        assertEquals(15900, Holdem.chips(table));
    }

    @Test
    public void theBlindsDoubleEveryFifteenHands() throws Exception {
        HoldemTable table = Holdem.ring();
        Holdem.runTo(table, 1, Holdem.CALL, 10);
        // handNumber 15 when the next deal starts doubles the blinds to 50 and 100; the pot of 150
        // is just the two blinds.
        table.handNumber = 15;
        Holdem.runTo(table, 2, Holdem.CALL, 10);
        assertEquals(50, table.smallBlind);
        assertEquals(100, table.bigBlind);
        assertEquals(150, table.pot);
    }

    @Test
    public void aReRaiseByTheBigBlindLiftsTheBet() throws Exception {
        HoldemTable table = Holdem.ring();
        // A big blind after seat 5 puts it on seat 0, the human.
        Holdem.deal(table, 5, new String[] {"Ks Qs", "As Ac", "7c 2d", "7d 2h", "7h 2s", "7s 2c"}, "");
        assertEquals(0, table.bigBlindSeat);
        while (!(table.actingSeat == 0 && table.waiting && table.timer < 0)) {
            Holdem.step(table, Holdem.CALL);
        }
        assertEquals(100, table.currentBet);
        // Id 5 then LEFT sets the raise amount in string 636 to 100, and id 12 places it: lastBet
        // and currentBet become 150, a raise of 50 over 100.
        Phone.engine.setSceneById((short) 5);
        Phone.action(Canvas.LEFT);
        assertEquals("100", Phone.engine.strings[636]);
        Phone.engine.setSceneById((short) 12);
        assertEquals(150, table.seats[0].lastBet);
        assertEquals(150, table.currentBet);
        // the next seat's re-raise by 25, less than the last raise (50), is refused
        assertFalse(table.placeBet(150 - table.seats[table.actingSeat].lastBet + 25));
        assertEquals(150, table.currentBet);
    }

    @Test
    public void aComputerAllInFromTheBigBlindPutsInItsWholeStack() throws Exception {
        HoldemTable table = Holdem.ring();
        Holdem.runTo(table, 1, Holdem.CALL, 10);
        // Seat 1's stack is cut to 380, and a big blind after seat 0 puts it on seat 1.
        table.seats[1].potChips = 380;
        Holdem.deal(table, 0, new String[] {"Ks Qs", "As Ac", "7c 2d", "7d 2h", "7h 2s", "7s 2c"}, "");
        while (!(table.actingSeat == 0 && table.waiting && table.timer < 0)) {
            Holdem.step(table, Holdem.CALL);
        }
        // The human raises with 275 written in string 636; stepping goes on until seat 1 leaves
        // bettingPhase 8, after which its whole 380 must be in.
        Phone.engine.setString(636, "275");
        Phone.engine.setSceneById((short) 12);
        while (table.seats[1].bettingPhase == 8) {
            Holdem.step(table, Holdem.CALL);
        }
        assertEquals(0, table.seats[1].potChips);
        assertEquals(380, table.seats[1].lastBet);
    }

    @Test
    public void theTipForTheHumansFirstBetStaysShown() throws Exception {
        HoldemTable table = Holdem.ring();
        // String 445 is set before the deal; after the human's first call its text must be what
        // string 634 shows.
        Phone.engine.setString(445, "tip 1");
        Holdem.deal(table, -1, new String[6], "");
        while (!(table.actingSeat == 0 && table.waiting && table.timer < 0)) {
            Holdem.step(table, Holdem.CALL);
        }
        Phone.engine.setSceneById((short) Holdem.CALL);
        assertEquals("tip 1", Phone.engine.strings[634]);
    }

    @Test
    public void leavingTheTableBanksTheStack() throws Exception {
        HoldemTable table = Holdem.ring();
        Holdem.runTo(table, 2, Holdem.CALL, 10);
        int stack = table.seats[0].potChips;
        // Id 20 leaves the table: the stack moves to the saved gold, read back by a new
        // GameController.
        Phone.engine.setSceneById((short) 20);
        assertEquals(0, table.seats[0].potChips);
        assertEquals(stack, new GameController().gold);
    }

    @Test
    public void theStarKeyBetweenHandsIsIgnoredAndLeavingAnOnlineTableBanksNothing() throws Exception {
        HoldemTable table = Holdem.ring();
        // actingSeat is -1 between hands; the star press here must not change how play goes on.
        assertEquals(-1, table.actingSeat);
        Phone.press(Canvas.KEY_STAR);
        Holdem.runTo(table, 2, Holdem.CALL, 10);
        Scenery.events(new int[] {14});
        // Marked networked, leaving through the menu fires event 14 and banks nothing, so the
        // saved gold stays 0.
        Phone.engine.scene.currentPanel.networked = true;
        Phone.press(-7); // the menu
        Phone.frame();
        Phone.action(Canvas.DOWN);
        Phone.frame();
        Phone.action(Canvas.FIRE);
        Phone.frame();
        Phone.action(Canvas.FIRE); // leave
        Phone.frame();
        assertTrue(Scenery.fired(14));
        assertEquals(0, new GameController().gold);
    }

    @Test
    public void headsUpTheDealerPostsTheSmallBlind() throws Exception {
        HoldemTable table = Holdem.ring();
        Holdem.runTo(table, 1, Holdem.CALL, 10);
        // Only seats 0 and 1 stay waiting, so the table is heads-up when one advanceState posts
        // the blinds.
        for (int i = 2; i < 6; i++) {
            table.seats[i].waitingForAction = false;
        }
        table.advanceState();
        assertEquals(2, table.state);
        assertEquals(table.smallBlindSeat, table.dealerSeat);
        assertTrue(table.bigBlindSeat != table.dealerSeat);
    }

    @Test
    public void achievementsAreGrantedBetweenHandsAndSaved() throws Exception {
        HoldemTable table = Holdem.ring();
        // Seat 0's sevens with the board's 7c 7s make four of a kind against aces full and kings
        // full, a showdown won against two or more.
        Holdem.deal(table, -1, new String[] {"7h 7d", "As Ac", "Ks Kc", "8c 3d", "9c 4d", "Tc 5d"}, "Ah Kd 7c 7s 2d");
        Holdem.runTo(table, 19, Holdem.CALL, 3000);
        assertTrue(table.seats[0].potChips > 5000);
        // Nothing is unlocked at state 19; the grant shows up only after the table reaches state 1
        // again.
        assertEquals(0, new Achievements(Phone.engine).unlockedMask);
        Holdem.runTo(table, 1, Holdem.CALL, 1000);
        // won a showdown against two or more
        assertTrue((new Achievements(Phone.engine).unlockedMask & 2097152) != 0);
    }

    @Test
    public void aHandLostOnTheRiverAfterLeadingIsABadBeat() throws Exception {
        HoldemTable table = Holdem.ring();
        // Seat 0's aces lead with three of a kind until the river Th gives seat 1's 9h 8h a heart
        // flush (5).
        Holdem.deal(table, -1, new String[] {"As Ac", "9h 8h", "Jc 6d", "Qc 6s", "Kc 5d", "Js 5s"}, "Ah 7h 2c 3d Th");
        Holdem.runTo(table, 13, Holdem.CALL, 3000);
        assertTrue(table.seats[1].active);
        assertEquals(5, table.seats[1].hand.category);
        // Stepping stops at state 17 or, failing that, at the next state 1.
        while (table.state != 17 && table.state != 1) {
            Holdem.step(table, Holdem.CALL);
        }
        assertTrue((new Achievements(Phone.engine).unlockedMask & 8192) != 0);
    }

    @Test
    public void theTrialStopsPlayAfterThreeHands() throws Exception {
        // the prompt (event 52) is a script of the data file; the table itself must deal no fourth hand
        HoldemTable table = Holdem.ring();
        for (int hand = 1; hand <= 3; hand++) {
            // Each hand runs to state 2 with the blinds posted and back to 1, the human folding.
            Holdem.runTo(table, 2, Holdem.FOLD, 3000);
            Holdem.runTo(table, 1, Holdem.FOLD, 3000);
        }
        // 300 more frames must leave the table between hands, with no pot and no card in seat 0's
        // first slot.
        Phone.frames(300);
        assertEquals(1, table.state);
        assertEquals(0, table.pot);
        assertEquals(-1, table.seats[0].cardValues[0]);
    }

    // strings 685-693: royal flush, straight flush, flush, four of a kind, full house, straight, three of a kind,
    // two pair, pair
    private static final int[] PANEL = {9, 8, 5, 7, 6, 4, 3, 2, 1};

    @Test
    public void theOddsPanelAddsUpBeforeAndAfterTheFlop() throws Exception {
        HoldemTable table = Holdem.ring();
        Phone.engine.scene.hintsEnabled = true;
        Holdem.deal(table, -1, new String[] {"7s 7h", null, null, null, null, null}, "Kd 7c 2h");
        int[] hole = Holdem.cards("7s 7h");
        while (!(table.state == 3 && table.oddsComputed)) {
            Holdem.step(table, Holdem.CALL);
        }
        // before the flop the panel samples deals; a pocket pair is at least a pair, so the shares make 100%
        HoldemTable scratch = new HoldemTable(Phone.engine);
        int[] sampled = new int[10];
        // Seed 5 makes the 2000 samples repeatable; each of the five cards is redrawn until it is
        // not already among the seven.
        java.util.Random random = new java.util.Random(5);
        for (int n = 0; n < 2000; n++) {
            int[] seven = {hole[0], hole[1], -1, -1, -1, -1, -1};
            for (int i = 2; i < 7; i++) {
                do {
                    seven[i] = random.nextInt(52);
                } while (dealt(seven, i, seven[i]));
            }
            sampled[Holdem.best(scratch, 0, seven).category]++;
        }
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            int shown = percent(Phone.engine.strings[685 + i]);
            sum += shown;
            // Shown values are tenths of a percent and 2000 sampled counts halve to the same
            // scale; each share may be 70 tenths off.
            assertTrue("odds " + (685 + i), Math.abs(shown - sampled[PANEL[i]] / 2) <= 70);
        }
        // The nine shares must sum to 1000 tenths within 5, allowing for rounding.
        assertTrue("sum " + sum, Math.abs(1000 - sum) <= 5);
        Phone.action(Canvas.FIRE);
        assertEquals(4, table.state);
        while (!(table.state == 6 && table.oddsComputed)) {
            Holdem.step(table, Holdem.CALL);
        }
        // after the flop every turn and river is counted: the shares are exact
        int[] counted = new int[10];
        int[] seven = {hole[0], hole[1], table.board.cardAt(0), table.board.cardAt(1), table.board.cardAt(2), 0, 0};
        for (int turn = 0; turn < 52; turn++) {
            for (int river = turn + 1; river < 52; river++) {
                seven[5] = turn;
                seven[6] = river;
                // Only the five known cards are checked; turn below river means no pair is counted
                // twice.
                if (!dealt(seven, 5, turn) && !dealt(seven, 5, river)) {
                    counted[Holdem.best(scratch, 0, seven).category]++;
                }
            }
        }
        for (int i = 0; i < 9; i++) {
            // 47 unseen cards give 47 * 46 / 2 = 1081 turn-and-river pairs; adding 540 rounds the
            // tenths to the nearest.
            assertEquals(HandEvaluator.formatOdds((counted[PANEL[i]] * 1000 + 540) / 1081), Phone.engine.strings[685 + i]);
        }
    }

    /**
     * Searches only the first count entries of cards.
     */
    private static boolean dealt(int[] cards, int count, int card) {
        for (int i = 0; i < count; i++) {
            if (cards[i] == card) {
                return true;
            }
        }
        return false;
    }

    private static int percent(String text) {
        // Reads "12.3" as 123: the whole part times ten plus the first digit after the point; any
        // later digits are dropped.
        return Integer.parseInt(text.substring(0, text.indexOf('.'))) * 10 + text.charAt(text.indexOf('.') + 1) - '0';
    }
}
