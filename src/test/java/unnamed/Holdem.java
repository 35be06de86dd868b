package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Drives the ring game (mode 9) as its scripts do: action 1 when a card's deal animation ends,
 * action 2 to cut a computer player's thinking time, the human's call (6) or fold (8). Run under Emu.
 */
final class Holdem {
    /**
     * Scene ids sent to setSceneById for the human's move.
     */
    static final int CALL = 6, FOLD = 8;

    private Holdem() {
    }

    /** Boots, opens the ring game from its scene id (17 -> mode 9) and fills every seat. */
    static HoldemTable ring() throws Exception {
        Phone.boot();
        Phone.open((short) 17);
        HoldemTable table = controller().battle;
        // Only seats with no player get one. Every new player starts with startingChips[0].
        for (int i = 1; i < 6; i++) {
            if (!table.seats[i].waitingForAction) {
                table.seats[i].seatPlayer("P" + i, (byte) 2, table.startingChips[0], -1);
            }
        }
        return table;
    }

    static GameController2 controller() {
        return (GameController2) Phone.engine.scene.stateHolder.current;
    }

    /** Runs frames until the table reaches state (at most max frames); the human plays humanAction. */
    static void runTo(HoldemTable table, int state, int humanAction, int max) {
        // One step is one frame. The loop stops on the first frame the state matches.
        for (int f = 0; f < max && table.state != state; f++) {
            step(table, humanAction);
        }
        if (table.state != state) {
            throw new AssertionError("state " + table.state + " instead of " + state);
        }
    }

    static void step(HoldemTable table, int humanAction) {
        GameEngine engine = Phone.engine;
        // Scene 1 ends the deal animation. Without it, states 2 and 5 would not move on.
        if ((table.state == 2 || table.state == 5) && !table.needsRedraw) {
            engine.setSceneById((short) 1);
        }
        if (table.waiting && table.state >= 4 && table.state <= 11 && table.timer < 0) {
            // Betting states 4 to 11 wait on the actor. The human's seat 0 plays humanAction, and
            // any other seat has its thinking time cut with scene 2.
            engine.setSceneById(table.actingSeat == 0 ? (short) humanAction : (short) 2);
        }
        // From state 12 on, except 16, FIRE is pressed once the timer falls under 140.
        if (table.state >= 12 && table.state != 16 && table.timer < 140) {
            Phone.action(Canvas.FIRE);
        }
        Phone.frame();
    }

    /**
     * Plays on to the next deal with the big blind on the seat after bigBlindBefore (-1: where the table
     * puts it) and the cards rigged as rig does; returns in state 2, the blinds posted, nothing dealt.
     */
    static void deal(HoldemTable table, int bigBlindBefore, String[] hole, String board) {
        // State 1 shuffles the deck. The big blind must be set before state 2 posts it.
        runTo(table, 1, CALL, 3000);
        if (bigBlindBefore >= 0) {
            table.bigBlindSeat = (byte) bigBlindBefore;
        }
        runTo(table, 2, CALL, 10);
        int[][] cards = new int[6][];
        for (int s = 0; s < 6; s++) {
            cards[s] = hole[s] == null ? null : cards(hole[s]);
        }
        rig(table, cards, cards(board));
    }

    /** "As Td 2c" as card numbers: rank 23456789TJQKA, suit s c h d. */
    static int[] cards(String text) {
        // Three characters per card, counting the separator. "As Td 2c" has length 8, so (8 + 1) /
        // 3 = 3 cards; an empty string gives 0. "As" is 0 * 13 + 12 = 12.
        int[] cards = new int[(text.length() + 1) / 3];
        for (int i = 0; i < cards.length; i++) {
            cards[i] = "schd".indexOf(text.charAt(3 * i + 1)) * 13 + "23456789TJQKA".indexOf(text.charAt(3 * i));
        }
        return cards;
    }

    /**
     * Stacks the deck just shuffled in state 1 (the table is in state 2, nothing dealt yet): hole[s] are seat
     * s's two cards (null: any), then the five board cards; the other cards keep their shuffled order. Cards go
     * out one at a time from the acting seat on.
     */
    static void rig(HoldemTable table, int[][] hole, int[] board) {
        int n = 0;
        int[] seats = new int[6];
        // The seats dealt in, in dealing order from actingSeat. n is their count.
        for (int s = table.actingSeat, k = 0; k < 6; k++, s = (s + 1) % 6) {
            if (table.seats[s].waitingForAction && table.seats[s].active) {
                seats[n++] = s;
            }
        }
        int[] order = new int[52];
        boolean[] used = new boolean[52];
        for (int i = 0; i < 52; i++) {
            // Hole cards go one per seat per pass. Card i goes to seats[i % n] as its (i / n)th
            // card, so with n = 6, cards 0 to 5 are first cards. The board follows directly, and
            // -1 marks a free place.
            int[] cards = i < 2 * n ? hole[seats[i % n]] : null;
            order[i] = i < 2 * n ? (cards == null ? -1 : cards[i / n]) : i - 2 * n < board.length ? board[i - 2 * n] : -1;
            if (order[i] >= 0) {
                used[order[i]] = true;
            }
        }
        // Free places take the shuffled cards in order, skipping cards already placed, so each of
        // the 52 appears exactly once.
        for (int i = 0, k = 0; i < 52; i++) {
            while (order[i] < 0) {
                int card = table.deck.order[k++];
                if (!used[card]) {
                    used[card] = true;
                    order[i] = card;
                }
            }
        }
        table.deck.order = order;
        // Dealing starts at the top of the rigged order.
        table.deck.cursor = 0;
    }

    /**
     * Pot plus all stacks: the total that must never change while a hand plays.
     */
    static int chips(HoldemTable table) {
        int sum = table.pot;
        for (int i = 0; i < 6; i++) {
            sum += table.seats[i].potChips;
        }
        return sum;
    }

    /** The best hand evaluateHand finds for seat's two hole cards and the board (seven cards in all). */
    static HandEvaluator best(HoldemTable table, int seat, int[] seven) {
        HoldemSeat player = table.seats[seat];
        // evaluateHand works on an active seat. A new evaluator leaves nothing from an earlier
        // hand.
        player.active = true;
        player.hand = new HandEvaluator(Phone.engine);
        player.cardValues[0] = (byte) seven[0];
        player.cardValues[1] = (byte) seven[1];
        for (int i = 0; i < 5; i++) {
            table.board.slotStates[i] = (byte) seven[2 + i];
        }
        table.evaluateHand(seat);
        return player.hand;
    }
}
