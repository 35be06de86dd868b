/*
 * Shows a scrollable list of entries taken from a BuddyList and walks the user through picking
 * one, confirming its price and starting a networked game with it. start() builds the ChoiceList
 * and scroll bar, and must run before onKey, showList or showMessage. showList fills the list once
 * the per-entry arrays are set, or falls back to a status message. onKey drives a small state
 * machine kept in selectedIndex, confirming and pendingPrompt: idle, waiting for confirmation, or
 * showing a gold prompt. onNext and onPrevious then fire events chosen by the scene's
 * pendingAction, which onKey leaves behind.
 */
package unnamed;

public final class ItemMenuScreen extends ScreenBase {
    private GameEngine canvas;
    private Indicator overlay;
    private BuddyList labelSet;
    /**
     * -1 means no entry is being acted on; the scroll handlers read the list's index and put it
     * back to -1, so it holds an index only in the confirm or prompt state.
     */
    private int selectedIndex;
    /**
     * With selectedIndex and pendingPrompt this gives three states: idle (-1, false, false),
     * confirming (index, true, false) and prompt (index, false, true).
     */
    private boolean confirming;
    private boolean pendingPrompt;
    /**
     * The first of AchievementBase's limits: a price above it with too little gold opens the
     * prompt, and on launch gold below it picks event 16 instead of 9.
     */
    private int limit;
    private short[] keyCodes;
    public byte count;
    private byte slotCount;
    private short[] pendingIds;
    private short[] onlineIds;
    public String[] labels;
    /**
     * ranks, codes, subtitles, prices and names stay null after construction; onKey indexes them
     * by selectedIndex, so they must be assigned with at least count entries before a confirm key
     * arrives.
     */
    public int[] ranks;
    public int[] codes;
    public String[] subtitles;
    public int[] prices;
    public boolean[] enabled;
    /**
     * Passed to link.setIcons as a byte when the list is shown.
     */
    public int pageIndex;
    public String[] names;

    public ItemMenuScreen(GameEngine engine) {
        this.canvas = engine;
        this.code = 18;
        this.overlay = null;
        this.limit = (new AchievementBase(this.canvas)).limits[0];
        this.labelSet = new BuddyList();
        this.selectedIndex = -1;
        this.confirming = false;
        this.count = this.labelSet.count;
        // Field 0 of object 1016 sizes keyCodes and onlineIds; slots 0 to 3 are written
        // unconditionally, so it must be at least 4, and slots 4 and 5 are filled only when it is
        // larger.
        this.slotCount = (byte) this.canvas.getObjectField((short) 1016, (byte) 0);
        this.keyCodes = new short[this.slotCount];
        this.keyCodes[0] = 1021;
        this.keyCodes[1] = 1026;
        this.keyCodes[2] = 1031;
        this.keyCodes[3] = 1036;
        if(this.slotCount > 4) {
            this.keyCodes[4] = 1041;
        }

        if(this.slotCount > 5) {
            this.keyCodes[5] = 1046;
        }

        this.labels = new String[this.count];

        // Copies the names into an array owned by this screen; the strings themselves are shared.
        for (byte index = 0; index < this.count; ++index) {
            this.labels[index] = this.labelSet.names[index];
        }

        this.pendingIds = null;
        this.onlineIds = new short[this.slotCount];
        // Each id here is one less than the matching keyCodes entry (1020 against 1021 and so on).
        this.onlineIds[0] = 1020;
        this.onlineIds[1] = 1025;
        this.onlineIds[2] = 1030;
        this.onlineIds[3] = 1035;
        if(this.slotCount > 4) {
            this.onlineIds[4] = 1040;
        }

        if(this.slotCount > 5) {
            this.onlineIds[5] = 1045;
        }

        this.names = null;
        this.ranks = null;
        this.subtitles = null;
        this.codes = null;
        this.prices = null;
        this.enabled = null;
    }

    public final void start() {
        this.canvas.showHourglass();
        this.canvas.setString(758, this.canvas.strings[321]);
        this.canvas.setString(760, " ");
        this.canvas.setString(761, this.canvas.strings[19]);
        this.canvas.clearFlagBit((short) 920);
        this.canvas.clearFlagBit((short) 921);
        this.canvas.setString(759, this.canvas.strings[322]);
        this.canvas.clearFlagBit((short) 918);
        // A non-null overlay marks an open session; stop() uses it to end the wait and disconnect
        // only once.
        this.overlay = new Indicator(this.canvas);
        this.canvas.handleEventId((short) 1011);
        ItemMenuScreen screen = this;
        this.link = new ChoiceList(screen.canvas);
        screen.link.setHighlightColor(255, 255, 0);
        screen.link.setNormalColor(128, 128, 128);
        // Scroll range is field 1 minus field 0 of object 1048; fields of 40 and 200 would give
        // 160.
        short first = screen.canvas.getObjectField((short) 1048, (byte) 0);
        short last;
        int range = (last = screen.canvas.getObjectField((short) 1048, (byte) 1)) - first;
        screen.link.setScrollBar((short) 1047, range, (short) 1049, (short) 1050);
        screen.canvas.handleEventId((short) 1049);
        // These three flags stay set unless showList finds more than one entry and clears them.
        screen.canvas.setFlagBit((short) 1047);
        screen.canvas.setFlagBit((short) 1053);
        screen.canvas.setFlagBit((short) 1054);
    }

