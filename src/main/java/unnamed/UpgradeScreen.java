/*
 * Runs the leaderboard page through its request and display states. start sends the request, shows
 * the hourglass and marks the scene busy. showMenu and showEmpty end that wait: the first binds
 * the rows and sets flag 829 while clearing 792, the second shows the error text with the flags
 * the other way round. stop drops a pending request, resets the scene and sets both flags. Keys
 * move the selection or leave through event code 18.
 */
package unnamed;

/**
 * Leaderboard page (modes 28 and 36): a LeaderboardRequest fills values with the player names and
 * labels with their scores; the rows are shown as the stats page shows its list.
 */
public final class UpgradeScreen extends ScreenBase {

    private GameEngine game;
    public String[] values;
    public String[] labels;
    // the number of rows; 0 while the page loads
    public byte selectedIndex;
    private LeaderboardRequest request;
    private byte slotCount;
    private short[] nameIds;
    private short[] scoreIds;

    public UpgradeScreen(GameEngine game) {
        this.game = game;
        // The event id fired by onKey when one of the two leave keys is pressed.
        code = 18;
        values = null;
        labels = null;
        selectedIndex = 0;
        request = null;
        // the rows of the stats page: names in 850.., scores beside them in 863..
        slotCount = (byte) this.game.getObjectField((short) 849, (byte) 0);
        nameIds = new short[slotCount];
        scoreIds = new short[slotCount];
        for (byte i = 0; i < slotCount; i++) {
            nameIds[i] = (short) (850 + i);
            scoreIds[i] = (short) (863 + i);
        }
        link = new ChoiceList(this.game);
        link.setHighlightColor(175, 247, 104);
        link.setNormalColor(192, 192, 192);
    }

    public final void start() {
        request = new LeaderboardRequest(game);
        game.showHourglass();
        game.scene.busy = true;
    }

    public final void stop() {
        // request stays set from start until stop, so the hourglass and scene reset are undone
        // only when start ran.
        if (request != null) {
            request = null;
            game.hideHourglass();
            game.scene.reset();
        }
        // Both flags end set whether or not a request was pending.
        game.setFlagBit((short) 792);
        game.setFlagBit((short) 829);
        GameEngine.clearRecordCache();
    }

    /**
     * Shows the rows; without a reply it shows the error text instead.
     */
    public final void showMenu() {
        game.hideHourglass();
        game.scene.busy = false;
        // A null values array means no rows were filled, so the error text is shown instead.
        if (values == null) {
            showEmpty();
            return;
        }
        link.setup(slotCount, values, nameIds, selectedIndex, null);
        link.bindValues(labels, scoreIds);
        game.setFlagBit((short) 829);
        game.clearFlagBit((short) 792);
    }

    public final void showEmpty() {
        game.hideHourglass();
        game.scene.busy = false;
        game.setString(720, game.strings[236]);
        game.setFlagBit((short) 792);
        game.clearFlagBit((short) 829);
    }

    public final void onKey(int key) {
        switch (key) {
            // Two key codes map to each action: previous row, next row, and leaving the page.
            case 16384:
            case 536870912:
                link.selectPrevious();
                return;
            case 1048576:
            case 1073741824:
                link.selectNext();
                return;
            case 16777216:
            case 33554432:
                // pendingAction is set to 1 before the event fires, so a later onNext or
                // onPrevious plays 975 or 971.
                game.scene.busy = false;
                game.scene.pendingAction = 1;
                game.handleEventId(code);
                break;
        }
    }

    /**
     * Unlike ScriptScreen, action 0 is not moved on to 1 here; only onKey sets it.
     */
    public final void onNext() {
        if (game.scene.pendingAction == 0) {
            game.handleEventId((short) 1116);
        }
        else if (game.scene.pendingAction == 1) {
            game.handleEventId((short) 975);
        }
    }

    public final void onPrevious() {
        if (game.scene.pendingAction == 0) {
            game.handleEventId((short) 1115);
        }
        else if (game.scene.pendingAction == 1) {
            game.handleEventId((short) 971);
        }
    }
}
