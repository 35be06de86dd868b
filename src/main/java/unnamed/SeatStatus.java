package unnamed;

/**
 * The computer player of one seat. Each choice returns -1 to fold, 0 to check (only when nothing is
 * owed) or the chips to put in now: the call, more to raise, the whole stack for all-in. The hand
 * is rated as a rough chance to win in percent and set against the share of the pot a call costs.
 * aggression (0-4) makes the seat raise and bluff sooner, looseness (0-4) makes it call wider.
 */
public final class SeatStatus {

    // rating of a made hand by category, high card to royal flush
    private static final int[] CATEGORY_STRENGTH = {15, 45, 65, 75, 82, 85, 92, 97, 99, 100};

    private HoldemSeat seat;

    public SeatStatus(HoldemSeat seat) {
        this.seat = seat;
    }

    // before the flop: from the hole cards, later seats after the dealer play a little wider
    public int chooseBet() {
        // Example: a hole score of 20 gives 30 + 30 = 60 before the seat's position is added.
        int strength = 30 + HandEvaluator.holeScore(this.seat.cardValues[0], this.seat.cardValues[1]) * 3 / 2;
        return this.decide(strength + this.seat.session.stepsToSeat(this.seat.seatIndex, false));
    }

    // after the flop: from the seat's best hand so far
    public int chooseAlternativeBet() {
        HandEvaluator hand = this.seat.hand;
        CardHand board = this.seat.session.board;
        // A category below 0 means no made hand yet, and it is rated like high card.
        int strength = hand.category < 0 ? 15 : CATEGORY_STRENGTH[hand.category];
        int top = -1;
        int[] suits = new int[4];

        for (int i = 0; i < board.count; i++) {
            byte card = board.cardAt(i);
            // card % 13 is the rank and card / 13 the suit. top ends as the board's highest rank,
            // or -1 on an empty board.
            if (card % 13 > top) {
                top = card % 13;
            }

            suits[card / 13]++;
        }

        if (hand.category >= 1 && hand.category <= 3 && !this.holds(hand.kickers[0])
                && (hand.category != 2 || !this.holds(hand.kickers[2]))) {
            // the pairs or trips are all on the board, shared by everyone
            strength = 20;
        } else if (hand.category == 1 && hand.kickers[0] >= top) {
            // top pair or an overpair
            strength += 10;
        }

        // four to a flush with cards still to come
        byte card0 = this.seat.cardValues[0];
        byte card1 = this.seat.cardValues[1];
        // The hole cards are counted only after the board scan, so top stays a board rank.
        suits[card0 / 13]++;
        suits[card1 / 13]++;
        if (board.count < 5 && hand.category < 5 && strength < 40 && (suits[card0 / 13] == 4 || suits[card1 / 13] == 4)) {
            strength = 40;
        }

        return this.decide(strength);
    }

    private boolean holds(int rank) {
        return this.seat.cardValues[0] % 13 == rank || this.seat.cardValues[1] % 13 == rank;
    }

    private int decide(int strength) {
        HoldemTable table = this.seat.session;
        int toCall = table.maxCallable(this.seat.seatIndex);
        // Seated players minus this seat and one opponent. Example: with five seated and looseness
        // 2, strength changes by 4 - 4 - 6 = -6.
        int others = table.countSeated(true) - 2;
        // each opponent past the first costs a little, up to four
        strength += 2 * this.seat.looseness - 4 - 2 * (others > 4 ? 4 : others);
        // Example: aggression 4 raises from 60, and aggression 0 from 72.
        int raiseFrom = 72 - 3 * this.seat.aggression;
        // a seat that has already put in more than the big blind this street raises again only
        // with a strong hand
        if (this.seat.lastBet > table.bigBlind) {
            raiseFrom += 15;
        }

        // betRound bit 2 is cleared when the seat may call but not raise
        if ((this.seat.betRound & 2) != 0 && this.seat.potChips > toCall
                && (strength >= raiseFrom || toCall == 0 && CardDeck.randomBelow(20) < this.seat.aggression)) {
            return this.raise(toCall, strength);
        }

        if (toCall == 0) {
            return 0;
        }

        // call when the chance to win covers the share of the pot the call makes
        if (strength >= toCall * 100 / (table.pot + toCall)) {
            return toCall;
        }

        return -1;
    }

    private int raise(int toCall, int strength) {
        HoldemTable table = this.seat.session;
        int bigBlind = table.bigBlind;
        int size = table.callAmount > bigBlind ? table.callAmount : bigBlind;
        // strong hands bet at least half the pot
        if (strength >= 80 && size < table.pot / 2) {
            size = table.pot / 2;
        }

        int amount = toCall + size;
        // GameController2 cuts a raise above the big blind down to whole big blinds, so round up
        int over = (amount - this.seat.lastBet) % bigBlind;
        if (amount - this.seat.lastBet > bigBlind && over > 0) {
            amount += bigBlind - over;
        }

        // all-in rather than keep less than a big blind back
        if (amount > this.seat.potChips - bigBlind) {
            return this.seat.potChips;
        }

        return amount;
    }
}