    public final void stop() {
        // Cleared before disconnecting so a second stop() skips the wait end and disconnect.
        if(this.overlay != null) {
            this.overlay = null;
            this.canvas.hideHourglass();
            this.canvas.scene.reset();
        }

        // Runs whether or not an overlay was open.
        this.canvas.setFlagBit((short) 918);
        this.canvas.handleEventId((short) 1012);
        this.canvas.clearFlagBit((short) 920);
        GameEngine.clearRecordCache();
    }

    public final void onKey(int key) {
        switch (key) {
            case 16384:
            case 536870912:
                // Scrolling works only in the idle state with entries; the list index is read just
                // to toggle flag 920 (cleared when an entry is selected, set otherwise), then
                // reset to -1 so the state stays idle.
                if (this.count > 0 && this.selectedIndex == -1) {
                    this.link.selectPrevious();
                    this.selectedIndex = this.link.getSelectedIndex();
                    if (this.selectedIndex >= 0) {
                        this.canvas.clearFlagBit((short) 920);
                    } else {
                        this.canvas.setFlagBit((short) 920);
                    }

                    this.selectedIndex = -1;
                    return;
                }
                break;
            case 131072:
            case 8388608:
            case 67108864:
                // While the scene is busy every confirm key is ignored.
                if (this.canvas.scene.busy) {
                    return;
                }

                if(this.selectedIndex == -1 && !this.confirming && !this.pendingPrompt) {
                    if(this.count > 0) {
                        this.selectedIndex = this.link.getSelectedIndex();
                        // Entries with a negative rank cannot be picked; the screen stays idle and
                        // selectedIndex goes back to -1.
                        if(this.selectedIndex != -1 && this.ranks[this.selectedIndex] > -1) {
                            ItemMenuScreen screen;
                            // The prompt needs both conditions: with limit 100 and gold 50, a
                            // price of 200 opens it, but a price of 80 goes to confirmation
                            // because 80 is not above the limit.
                            if (this.canvas.scene.gold < this.prices[this.selectedIndex] && this.prices[this.selectedIndex] > this.limit) {
                                screen = this;
                                screen.pendingPrompt = true;
                                screen.canvas.scene.busy = false;
                                screen.canvas.setString(760, screen.canvas.strings[3]);
                                screen.canvas.setString(761, " ");
                                screen.canvas.setString(384, screen.canvas.strings[342]);
                                screen.canvas.handleEventId((short) 1061);
                            } else {
                                screen = this;
                                this.canvas.scene.busy = false;
                                // Message order is label, string 343, subtitle, strings 344 and
                                // 345, the comma-formatted price, ". " and string 346.
                                String message = (new StringBuffer()).append(screen.labels[screen.selectedIndex]).append(" ").append(screen.canvas.strings[343]).append(" ").append(screen.subtitles[screen.selectedIndex]).append(" ").append(screen.canvas.strings[344]).append(" ").append(screen.canvas.strings[345]).append(screen.canvas.formatNumberWithCommas(screen.prices[screen.selectedIndex])).append(". ").append(screen.canvas.strings[346]).toString();
                                screen.canvas.setString(761, screen.canvas.strings[347]);
                                screen.canvas.setString(384, message);
                                // From here the next confirm key takes the launch branch below,
                                // and a back key cancels.
                                screen.confirming = true;
                                screen.canvas.handleEventId((short) 1057);
                                screen.canvas.handleEventId((short) 1061);
                            }
                            break;
                        }
                        this.selectedIndex = -1;
                    }
                    break;
                }

                // In the prompt state any confirm key dismisses it, restoring strings 760 and 761
                // and returning to idle.
                if(this.selectedIndex != -1 && !this.confirming && this.pendingPrompt) {
                    this.canvas.setString(760, this.canvas.strings[326]);
                    this.canvas.setString(761, this.canvas.strings[19]);
                    this.canvas.handleEventId((short) 1062);
                    this.selectedIndex = -1;
                    this.pendingPrompt = false;
                    return;
                }

                if(this.selectedIndex != -1 && this.confirming && !this.pendingPrompt) {
                    this.canvas.scene.opponentName = this.names[this.selectedIndex];
                    Config.online = true;
                    GameSetup setup = new GameSetup(this.canvas);
                    setup.networked = true;
                    setup.mode = 0;
                    // Narrowed to a byte, so only the low 8 bits of the code reach GameSetup.
                    setup.level = (byte) this.codes[this.selectedIndex];
                    this.canvas.scene.setPanel(setup);
                    // pendingAction 0 makes onNext fire 1116 and onPrevious fire 1115.
                    this.canvas.scene.pendingAction = 0;
                    if(this.canvas.scene.gold < this.limit) {
                        this.canvas.handleEventId((short) 16);
                    } else {
                        this.canvas.handleEventId((short) 9);
                    }

                    this.canvas.handleEventId((short) 1062);
                    return;
                }
                break;
            case 1048576:
            case 1073741824:
                if (this.count > 0 && this.selectedIndex == -1) {
                    this.link.selectNext();
                    this.selectedIndex = this.link.getSelectedIndex();
                    if (this.selectedIndex >= 0) {
                        this.canvas.clearFlagBit((short) 920);
                    } else {
                        this.canvas.setFlagBit((short) 920);
                    }

                    this.selectedIndex = -1;
                    return;
                }
                break;
            case 16777216:
            case 33554432:
                // busy is cleared even when neither branch applies, as in the prompt state, where
                // a back key does nothing else.
                this.canvas.scene.busy = false;
                if(this.selectedIndex == -1 && !this.confirming && !this.pendingPrompt) {
                    // pendingAction 1 makes onNext fire 1010 and onPrevious fire 1006.
                    this.canvas.scene.pendingAction = 1;
                    this.canvas.handleEventId((short) 18);
                    this.canvas.clearFlagBit((short) 920);
                    return;
                }

                if(this.selectedIndex != -1 && this.confirming && !this.pendingPrompt) {
                    this.canvas.setString(760, this.canvas.strings[326]);
                    this.canvas.setString(761, this.canvas.strings[19]);
                    this.canvas.handleEventId((short) 1062);
                    this.selectedIndex = -1;
                    this.confirming = false;
                    return;
                }
        }

    }

