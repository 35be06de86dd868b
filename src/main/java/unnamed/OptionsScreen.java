/*
 * Presents a fixed four-label menu through a ChoiceList and maps the chosen row to a game event,
 * also setting Config.online and the scene's pendingAction. The constructor builds the labels and
 * command ids, start() hands them to the list and sets header strings and flags, and stop() clears
 * those strings and sets the flags back. onNext and onPrevious then fire events picked by the
 * pendingAction left by the last confirm.
 */
package unnamed;

public final class OptionsScreen extends ScreenBase {
    private GameEngine canvas;
    private String[] labels;
    private short[] commandIds;
    private byte labelCount;
    private short[] extraIds;
    private byte commandCount;

    public OptionsScreen(GameEngine engine) {
        this.canvas = engine;
        this.code = 8;
        // Field 0 of object 990 sizes commandIds; entries 0 to 3 are written unconditionally, so
        // it must be at least 4, and a fifth id is added only when it exceeds 4.
        this.commandCount = (byte) this.canvas.getObjectField((short) 990, (byte) 0);
        this.labelCount = 4;
        this.labels = new String[this.labelCount];
        this.labels[0] = this.canvas.strings[432];
        this.labels[1] = this.canvas.strings[232];
        this.labels[2] = this.canvas.strings[379];
        this.labels[3] = this.canvas.strings[325];
        this.commandIds = new short[this.commandCount];
        this.commandIds[0] = 992;
        this.commandIds[1] = 993;
        this.commandIds[2] = 994;
        this.commandIds[3] = 995;
        if(this.commandCount > 4) {
            this.commandIds[4] = 996;
        }

        // Passed as the last argument of link.setup in start(), where ItemMenuScreen passes null.
        this.extraIds = new short[2];
        this.extraIds[0] = 980;
        this.extraIds[1] = 985;
        // Created once per screen object, so each start() reruns setup on the same list.
        this.link = new ChoiceList(this.canvas);
    }

    public final void start() {
        this.link.setup(this.commandCount, this.labels, this.commandIds, this.labelCount, this.extraIds);
        this.canvas.setString(758, this.canvas.strings[231]);
        this.canvas.clearFlagBit((short) 905);
        this.canvas.clearFlagBit((short) 969);
        // stop() removes this event again with removeFixedEvent.
        this.canvas.handleEventId((short) 977);
        this.canvas.setString(760, this.canvas.strings[3]);
        this.canvas.setString(761, this.canvas.strings[19]);
    }

    public final void stop() {
        this.canvas.setString(758, "");
        this.canvas.removeFixedEvent((short) 977);
        this.canvas.setFlagBit((short) 905);
        this.canvas.setFlagBit((short) 969);
        this.canvas.setString(760, " ");
        this.canvas.setString(761, " ");
        GameEngine.clearRecordCache();
    }

    public final void onKey(int key) {
        int selection = 0;
        switch (key) {
            case 16384:
            case 536870912:
                this.link.selectPrevious();
                return;
            case 131072:
            case 8388608:
            case 67108864:
                // Row 0 alone sets Config.online true, and row 2 alone sets pendingAction 0, so a
                // later onNext fires 1116 instead of 975; indices outside 0 to 3 do nothing.
                switch (selection = this.link.getSelectedIndex()) {
                    case 0:
                        Config.online = true;
                        this.canvas.scene.pendingAction = 1;
                        this.canvas.handleEventId((short) 10);
                        return;
                    case 1:
                        Config.online = false;
                        this.canvas.scene.pendingAction = 1;
                        this.canvas.handleEventId((short) 19);
                        return;
                    case 2:
                        Config.online = false;
                        this.canvas.scene.pendingAction = 0;
                        this.canvas.handleEventId((short) 41);
                        return;
                    case 3:
                        Config.online = false;
                        this.canvas.scene.pendingAction = 1;
                        this.canvas.handleEventId((short) 31);
                        return;
                    default:
                        return;
                }
            case 1048576:
            case 1073741824:
                // Falls through into default, which only breaks.
                this.link.selectNext();
            default:
                break;
        }

    }

    public final void onNext() {
        int mode;
        if ((mode = this.canvas.scene.pendingAction) == 0) {
            this.canvas.handleEventId((short) 1116);
            // Switching to 1 makes a second onNext fire 975; onPrevious leaves pendingAction
            // unchanged.
            this.canvas.scene.pendingAction = 1;
        } else if (mode == 1) {
            this.canvas.handleEventId((short) 975);
        }

    }

    public final void onPrevious() {
        int mode;
        if ((mode = this.canvas.scene.pendingAction) == 0) {
            this.canvas.handleEventId((short) 1115);
        } else if (mode == 1) {
            this.canvas.handleEventId((short) 971);
        }

    }
}
