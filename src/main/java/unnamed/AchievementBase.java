package unnamed;

/**
 * Shared poker tables: the 5-of-7 card masks, blinds, stacks and prices by level, rank names and
 * the parts computer player names are built from. Levels run 0 to 4.
 */
public class AchievementBase {

    /**
     * The constructor reads game.strings, so the engine's strings must be loaded before this
     * object is made.
     */
    public GameEngine game;

    /**
     * The 21 ways to pick 5 of 7 cards. Bit 6 is hole card 0, bit 5 hole card 1, bits 4 to 0 board
     * cards 0 to 4.
     */
    public static final int[] HAND_MASKS = {0x7C, 0x7A, 0x79, 0x76, 0x75, 0x73, 0x6E, 0x6D, 0x6B, 0x67, 0x5E,
            0x5D, 0x5B, 0x57, 0x4F, 0x3E, 0x3D, 0x3B, 0x37, 0x2F, 0x1F};

    // by table level; the big blind is twice the small blind
    public static final int[] SMALL_BLINDS = {25, 50, 100, 250, 500};
    public static final int[] BIG_BLINDS = {50, 100, 200, 500, 1000};

    // a stack of 100 big blinds, which is also the table's price and bankroll limit
    public int[] startingChips = {5000, 10000, 20000, 50000, 100000};
    public int[] costs = {5000, 10000, 20000, 50000, 100000};
    public int[] limits = {5000, 10000, 20000, 50000, 100000};

    // rank 0 (deuce) to 12 (ace), as the cards show them
    public final String[] RANK_NAMES = new String[13];

    // name parts from the string table: prefixes are strings 69-101, suffixes 102-122
    public String[] namePrefixes = new String[33];
    public String[] nameSuffixes = new String[21];

    public AchievementBase(GameEngine game) {
        this.game = game;

        for (int r = 0; r < 13; r++) {
            this.RANK_NAMES[r] = CardDeck.labelFor(r, game);
        }

        // game.strings needs at least 123 entries: prefixes use 69 to 101 and suffixes 102 to 122,
        // two ranges that touch without overlapping.
        for (int i = 0; i < 33; i++) {
            this.namePrefixes[i] = game.strings[69 + i];
        }

        for (int i = 0; i < 21; i++) {
            this.nameSuffixes[i] = game.strings[102 + i];
        }
    }
}