    public final void showList() {
        this.canvas.hideHourglass();
        this.canvas.scene.busy = false;
        // An empty list falls through to showMessage, which reads overlay.status, so start() must
        // have run.
        if(this.count > 0) {
            // Gives the list slotCount slots and count labels, with no extra ids.
            this.link.setup(this.slotCount, this.labels, this.keyCodes, this.count, null);
            this.link.setIcons((byte) this.pageIndex, this.onlineIds, "friend_online", "friend_offline");
            this.canvas.setFlagBit((short) 918);
            this.canvas.clearFlagBit((short) 1005);
            this.canvas.handleEventId((short) 1015);
            // The initial selection only decides string 760 and flag 920; selectedIndex is then
            // reset to -1 to stay idle.
            this.selectedIndex = this.link.getSelectedIndex();
            if(this.selectedIndex >= 0) {
                this.canvas.setString(760, this.canvas.strings[326]);
                this.canvas.clearFlagBit((short) 920);
            } else {
                this.canvas.setString(760, "");
            }

            // With a single entry the scroll flags set in start() are left in place.
            if(this.count > 1) {
                this.canvas.clearFlagBit((short) 1047);
                this.canvas.clearFlagBit((short) 1053);
                this.canvas.clearFlagBit((short) 1054);
            }

            this.selectedIndex = -1;
        } else {
            this.showMessage();
        }
    }

    public final void showMessage() {
        this.canvas.hideHourglass();
        this.canvas.scene.busy = false;
        // Defaults to string 324; overlay status 111 selects 615 and 156 selects 327.
        int messageIndex = 324;
        if (this.overlay.status == 111) {
            messageIndex = 615;
        } else if (this.overlay.status == 156) {
            messageIndex = 327;
        }

        this.canvas.setString(759, this.canvas.strings[messageIndex]);
        this.canvas.handleEventId((short) 1011);
    }

    public final void onNext() {
        int mode;
        // Values other than 0 or 1 fire nothing.
        if ((mode = this.canvas.scene.pendingAction) == 0) {
            this.canvas.handleEventId((short) 1116);
        } else if (mode == 1) {
            this.canvas.handleEventId((short) 1010);
        }

    }

    public final void onPrevious() {
        int mode;
        if ((mode = this.canvas.scene.pendingAction) == 0) {
            this.canvas.handleEventId((short) 1115);
        } else if (mode == 1) {
            this.canvas.handleEventId((short) 1006);
        }

    }
}
