/*
 * Shows a scrollable list of twelve player statistics. The constructor reads the stats and builds
 * the label and value arrays and the choice list. start either binds the list at once or, in the
 * other mode, shows an hourglass and a loading message while a ResourceLoader runs; reconnect
 * binds the list the same way as the immediate path. ready keeps the scroll keys inactive until
 * the list is bound, and stop undoes start's strings and flags.
 */
package unnamed;

public final class LobbyScreen extends ScreenBase {

	public String[] labels;
	public String[] values;
	public byte itemCount;
	private GameEngine game;
	private StatInfo stats;
	private short[] labelStringIds;
	private short[] statValueVarIds;
	private byte entryCount;
	private boolean fixedLayout;
	private ResourceLoader loader;
	private boolean ready;


	/**
	 * b == 1 picks StatInfo(1) and binds the list in start; any other value picks StatInfo(0) and
	 * goes through the loading path.
	 */
	public LobbyScreen(GameEngine game, int b) {
		this.game = game;
		code = 21;
		ready = false;
		loader = null;
		if (b == 1) {
			stats = new StatInfo(1);
			fixedLayout = false;
		} else {
			stats = new StatInfo(0);
			fixedLayout = true;
		}
		itemCount = 12;
		// The on-screen row count comes from object 849. The id arrays below fill indices 0..9
		// unconditionally and 10..12 only when entryCount reaches 11, 12 or 13, so entryCount must
		// be at least 10.
		entryCount = (byte) this.game.getObjectField((short) 849, (byte) 0);
		labelStringIds = new short[entryCount];
		labelStringIds[0] = 850;
		labelStringIds[1] = 851;
		labelStringIds[2] = 852;
		labelStringIds[3] = 853;
		labelStringIds[4] = 854;
		labelStringIds[5] = 855;
		labelStringIds[6] = 856;
		labelStringIds[7] = 857;
		labelStringIds[8] = 858;
		labelStringIds[9] = 859;
		if (entryCount >= 11) { labelStringIds[10] = 860; }
		if (entryCount >= 12) { labelStringIds[11] = 861; }
		if (entryCount >= 13) { labelStringIds[12] = 862; }
		statValueVarIds = new short[entryCount];
		statValueVarIds[0] = 863;
		statValueVarIds[1] = 864;
		statValueVarIds[2] = 865;
		statValueVarIds[3] = 866;
		statValueVarIds[4] = 867;
		statValueVarIds[5] = 868;
		statValueVarIds[6] = 869;
		statValueVarIds[7] = 870;
		statValueVarIds[8] = 871;
		statValueVarIds[9] = 872;
		if (entryCount >= 11) { statValueVarIds[10] = 873; }
		if (entryCount >= 12) { statValueVarIds[11] = 874; }
		if (entryCount >= 13) { statValueVarIds[12] = 875; }
		// labels and values always hold 12 entries in matching order, independent of entryCount.
		labels = new String[itemCount];
		labels[0] = this.game.strings[252];
		labels[1] = this.game.strings[254];
		labels[2] = this.game.strings[255];
		labels[3] = this.game.strings[256];
		labels[4] = this.game.strings[257];
		labels[5] = this.game.strings[258];
		labels[6] = this.game.strings[259];
		labels[7] = this.game.strings[260];
		labels[8] = this.game.strings[261];
		labels[9] = this.game.strings[262];
		labels[10] = this.game.strings[263];
		labels[11] = this.game.strings[264];
		values = new String[itemCount];
		values[0] = (new Integer(stats.wins)).toString();
		values[1] = (new Integer(stats.losses)).toString();
		values[2] = (new Integer(stats.draws)).toString();
		values[3] = (new Integer(stats.kills)).toString();
		values[4] = (new Integer(stats.deaths)).toString();
		values[5] = (new Integer(stats.shots)).toString();
		values[6] = (new Integer(stats.hits)).toString();
		values[7] = (new Integer(stats.turns)).toString();
		values[8] = (new Integer(stats.saves)).toString();
		values[9] = (new Integer(stats.levels)).toString();
		values[10] = (new Integer(stats.items)).toString();
		values[11] = (new Integer(stats.time)).toString();
		link = new ChoiceList(this.game);
		link.setHighlightColor(175, 247, 104);
		link.setNormalColor(192, 192, 192);
		short s = this.game.getObjectField((short) 842, (byte) 0);
		short s1 = this.game.getObjectField((short) 842, (byte) 1);
		// The scroll bar span is the difference of object 842's first two fields; for example, 20
		// and 180 give 160.
		int x = s1 - s;
		link.setScrollBar((short) 841, x, (short) 843, (short) 844);
		this.game.handleEventId((short) 843);
	}

	public final void start() {
		game.setString(724, game.strings[251]);
		game.setString(727, game.strings[19]);
		game.clearFlagBit((short) 839);
		game.setFlagBit((short) 838);
		game.clearFlagBit((short) 833);
		if (!fixedLayout) {
			link.setup(entryCount, labels, labelStringIds, itemCount, null);
			link.bindValues(values, statValueVarIds);
			game.clearFlagBit((short) 848);
			ready = true;
		} else {
			loader = new ResourceLoader(game);
			game.showHourglass();
			game.setString(725, game.strings[265]);
			game.clearFlagBit((short) 837);
		}
	}

	/**
	 * When start took the loading path, the loader is dropped, the hourglass hidden and the scene
	 * reset.
	 */
	public final void stop() {
		if (loader != null) {
			loader = null;
			game.hideHourglass();
			game.scene.reset();
		}
		game.setString(727, " ");
		game.setFlagBit((short) 839);
		game.setFlagBit((short) 833);
		game.setFlagBit((short) 848);
		game.setFlagBit((short) 837);
		GameEngine.clearRecordCache();
	}

	public final void onKey(int i) {
		switch (i) {
		case 16384:
		case 536870912:
			// Before the list is bound, the scroll keys fall through and do nothing.
			if (ready) {
				link.selectPrevious();
				return;
			}
			break;

		case 1048576:
		case 1073741824:
			if (ready) {
				link.selectNext();
				return;
			}
			break;

		case 16777216:
			// Key 16777216 clears pendingAction and fires event 21 whether or not the list is
			// ready.
			game.scene.pendingAction = 0;
			game.handleEventId((short) 21);
			break;
		}
	}

	public final void openLogin() {
		game.hideHourglass();
		game.setString(725, game.strings[266]);
		game.setFlagBit((short) 848);
		game.clearFlagBit((short) 837);
	}

	/**
	 * Repeats start's immediate binding, and also hides the hourglass and sets flag 837, which
	 * start's loading path cleared.
	 */
	public final void reconnect() {
		game.hideHourglass();
		link.setup(entryCount, labels, labelStringIds, itemCount, null);
		link.bindValues(values, statValueVarIds);
		game.setFlagBit((short) 837);
		game.clearFlagBit((short) 848);
		ready = true;
	}

	public final void onNext() {
		int l;
		// Acts only while no action is pending; onPrevious follows the same rule with event 1115.
		if ((l = game.scene.pendingAction) == 0) game.handleEventId((short) 1116);
	}

	public final void onPrevious() {
		int l;
		if ((l = game.scene.pendingAction) == 0) game.handleEventId((short) 1115);
	}
}
