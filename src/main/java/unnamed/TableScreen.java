/*
 * Two-step prompt that records sound and music choices in the scene and saves them with
 * saveUserInfo. The first answer sets soundOn. If the scene was not yet notified, showSeated
 * switches to the second question, whose answer sets musicOn; otherwise leaveSeat fires event 5 at
 * once.
 */
package unnamed;

public final class TableScreen extends ScreenBase {
	private GameEngine game;
	private boolean seated;

	public TableScreen(GameEngine game) {
		this.game = game;
		seated = false;
		code = -1;
	}

	public final void start() {
		seated = false;
		game.setString(758, game.strings[362]);
		game.setString(760, game.strings[4]);
		game.clearFlagBit((short) 920);
		game.setString(761, game.strings[5]);
		game.clearFlagBit((short) 921);
		game.setString(793, game.strings[364]);
		game.handleEventId((short) 1089);
	}

	public final void stop() {
		game.handleEventId((short) 1090);
		GameEngine.clearRecordCache();
	}

	public final void onKey(int obj) {
		switch (obj) {
		// These three key codes turn the options on and 16777216 turns them off; both paths save
		// before leaving.
		case 67108864:
		case 8388608:
		case 131072:
			if (!seated) {
				game.scene.soundOn = true;
				game.scene.saveUserInfo();
				if (!game.scene.notified) {
					showSeated();
					break;
				}
				leaveSeat();
				break;
			}
			game.scene.soundOn = true;
			game.scene.musicOn = true;
			game.scene.notified = true;
			game.scene.saveUserInfo();
			leaveSeat();
			break;

		case 16777216:
			if (!seated) {
				game.scene.soundOn = false;
				game.scene.saveUserInfo();
				if (!game.scene.notified) {
					showSeated();
					break;
				}
				leaveSeat();
				break;
			}
			game.scene.musicOn = false;
			game.scene.notified = true;
			game.scene.saveUserInfo();
			leaveSeat();
			break;
		}
	}

	private void showSeated() {
		// notified is set and saved here, so later visits skip the second question while it stays
		// set.
		seated = true;
		game.scene.notified = true;
		game.scene.saveUserInfo();
		game.setString(758, game.strings[363]);
		game.setString(793, game.strings[365]);
	}

	private void leaveSeat() {
		game.scene.pendingAction = 0;
		game.handleEventId((short) 5);
	}

	public final void onNext() {
		int l;
		// pendingAction 0 and 1 pick different events; other values do nothing.
		if ((l = game.scene.pendingAction) == 0) game.handleEventId((short) 1116);
		else if (l == 1) game.handleEventId((short) 1095);
	}

	public final void onPrevious() {
		int l;
		if ((l = game.scene.pendingAction) == 0) game.handleEventId((short) 1115);
		else if (l == 1) game.handleEventId((short) 1091);
	}
}
