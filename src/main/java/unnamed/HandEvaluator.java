package unnamed;

import java.util.Random;

/**
 * A seat's best five-card hand as HoldemTable.evaluateHand fills it: category -1 none yet, 0 high
 * card, 1 pair, 2 two pair, 3 three of a kind, 4 straight, 5 flush, 6 full house, 7 four of a kind,
 * 8 straight flush, 9 royal flush; kickers are ranks 0 (deuce) to 12 (ace), most significant first,
 * -1 for none. Also the odds panel and pre-flop advice for seat 0.
 */
public final class HandEvaluator {

    // deals drawn for the odds before the flop
    private static final int SAMPLES = 1000;

    public int category;
    public int[] kickers = new int[5];

    // how often each category is the best hand over the cards to come, for the cards last asked
    private int[] histogram;
    private int histogramTotal;
    private byte[] histogramCards;
    private int histogramStage;

    public HandEvaluator(GameEngine game) {
        // -1 everywhere means no hand has been evaluated yet, and any real category beats it.
        this.category = -1;

        for (int k = 0; k < 5; k++) {
            this.kickers[k] = -1;
        }
    }

    /**
     * 1 when this hand beats other, -1 when it loses, 0 for a tie. A wheel straight counts as a
     * straight to the five.
     */
    public int compareTo(HandEvaluator other) {
        if (this.category != other.category) {
            return this.category > other.category ? 1 : -1;
        }

        if (this.category == 4) {
            // A wheel stores the ace (12) first but ranks as a five (3), so it loses to a six-high
            // straight, whose top is 4.
            int high = this.isWheel() ? 3 : this.kickers[0];
            int otherHigh = other.isWheel() ? 3 : other.kickers[0];
            if (high != otherHigh) {
                return high > otherHigh ? 1 : -1;
            }
        }

        for (int k = 0; k < 5; k++) {
            if (this.kickers[k] != other.kickers[k]) {
                return this.kickers[k] > other.kickers[k] ? 1 : -1;
            }
        }

        return 0;
    }

    // A-5-4-3-2 as a plain straight stores the ace first
    public boolean isWheel() {
        return this.kickers[0] == 12 && this.kickers[1] == 3 && this.kickers[2] == 2 && this.kickers[3] == 1
                && this.kickers[4] == 0;
    }

    /*
     * Odds for seat 0: cards are the two hole cards and the three flop cards, -1 when unknown; stage
     * 0 is before the flop (sampled deals of the five board cards), 1 after it (every turn and river
     * pair). Each gives the chance, in tenths of a percent, that the best hand at the river is
     * exactly that category.
     */
    public int royalFlushOdds(byte[] cards, int stage) {
        return this.odds(cards, stage, 9);
    }

    public int straightOdds(byte[] cards, int stage, boolean flush) {
        return this.odds(cards, stage, flush ? 8 : 4);
    }

    public int flushOdds(byte[] cards, int stage) {
        return this.odds(cards, stage, 5);
    }

    public int fourOfAKindOdds(byte[] cards, int stage) {
        return this.odds(cards, stage, 7);
    }

    public int fullHouseOdds(byte[] cards, int stage) {
        return this.odds(cards, stage, 6);
    }

    public int threeOfAKindOdds(byte[] cards, int stage) {
        return this.odds(cards, stage, 3);
    }

    public int twoPairOdds(byte[] cards, int stage) {
        return this.odds(cards, stage, 2);
    }

    public int pairOdds(byte[] cards, int stage) {
        return this.odds(cards, stage, 1);
    }

    private int odds(byte[] cards, int stage, int wanted) {
        // The last count is reused while the stage and every card match, so all the odds of one
        // panel share a single count.
        boolean same = this.histogram != null && this.histogramStage == stage;

        for (int i = 0; same && i < cards.length; i++) {
            same = cards[i] == this.histogramCards[i];
        }

        if (!same) {
            this.countOutcomes(cards, stage);
        }

        // The result is rounded to the nearest tenth of a percent. For example, 37 of 1081 gives
        // (37000 + 540) / 1081 = 34, shown as 3.4%.
        return (this.histogram[wanted] * 1000 + this.histogramTotal / 2) / this.histogramTotal;
    }

    private void countOutcomes(byte[] cards, int stage) {
        this.histogram = new int[10];
        this.histogramTotal = 0;
        this.histogramStage = stage;
        this.histogramCards = new byte[cards.length];
        // The cards are copied, so later changes to the caller's array do not change what the next
        // cache check compares against.
        System.arraycopy(cards, 0, this.histogramCards, 0, cards.length);

        byte[] hand = new byte[7];
        boolean[] used = new boolean[52];
        int known = 0;

        // Entries of -1 are skipped, so known counts only dealt cards, at most seven.
        for (int i = 0; i < cards.length && known < 7; i++) {
            if (cards[i] >= 0) {
                hand[known++] = cards[i];
                used[cards[i]] = true;
            }
        }

        byte[] rest = new byte[52];
        int restCount = 0;

        for (byte c = 0; c < 52; c++) {
            if (!used[c]) {
                rest[restCount++] = c;
            }
        }

        if (stage == 1) {
            // every turn and river pair: 47 * 46 / 2 = 1081 after the flop
            for (int a = 0; a < restCount; a++) {
                for (int b = a + 1; b < restCount; b++) {
                    hand[known] = rest[a];
                    hand[known + 1] = rest[b];
                    this.histogram[bestCategory(hand, known + 2)]++;
                    this.histogramTotal++;
                }
            }
        } else {
            Random random = new Random();
            // With only the two hole cards known, 5 cards are missing.
            int missing = 7 - known;

            // Before the flop the total is 1000, so each odds value equals its outcome count. For
            // example, 37 deals give 37, shown as 3.7%.
            for (int s = 0; s < SAMPLES; s++) {
                // partial shuffle: the first missing cards of rest are a fresh random draw
                for (int m = 0; m < missing; m++) {
                    // j runs from m to restCount - 1, so each slot draws from cards not yet drawn
                    // in this sample. rest stays a full permutation, so it needs no reset between
                    // samples.
                    int j = m + random.nextInt(restCount - m);
                    byte swap = rest[m];
                    rest[m] = rest[j];
                    rest[j] = swap;
                    hand[known + m] = rest[m];
                }

                this.histogram[bestCategory(hand, 7)]++;
                this.histogramTotal++;
            }
        }
    }

