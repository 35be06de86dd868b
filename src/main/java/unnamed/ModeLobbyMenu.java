/*
 * Menu screen whose options depend on mode: mode 0 has six options, or seven when
 * Config.extraOption is set, and modes 1 to 3 have one each. start() sets the title (string 758),
 * the current option's text (string 794) and the footer strings, and sets flags 1109 and 1110.
 * onKey() moves selected within the options, and refresh() rebuilds the title and option text and
 * clears flag 1109 while an earlier option exists and 1110 while a later one does. stop() and
 * refresh() both release the text slot recorded in field 11 of object 1111, and stop() also resets
 * Config.
 */
package unnamed;

public final class ModeLobbyMenu extends ScreenBase
{
  private GameEngine game;
  private int mode;
  private short[] optionIds;
  private byte optionCount;
  /**
   * Index into optionIds; onKey() keeps it between 0 and optionCount - 1.
   */
  private byte selected;

  public ModeLobbyMenu(GameEngine game, int mode)
  {
	this.game = game;
    this.code = 8;
    this.mode = mode;
    selected = 0;
    // Only modes 0 to 3 create optionIds, and start() reads optionIds[0], so other modes must not
    // reach start().
    if (this.mode == 1)
    {
      optionCount = 1;
      optionIds = new short[optionCount];
      optionIds[0] = 374;
    }
    else if(this.mode == 2)
    {
      optionCount = 1;
      optionIds = new short[optionCount];
      optionIds[0] = 409;
    }
    else if (this.mode == 0)
    {
    	// String 371 is rebuilt from Config values here, and it is the text that optionIds[3]
    	// later shows.
    	this.game.setString(371, Config.replace("{Offline Lobby}", Config.getString((short)805), Config.getString((short)371)));
      optionCount = 6;
      if(Config.extraOption)++optionCount;
      optionIds = new short[optionCount];
      optionIds[0] = 368;
      optionIds[1] = 369;
      optionIds[2] = 370;
      optionIds[3] = 371;
      optionIds[4] = 373;
      optionIds[5] = 806;
      // The seventh option exists only with extraOption, and Config.alternate picks which of two
      // ids it uses.
      if(Config.extraOption) optionIds[6] = (Config.alternate)? (short)824:(short)825;
    }
    else if (this.mode == 3){
        optionCount = 1;
        optionIds = new short[optionCount];
        optionIds[0] = (Config.alternate)? (short)826:(short)827;
      }
  }

  public final void start()
  {
    // Both flags start set; mode 0 then clears 1110 because it has options after the first, which
    // matches refresh().
    game.setFlagBit((short)1109);
    game.setFlagBit((short)1110);
    if (mode == 0)
    {
      String title = new StringBuffer().append(game.strings[366]).append(": ").append(game.strings[435]).append(" ").append(game.strings[436]).toString();
      game.setString(758, title);
      game.clearFlagBit((short)1110);
    }
    else if(mode == 1)
      game.setString(758, game.strings[367]);
    else if(mode == 2)
      game.setString(758, game.strings[408]);
    else if(mode == 3){
    	  game.setString(758, Config.title);
    	  // Mode 3 marks the scene busy, and stop() clears it.
    	  game.scene.busy = true;
      }
    game.setString(794, game.strings[optionIds[0]]);
    game.handleEventId((short)1103);
    if (mode == 3){
    game.setString(760, (Config.alternate)? game.strings[831]:game.strings[4]);
    game.setString(761, (Config.alternate)? game.strings[19]:game.strings[5]);
    }
    else{
        game.setString(760, " ");
    	game.setString(761,game.strings[19]);
    }
  }

  public final void stop()
  {
    game.scene.busy = false;
    game.handleEventId((short)1107);
    game.handleEventId((short)1104);
    // Field 11 of object 1111 holds a 1-based textSlots index, with 0 meaning none; the slot is
    // nulled and the field zeroed.
    int unit = game.dataShorts[game.getObjectIndex(1111) + 0xb];
    if (unit > 0)
      game.textSlots[unit - 1] = null;
    game.dataShorts[game.getObjectIndex(1111) + 0xb] = 0;
    Config.reset();
  }

  public final void onKey(int key)
  {
	  switch(key)
	  {
	    // 0x8000000 steps forward and 0x10000000 steps back, only when there is more than one
	    // option. The backward case falls into default, which only breaks.
	    case 134217728:
	      if((optionCount > 1) && (selected < optionCount - 1))
	      {
	        ++selected;
	        refresh();
	      }
	    break;
	    case 268435456:
	      if((optionCount > 1) && (selected > 0))
	      {
	        --selected;
	       refresh();
	      }
	    default:
	    break;
	  }
  }

  private void refresh()
  {
    String label;
	// Selections 1 to 7 map to strings 437 to 443, and 0 to string 436, the same label start()
	// uses in mode 0.
	switch(selected)
	{
	case 1:
		label = game.strings[437];
	break;
	case 2:
		label = game.strings[438];
	break;
	case 3:
		label = game.strings[439];
	break;
	case 4:
		label = game.strings[440];
	break;
	case 5:
		label = game.strings[441];
	break;
	case 6:
		label = game.strings[442];
	break;
	case 7:
		label = game.strings[443];
	break;
	default:
		label = game.strings[436];
	break;
	}
    // Example: with 7 options and selected = 6, flag 1109 is cleared and 1110 is set.
    if((selected > 0) && (optionCount > 0))
        game.clearFlagBit((short)1109);
      else
        game.setFlagBit((short)1109);
      if ((selected < optionCount - 1) && (optionCount > 0))
        game.clearFlagBit((short)1110);
      else
        game.setFlagBit((short)1110);
      String s = new StringBuffer().append(game.strings[366]).append(": ").append(game.strings[435]).append(" ").append(label).toString();
      game.setString(758, s);
      game.setString(794, game.strings[optionIds[selected]]);
    // Unlike stop(), any exception while releasing the text slot is swallowed here.
    try
    {
      int unit = game.dataShorts[(game.getObjectIndex(1111) + 11)];
      if (unit > 0)
        game.textSlots[(unit - 1)] = null;
      game.dataShorts[(game.getObjectIndex(1111) + 11)] = 0;
    }
    catch(Exception ignored)
    {
    }
  }

  public final void onNext()
  {
    // State 0 does nothing and state 1 fires 1102; unlike LobbyMenu, the state is never changed
    // here.
    int state = game.scene.pendingAction;
    if (state == 0);
    else if(state == 1)
      game.handleEventId((short)1102);
  }

  public final void onPrevious()
  {
    int state = game.scene.pendingAction;
    if(state == 0);
    else if(state == 1)
      game.handleEventId((short)1098);
  }
}
