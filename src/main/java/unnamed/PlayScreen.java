/*
 * Screen that loads a list through a LeaderboardLoader and then lets the player pick an entry in a
 * ChoiceList. start shows the hourglass, creates the loader, marks the scene busy and sets labels
 * and flag bits through the engine. confirm and bindResources both end the wait. confirm also
 * fills the list from items, slotIds and iconIds. Keys move the selection, or store the chosen
 * index in the scene and fire an event. scene.pendingAction records which choice onNext and
 * onPrevious follow up.
 */
package unnamed;

public final class PlayScreen extends ScreenBase
{
private GameEngine game;
public String[] items;
private short[] slotIds;
public byte selected;
private short[] iconIds;
private LeaderboardLoader loader;
public int[] counts;
private byte count;

public PlayScreen(GameEngine game) {
    super();
    this.game = game;
    this.code = 18;
    // count comes from object field 990; four slots are written unconditionally, so a count below
    // 4 fails with an index error, and only the fifth slot is optional.
    this.count = ((byte) this.game.getObjectField((short) 990, (byte) 0));
    this.slotIds = new short[this.count];
    this.slotIds[0] = 992;
    this.slotIds[1] = 993;
    this.slotIds[2] = 994;
    this.slotIds[3] = 995;
    if (this.count > 4) {
            this.slotIds[4] = 996;
        }

    this.iconIds = new short[2];
    this.iconIds[0] = 980;
    this.iconIds[1] = 985;
    this.link = new ChoiceList(this.game);
    this.loader = null;
    this.counts = null;
    this.items = null;
    return;
}

public final void start()
{
    this.game.showHourglass();
    this.loader = new LeaderboardLoader(this.game);
    this.game.scene.busy = true;
    this.game.setString(758, this.game.strings[233]);
    this.game.clearFlagBit((short) 905);
    this.game.setString(759, this.game.strings[235]);
    this.game.clearFlagBit((short) 918);
    this.game.setString(761, this.game.strings[19]);
    this.game.clearFlagBit((short) 920);
    return;
}

/**
 * If a loader was created, the hourglass is hidden and the scene reset before the flag bits and
 * label strings are restored.
 */
public final void stop()
{
    if (this.loader != null) {
            this.loader = null;
            this.game.hideHourglass();
            this.game.scene.reset();
        }

    this.game.removeFixedEvent((short) 977);
    this.game.setFlagBit((short) 905);
    this.game.setFlagBit((short) 969);
    this.game.setFlagBit((short) 918);
    this.game.setString(760, " ");
    this.game.setString(761, " ");
    GameEngine.clearRecordCache();
    return;
}

/**
 * Expects items to be filled already, since it goes to the ChoiceList together with count,
 * slotIds, the selected index and iconIds.
 */
public final void confirm()
{
    this.game.hideHourglass();
    this.game.scene.busy = false;
    this.game.setFlagBit((short) 918);
    this.link.setup(this.count, this.items, this.slotIds, this.selected, this.iconIds);
    this.game.clearFlagBit((short) 969);
    this.game.setString(760, this.game.strings[3]);
    this.game.setString(761, this.game.strings[19]);
    this.game.handleEventId((short) 977);
    return;
}

public final void bindResources()
{
    this.game.hideHourglass();
    this.game.scene.busy = false;
    this.game.setString(759, this.game.strings[236]);
    return;
}

public final void onKey(int key)
{
    int selection = 0;
    switch (key) {
        // Key codes are single bit values; each group of cases maps several codes to one action.
        case 16384:
        case 536870912:
            this.link.selectPrevious();
            return;
        case 131072:
        case 8388608:
        case 67108864:
            selection = this.link.getSelectedIndex();
            // A negative index means nothing is selected, so the key does nothing.
            if (selection >= 0) {
                this.game.scene.currentLevel = selection;
                // pendingAction 0 marks a chosen entry, so onNext and onPrevious then fire events
                // 1116 and 1115.
                this.game.scene.pendingAction = 0;
                this.game.handleEventId((short) 20);
                return;
            }
            break;
        case 1048576:
        case 1073741824:
            this.link.selectNext();
            return;
        case 16777216:
            // This key backs out: busy is cleared, and pendingAction 1 routes onNext and
            // onPrevious to events 975 and 971.
            this.game.scene.busy = false;
            this.game.scene.pendingAction = 1;
            this.game.handleEventId((short) 18);
            break;
    }
    return;
}

public final void onNext()
{
    // Any pendingAction other than 0 or 1 fires nothing.
    if (this.game.scene.pendingAction == 0) {
            this.game.handleEventId((short) 1116);
            return;
        } else {
            if (this.game.scene.pendingAction == 1) {
                this.game.handleEventId((short) 975);
            }
            return;
        }
}

public final void onPrevious()
{
    if (this.game.scene.pendingAction == 0) {
            this.game.handleEventId((short) 1115);
            return;
        } else {
            if (this.game.scene.pendingAction == 1) {
                this.game.handleEventId((short) 971);
            }
            return;
        }
}
}
