/*
 * Shows a list screen that loads its entries first and confirms before acting: start shows an
 * hourglass and marks the scene busy, confirm then builds the list (or falls back to cancel), and
 * onKey drives selection. Picking an entry takes two select presses; the second creates a
 * DeleteFriendsRequest for that entry's value id. stop undoes the screen's strings and flags, and
 * resets the scene only if the load never completed.
 */
package unnamed;

public final class GameMenu2 extends ScreenBase {

  private GameEngine game;
  private Indicator indicator;
  private DeleteFriendsRequest dialog;
  private BuddyList stats;
  /**
   * Holds -1 when no entry is awaiting confirmation, otherwise the index picked by the first
   * select press.
   */
  private int selectedIndex;
  /**
   * True between the first and second select press, while the confirmation prompt is shown.
   */
  private boolean busy;
  public String[] labels;
  public int[] valueIds;
  private short[] itemIds;
  /**
   * Stays -1 until set from outside; a positive value means entries exist and is passed to setup
   * as the entry count.
   */
  public byte state;
  private short[] bgIds;
  private byte count;

  public GameMenu2(GameEngine game) {
    this.game = game;
    code = 17;
    indicator = null;
    dialog = null;
    valueIds = null;
    stats = new BuddyList();
    selectedIndex = -1;
    busy = false;
    state = -1;
    // itemIds is sized from this field, and slots 0 to 3 are written without a check, so the count
    // must be at least 4; slot 4 is filled only when it is larger.
    count = (byte) this.game.getObjectField((short) 990, (byte) 0);
    itemIds = new short[count];
    itemIds[0] = 992;
    itemIds[1] = 993;
    itemIds[2] = 994;
    itemIds[3] = 995;
    if (count > 4) {
      itemIds[4] = 996;
    }
    bgIds = new short[2];
    bgIds[0] = 980;
    bgIds[1] = 985;
    link = null;
  }

  public final void start() {
    game.setString(758, game.strings[348]);
    game.setString(760, " ");
    game.setString(761, game.strings[19]);
    game.clearFlagBit((short) 920);
    game.clearFlagBit((short) 921);
    game.setString(759, game.strings[322]);
    game.clearFlagBit((short) 905);
    game.clearFlagBit((short) 918);
    game.showHourglass();
    indicator = new Indicator(game);
    // While scene.busy is set, select keys are ignored; confirm, showSetup or cancel clears it.
    game.scene.busy = true;
    link = new ChoiceList(game);
    link.setHighlightColor(255, 255, 0);
    link.setNormalColor(128, 128, 128);
  }

  public final void stop() {
    // A non-null indicator means confirm never ran, so the hourglass is still up and the scene
    // must be reset here.
    if (indicator != null) {
      game.hideHourglass();
      indicator = null;
      game.scene.reset();
    }
    game.setString(758, "");
    game.removeFixedEvent((short) 977);
    game.setFlagBit((short) 905);
    game.setFlagBit((short) 969);
    game.setString(760, " ");
    game.setString(761, " ");
    game.handleEventId((short) 1062);
    game.setFlagBit((short) 918);
    GameEngine.clearRecordCache();
  }

  public final void onKey(int event) {
    // The first case group moves the highlight up, the second selects, the third moves down and
    // the fourth goes back.
    switch (event) {
      case 16384:
      case 536870912:
        if (state > 0) {
          link.selectPrevious();
          return;
        }
        break;
      case 131072:
      case 8388608:
      case 67108864:
        if (game.scene.busy) {
          return;
        }
        // First press: remember the highlighted index and switch the strings to the confirmation
        // prompt.
        if (selectedIndex == -1 && !busy && state > 0) {
          selectedIndex = link.getSelectedIndex();
          busy = true;
          game.setString(761, game.strings[347]);
          game.setString(384, game.strings[349]);
          game.handleEventId((short) 1057);
          game.handleEventId((short) 1061);
          return;
        }
        // Second press: valueIds must already hold an id for the remembered index; the scene stays
        // busy until the request answers.
        if (selectedIndex != -1 && busy) {
          game.setString(760, " ");
          game.setString(761, " ");
          game.setString(384, game.strings[351]);
          dialog = new DeleteFriendsRequest(game, stats, valueIds[selectedIndex]);
          game.scene.busy = true;
          selectedIndex = -1;
          busy = false;
        }
        break;
      case 1048576:
      case 1073741824:
        if (state > 0) {
          link.selectNext();
          return;
        }
        break;
      case 16777216:
      case 33554432:
        // Back with nothing pending leaves the screen; pendingAction 1 is the value onNext and
        // onPrevious test for.
        if (!busy) {
          game.scene.reset();
          game.scene.pendingAction = 1;
          game.handleEventId((short) 17);
          return;
        }
        // Back during confirmation keeps the list and only clears the pending pick.
        if (busy) {
          if (state > 0) {
            game.setString(760, game.strings[350]);
          }
          else {
            game.setString(760, " ");
          }
          game.setString(761, game.strings[19]);
          game.handleEventId((short) 1062);
          busy = false;
          selectedIndex = -1;
          return;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Runs once loading ends: a positive state rebuilds the list, otherwise the empty case is
   * handled by cancel. Clearing indicator stops stop() from hiding the hourglass and resetting the
   * scene a second time.
   */
  public final void confirm() {
    game.hideHourglass();
    game.scene.busy = false;
    if (state > 0) {
      busy = false;
      selectedIndex = -1;
      link.setup(count, labels, itemIds, state, bgIds);
      game.setString(760, game.strings[350]);
      game.setString(761, game.strings[19]);
      game.setFlagBit((short) 918);
      game.handleEventId((short) 1062);
      game.clearFlagBit((short) 969);
      game.handleEventId((short) 977);
    }
    else {
      busy = false;
      selectedIndex = -1;
      game.handleEventId((short) 1062);
      cancel();
    }
    if (indicator != null) {
      indicator = null;
    }
    if (dialog != null) {
      dialog = null;
    }
  }

  public final void showSetup() {
    game.hideHourglass();
    game.scene.busy = false;
    game.setString(759, game.strings[324]);
    game.setString(760, " ");
    game.setString(761, game.strings[19]);
  }

  public final void cancel() {
    game.hideHourglass();
    game.scene.busy = false;
    game.setFlagBit((short) 969);
    game.handleEventId((short) 1062);
    game.setString(759, game.strings[327]);
    game.clearFlagBit((short) 918);
    game.setString(760, " ");
    game.setString(761, game.strings[19]);
  }

  public final void onNext() {
    int action;
    // The test reduces to action being exactly 1.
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
