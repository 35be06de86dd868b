/*
 * Screen that requests a table list and lets the player pick an entry, paying its cost in gold to
 * start a networked game. start shows the hourglass, sets labels and flag bits and creates a
 * TableListRequest; refresh ends the wait. A confirm key with a positive selectedIndex replaces
 * the panel with a GameSetup at the current panel's level. If gold covers the cost it is deducted
 * and saved before event 9 fires, otherwise event 16 fires. The scene's pendingAction picks the
 * events for onNext and onPrevious.
 */
package unnamed;

public final class ShopScreen extends ScreenBase
{
public GameEngine game;
public String[] names;
public short[] prices;
public byte selectedIndex;
public short[] icons;
public byte count;
private TableListRequest listRequest;
public int[] quantities;

public ShopScreen(GameEngine game) {
    this.selectedIndex = -1;
    this.game = game;
    this.code = 10;
    // prices gets ids 992 to 995, plus 996 when count exceeds 4; a count below 4 fails with an
    // index error.
    this.count = ((byte) this.game.getObjectField((short) 990, (byte) 0));
    this.prices = new short[this.count];
    this.prices[0] = 992;
    this.prices[1] = 993;
    this.prices[2] = 994;
    this.prices[3] = 995;
    if (this.count > 4) {
            this.prices[4] = 996;
        }

    this.icons = new short[2];
    this.icons[0] = 980;
    this.icons[1] = 985;
    this.link = new ChoiceList(this.game);
    this.listRequest = null;
    return;
}

public final void start()
{
    this.game.showHourglass();
    this.game.setString(758, this.game.strings[67]);
    this.game.clearFlagBit((short) 905);
    this.game.setString(759, this.game.strings[68]);
    this.game.clearFlagBit((short) 918);
    this.game.setString(760, "");
    this.game.setString(761, this.game.strings[383]);
    this.listRequest = new TableListRequest(this.game);
    this.game.scene.busy = true;
    return;
}

/**
 * If a request was created, the hourglass is hidden and the scene reset before the flags and label
 * strings are restored.
 */
public final void stop()
{
    if (this.listRequest != null) {
            this.game.hideHourglass();
            this.listRequest = null;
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

public final void refresh()
{
    this.game.hideHourglass();
    this.game.scene.busy = false;
    this.game.setString(760, " ");
    this.game.setString(761, this.game.strings[19]);
    this.game.setString(759, this.game.strings[20]);
    return;
}

public final void onKey(int key)
{
    // Built on every key press, only to read its costs table.
    AchievementBase achievements = new AchievementBase(this.game);
    switch (key) {
        case 16384:
        case 536870912:
            this.link.selectPrevious();
            return;
        case 131072:
        case 8388608:
        case 67108864:
            // selectedIndex starts at -1 and is public; the confirm key does nothing unless
            // something has set it above 0.
            if (this.selectedIndex <= 0) {
                } else {
                this.link.getSelectedIndex();
                GameSetup setup = new GameSetup(this.game);
                setup.networked = true;
                setup.mode = 0;
                // The level is read from the current panel before setPanel replaces it with this
                // setup.
                setup.level = this.game.scene.currentPanel.level;
                this.game.scene.setPanel(setup);
                // Not enough funds for the chosen entry
                if (this.game.scene.gold >= achievements.costs[setup.level]) {
                        // Example: gold 500 and a cost of 200 leave 300, saved before event 9
                        // fires; gold 150 against a cost of 200 fires event 16 and keeps the gold.
                        this.game.scene.gold = (this.game.scene.gold - achievements.costs[setup.level]);
                        this.game.scene.saveUserInfo();
                        this.game.scene.pendingAction = 0;
                        this.game.handleEventId((short) 9);
                    } else {
                        this.game.scene.pendingAction = 0;
                        this.game.handleEventId((short) 16);
                    }
            }
            return;
        case 1048576:
        case 1073741824:
            this.link.selectNext();
            return;
        case 16777216:
            // Back key: pendingAction 1 routes onNext and onPrevious to events 975 and 971.
            this.game.scene.pendingAction = 1;
            this.game.handleEventId((short) 10);
            break;
    }
    return;
}

public final void onNext()
{
    // pendingAction 0 fires 1116, 1 fires 975, and any other value fires nothing.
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
