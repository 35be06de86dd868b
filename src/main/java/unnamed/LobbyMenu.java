/*
 * Shows a three-entry lobby menu through a ChoiceList and turns key codes into selection moves or
 * events. start() builds a new list and sets the header and footer strings and flags, and stop()
 * undoes them. onNext() and onPrevious() branch on scene.pendingAction.
 */
package unnamed;

public final class LobbyMenu extends ScreenBase
{
  private GameEngine game;
  private short[] itemIds;
  private String[] labels;
  private short[] buttonIds;
  private byte labelCount, itemCount;

  public LobbyMenu(GameEngine game)
  {
	this.game = game;
	this.code = 8;
    this.labelCount = 3;
    // The item count comes from field 0 of object 990. Ids 0 to 3 are written unconditionally, so
    // the count must be at least 4, and the fifth id is written only when it is above 4.
    this.itemCount = (byte)this.game.getObjectField((short)990, (byte)0);
    labels = new String[labelCount];
    labels[0] = this.game.strings[248];
    labels[1] = this.game.strings[249];
    labels[2] = this.game.strings[251];
    itemIds = new short[itemCount];
    itemIds[0] = 992;
    itemIds[1] = 993;
    itemIds[2] = 994;
    itemIds[3] = 995;
    if(itemCount > 4)
    	itemIds[4] = 996;
    buttonIds = new short[2];
    buttonIds[0] = 980;
    buttonIds[1] = 985;
  }

  public final void start()
  {
    // A new list is built on each start(), and onKey() needs it, so start() must run before keys
    // arrive.
    link = new ChoiceList(game);
    link.setup(itemCount, labels, itemIds, labelCount, buttonIds);
    game.setString(758,game.strings[245]);
    game.clearFlagBit((short)905);
    game.clearFlagBit((short)969);
    game.handleEventId((short)977);
    game.setString(760,game.strings[3]);
    game.setString(761,game.strings[19]);
  }

  public final void stop()
  {
    // Reverses start(): blanks the strings it set, removes event 977 and sets flags 905 and 969
    // again.
    game.setString(758, "");
    game.removeFixedEvent((short)977);
    game.setFlagBit((short)905);
    game.setFlagBit((short)969);
    game.setString(760, " ");
    game.setString(761, " ");
    GameEngine.clearRecordCache();
  }

  public final void onKey(int key)
  {
    switch(key)
    {
	    case 0x4000:
	    case 0x20000000:
	    	link.selectPrevious();
	    	return;
	    case 0x20000:
	    case 0x800000:
	    case 0x4000000:
    	int selected;
        // The confirm keys act on the current selection: indices 0, 1 and 2 reset pendingAction to
        // 0 and fire events 27, 22 and 25, and any other index does nothing.
        switch(selected = link.getSelectedIndex())
        {
	        case 0:
	        	game.scene.pendingAction = 0;
	        	game.handleEventId((short)27);
	        	return;
	        case 1:
	        	game.scene.pendingAction = 0;
	        	game.handleEventId((short)22);
	        	return;
	        case 2:
	        	game.scene.pendingAction = 0;
	        	game.handleEventId((short)25);
	        	return;
	        default:
	        	return;
        }
      case 0x100000:
      case 0x40000000:
    	  link.selectNext();
    	  return;
	    default:
	    break;
    }
  }

  public final void onNext()
  {
    // State 0 fires 1116 and moves to state 1. State 1 fires 975 and keeps the state, and any
    // other value is ignored.
    int state = this.game.scene.pendingAction;
    if(state == 0){
	  this.game.handleEventId((short)1116);
      this.game.scene.pendingAction = 1;
    }
    else if(state == 1)
       this.game.handleEventId((short)975);
  }

  public final void onPrevious()
  {
    int state = this.game.scene.pendingAction;
    if(state == 0)
      this.game.handleEventId((short)1115);
    else if(state == 1)
       this.game.handleEventId((short)971);
  }
}