    // category of the best five of the first count cards
    private static int bestCategory(byte[] hand, int count) {
        int[] rankCount = new int[13];
        int[] suitCount = new int[4];
        int[] suitRanks = new int[4];
        int ranks = 0;

        for (int i = 0; i < count; i++) {
            // Card c has rank c % 13 and suit c / 13. For example, card 25 is the ace (12) of suit
            // 1.
            int rank = hand[i] % 13;
            int suit = hand[i] / 13;
            rankCount[rank]++;
            suitCount[suit]++;
            suitRanks[suit] |= 1 << rank;
            ranks |= 1 << rank;
        }

        int flushSuit = -1;

        // Among seven cards at most one suit can reach five, so only one suit can match.
        for (int s = 0; s < 4; s++) {
            if (suitCount[s] >= 5) {
                flushSuit = s;
            }
        }

        if (flushSuit >= 0) {
            // straightHigh returns 3 for a wheel, so only a straight to the ace gives 12, the
            // royal flush.
            int high = straightHigh(suitRanks[flushSuit]);
            if (high == 12) {
                return 9;
            }

            if (high >= 0) {
                return 8;
            }
        }

        int trips = 0;
        int pairs = 0;

        for (int r = 0; r < 13; r++) {
            // Four of a kind can return at once, because the only higher hands were ruled out
            // above.
            if (rankCount[r] == 4) {
                return 7;
            }

            if (rankCount[r] == 3) {
                trips++;
            } else if (rankCount[r] == 2) {
                pairs++;
            }
        }

        // Two sets of trips also make a full house, since one set plays as the pair.
        if (trips > 0 && trips + pairs >= 2) {
            return 6;
        }

        if (flushSuit >= 0) {
            return 5;
        }

        if (straightHigh(ranks) >= 0) {
            return 4;
        }

        if (trips > 0) {
            return 3;
        }

        // Three pairs among seven cards still count as two pair.
        if (pairs >= 2) {
            return 2;
        }

        return pairs == 1 ? 1 : 0;
    }

    // top rank of the highest five ranks in a row in the rank mask (the ace also plays low), -1 none
    private static int straightHigh(int rankMask) {
        // bit 0 is the low ace, bit r + 1 rank r
        int bits = rankMask << 1 | (rankMask >> 12 & 1);

        // The search starts from the top, so six or seven ranks in a row give the highest
        // straight.
        for (int top = 13; top >= 4; top--) {
            if ((bits >> (top - 4) & 0x1F) == 0x1F) {
                return top - 1;
            }
        }

        return -1;
    }

    // tenths of a percent, e.g. 123 gives "12.3%"
    public static String formatOdds(int odds) {
        // Expects 0 to 1000, as odds returns. For example, 1000 gives "100.0%".
        return new StringBuffer().append(odds / 10).append('.').append(odds % 10).append('%').toString();
    }

    /**
     * Pre-flop strength of two hole cards in half points: high card (ace 20, king 16, queen 14, jack
     * 12, others rank + 2), a pair doubles it (at least 10), suited +4, a gap of 1, 2, 3 or more
     * costs 2, 4, 8 or 10, and cards within one gap below the queen gain 2. Seven-deuce gives -3,
     * two aces 40.
     */
    public static int holeScore(byte card0, byte card1) {
        int high = card0 % 13;
        int low = card1 % 13;
        if (low > high) {
            int swap = high;
            high = low;
            low = swap;
        }

        int score = high == 12 ? 20 : high == 11 ? 16 : high == 10 ? 14 : high == 9 ? 12 : high + 2;
        if (high == low) {
            // A pair of deuces scores 2, which is raised to 10. A pair of sevens scores 7, doubled
            // to 14.
            return score < 5 ? 10 : score * 2;
        }

        if (card0 / 13 == card1 / 13) {
            score += 4;
        }

        // For example, jack-ten offsuit scores 12, gap 0, plus 2 = 14, the call advice. King-queen
        // suited scores 16 + 4 = 20, the raise advice.
        int gap = high - low - 1;
        score -= gap == 0 ? 0 : gap == 1 ? 2 : gap == 2 ? 4 : gap == 3 ? 8 : 10;
        // high < 10 means the top card is a jack or lower.
        if (gap <= 1 && high < 10) {
            score += 2;
        }

        return score;
    }

    /**
     * Advice shown before the flop for hole cards cards[0] and cards[1]: string 123 (raise) from a
     * score of 20, 124 (call) from 14, 125 (play only cheaply) from 10, otherwise 126 (fold).
     */
    public static short recommendationIndex(byte[] cards) {
        // Only cards[0] and cards[1] are read.
        int score = holeScore(cards[0], cards[1]);
        if (score >= 20) {
            return 123;
        } else if (score >= 14) {
            return 124;
        } else if (score >= 10) {
            return 125;
        }

        return 126;
    }
}
