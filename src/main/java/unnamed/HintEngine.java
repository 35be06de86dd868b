package unnamed;

/**
 * Table tips for seat 0, shown in the message text (634, object 656). Tip id n is string 444 + n:
 * 0 hole cards dealt, 1 chips put in before the flop, 2 chips won, 3-6 fold before the flop, on
 * the flop, turn or river, 7 showdown, 8-11 everyone else folded before the flop, on the flop,
 * turn or river, 12 showdown won.
 */
public final class HintEngine {

    private int maxShows;
    private byte[] shown = new byte[13];
    // a tip put up by seat 0's own bet, which the table's message reset after that bet leaves shown
    private boolean fresh;

    // each tip is shown at most maxShows times at this table
    public HintEngine(int maxShows) {
        this.maxShows = maxShows;
    }

    public void showHint(int id) {
        // shown counts showings per tip id, so id must be 0 to 12.
        if (this.shown[id] >= this.maxShows) {
            return;
        }

        this.shown[id]++;
        GameEngine engine = GameEngine.getInstance();
        engine.setString(634, engine.strings[444 + id]);
        // Clearing the flag bit shows the message object.
        engine.clearFlagBit((short)656);
        this.fresh = true;
    }

    public boolean takeFresh() {
        // Reading also clears the flag, so only the first call after a tip returns true.
        boolean wasFresh = this.fresh;
        this.fresh = false;
        return wasFresh;
    }
}
