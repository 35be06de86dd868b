package unnamed;

/**
 * Shop list screen; fills its list through a TableListRequest.
 */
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
    this.count = ((byte) this.game.readValue((short) 990, (byte) 0));
    // As in PlayScreen, count below 4 makes these fixed writes throw.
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
    this.game.prepare();
    this.game.setString(758, this.game.strings[67]);
    this.game.dispatchEvent((short) 905);
    this.game.setString(759, this.game.strings[68]);
    this.game.dispatchEvent((short) 918);
    this.game.setString(760, "");
    this.game.setString(761, this.game.strings[383]);
    // Started after the strings are set; stop() cleans up only while this request is still held.
    this.listRequest = new TableListRequest(this.game);
    this.game.scene.busy = true;
    return;
}

public final void stop()
{
    if (this.listRequest != null) {
            this.game.cleanup();
            this.listRequest = null;
            this.game.scene.release();
        }

    this.game.queueEvent((short) 977);
    this.game.clearEvent((short) 905);
    this.game.clearEvent((short) 969);
    this.game.clearEvent((short) 918);
    this.game.setString(760, " ");
    this.game.setString(761, " ");
    GameEngine.clearRecordCache();
    return;
}

/**
 * The request has finished: clears busy and puts the result strings in place.
 */
public final void confirm()
{
    this.game.cleanup();
    this.game.scene.busy = false;
    this.game.setString(760, " ");
    this.game.setString(761, this.game.strings[19]);
    this.game.setString(759, this.game.strings[20]);
    return;
}

/**
 * Keys are bit masks; up and down scroll the list, the select keys buy and the back key leaves.
 */
public final void handleKey(int key)
{
    AchievementBase achievements = new AchievementBase(this.game);
    switch (key) {
        case 16384:
        case 536870912:
            this.link.scrollUp();
            return;
        case 131072:
        case 8388608:
        case 67108864:
            // An index of 0 or below leaves the key unhandled.
            if (this.selectedIndex <= 0) {
                } else {
                this.link.currentIndex();
                GameSetup setup = new GameSetup(this.game);
                setup.confirmed = true;
                setup.mode = 0;
                setup.slot = this.game.scene.memory.slot;
                this.game.scene.applySetup(setup);
                // Not enough funds for the cheapest entry
                if (this.game.scene.stackTop >= achievements.costs[0]) {
                        this.game.scene.stackTop = (this.game.scene.stackTop - achievements.costs[setup.slot]);
                        // The new balance is saved straight after it is taken.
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
            this.link.scrollDown();
            return;
        // Back key: pendingAction 1 makes onNext/onPrevious send the back-path events.
        case 16777216:
            this.game.scene.pendingAction = 1;
            this.game.handleEventId((short) 10);
            break;
    }
    return;
}

/**
 * pendingAction 0 means the select path and 1 means back; other values do nothing.
 */
public final void onNext()
{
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
