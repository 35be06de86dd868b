/*
 * Shows a three-entry options list (screen code 8) where each label is paired with an event id
 * that fires when it is selected. The up and down keys move the highlight, start fills the list
 * and sets the title, soft-key strings and flags, and stop restores them.
 */
package unnamed;

public final class OptionsMenu extends ScreenBase {

	private GameEngine game;
	private String[] labels;
	private short[] soundIds;
	private short[] itemIds;
	private byte count; // choices count
	private short[] bgIds;
	private byte itemCount;

	public OptionsMenu(GameEngine game) {
		this.game = game;
		code = 8;
		// Same slot layout as GameMenu2: the object field sets the slot count, which must be at
		// least 4 because slots 0 to 3 are written without a check.
		itemCount = (byte)this.game.getObjectField((short) 990, (byte) 0);
		itemIds = new short[itemCount];
		itemIds[0] = 992;
		itemIds[1] = 993;
		itemIds[2] = 994;
		itemIds[3] = 995;
		if (itemCount > 4) {
			itemIds[4] = 996;
		}
		bgIds = new short[2];
		bgIds[0] = 980;
		bgIds[1] = 985;
		link = new ChoiceList(this.game);
	}

	public final void start() {
		int i = 0;
		// Starts at 4 and drops to 3, matching the three label and event-id pairs filled below.
		count = 4;
		count--;
		labels = new String[count];
		// soundIds runs parallel to labels: the event id at an index belongs to the label at the
		// same index.
		soundIds = new short[count];
		labels[i] = game.strings[219];
		soundIds[i] = 6;
		i++;
		labels[i] = game.strings[220];
		soundIds[i] = 7;
		i++;
		labels[i] = game.strings[357];
		soundIds[i] = 35;
		// setup gets itemCount display slots but only count entries.
		link.setup(itemCount, labels, itemIds, count, bgIds);
		game.setString(758, game.strings[221]);
		game.clearFlagBit((short) 905);
		game.clearFlagBit((short) 969);
		game.handleEventId((short) 977);
		game.setString(760, game.strings[3]);
		game.setString(761, game.strings[19]);
		game.clearFlagBit((short) 921);
	}

	public final void stop() {
		game.setString(758, "");
		game.removeFixedEvent((short) 977);
		game.setFlagBit((short) 905);
		game.setFlagBit((short) 969);
		game.setString(760, " ");
		game.setString(761, " ");
		game.setFlagBit((short) 998);
		GameEngine.clearRecordCache();
	}

	public final void onKey(int event) {
		int c = 0;
		switch (event) {
			case 16384:
			case 536870912:
				link.selectPrevious();
				return;
			case 131072:
			case 8388608:
			case 67108864:
				c = link.getSelectedIndex();
				// The highlighted index picks the paired event id; index 2, for example, fires
				// event 35.
				game.handleEventId(soundIds[c]);
				break;
			case 1048576:
			case 1073741824:
				link.selectNext();
				return;
			default:
				break;
		}
	}

	public final void onNext() {
		int action;
		// The test reduces to pendingAction being exactly 1.
		if ((action = game.scene.pendingAction) != 0 && action == 1) {
			game.handleEventId((short) 975);
		}
	}

	public final void onPrevious() {
		int action;
		if ((action = game.scene.pendingAction) != 0 && action == 1) {
			game.handleEventId((short) 971);
		}
	}
}
