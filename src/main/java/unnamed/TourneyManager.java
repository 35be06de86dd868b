/*
 * Runs a single-player poker tourney screen in which thirty entrants start with the entry fee as
 * chips, are split into tables of six per stage, and move on once the local table has no more
 * players left than the stage's qualifier count. The phase field drives a state machine: onEnter
 * settles results when the GameController2 table reaches state 16, and onKey moves through the
 * resume prompt, stage intro, standings, vsPhil match and final result. The entrant arrays,
 * bracket and standings are shared by all methods. The controller is rebuilt for each stage, on
 * resume and for the vsPhil match, and progress is kept in three records named from tourneyName.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * onEnter, onKey and handleCommand switch on phase. For a phase none of their cases name, onKey
 * and handleCommand return without effect and onEnter fires only events 95 and 94.
 */
public final class TourneyManager extends ScreenBase
{
	private GameEngine             gameHost;

	/**
	 * Index 0 is always set to the local player's nick, in the constructor, on a stage change, on
	 * load and in startRound. The constructor fills slots 1 to 29 with computer names that differ
	 * from each other and from slot 0.
	 */
	private String[]               playerNames = new String[30];

	/**
	 * Chip count per entrant; all thirty start at entryFee. sortPlayers refreshes it from the live
	 * seat stacks and reorders names, scores and seeds together, so the three arrays must always
	 * be swapped as a unit.
	 */
	private int[]                  playerScores = new int[30];

	/**
	 * Passed as the last argument to seatPlayer. Slot 0 comes from bestMoves, or from bestScore
	 * when bestMoves is 9999; the other slots come from CardDeck.randomBelow(12).
	 */
	private byte[]				   playerSeeds = new byte[30];

	/**
	 * One row per table of the current stage, each entry an index into the entrant arrays.
	 * initBracket numbers the entries consecutively, so row 0 is always 0 to 5 and seat i of the
	 * local table holds entrant i. All ten rows are saved and loaded whatever the table count.
	 */
	private byte						bracketSlots[][] = new byte[10][6];

	/**
	 * Stage number. Values 0 to 4 select the per-stage qualifier and table counts; any other value
	 * gives 1 qualifier and 0 tables.
	 */
	private short					  stage;

	/**
	 * Values used: 0 new, 1 resume-or-restart prompt, 2 stage table in play, 3 next-stage intro
	 * shown, 4 tourney-win text, 8 standings, 5 round-start text before the vsPhil match, 6 vsPhil
	 * match, 7 final result before leaving.
	 */
	private int						  phase;

	/**
	 * Standings rows shown by startRound. Each entry is an entrant or seat index, and -1 means the
	 * row is not filled yet; all six are reset to -1 at construction and on each stage change.
	 */
	public byte						  playerOrder[] = new byte[6];

	/**
	 * Starts at 5 and is reset to 5 on each stage change. startRound takes one off for each
	 * standings row it fills from the sorted entrants.
	 */
	public byte						  remainingSlots;

	/**
	 * In sortPlayers it counts back from the end of the entrant arrays (slot 29 minus this value).
	 * onEnter then uses it to cap how many chip shares are handed out at random. It is reset to 0
	 * on each stage change.
	 */
	private byte					   tieBreakIndex;

	/**
	 * Controller for the table in play. It is replaced on each stage change, on resume and for the
	 * vsPhil match, and stop sets it to null.
	 */
	public GameController2		  currentGame;

	/**
	 * Builds a fresh tourney: resets the state, switches the scene to a tourney GameSetup panel,
	 * creates the table controller, fills thirty entrants and numbers the stage 0 bracket. No seat
	 * is filled until onEnter or tryEnter runs.
	 */
	public TourneyManager(GameEngine gameHost)
	{
		boolean isFiveCardDraw;
		GameSetup vp;
		String name;
		boolean taken;
		int seed;

		this.gameHost = gameHost;
		this.gameHost.clearUnits();
		code = 13;
		phase = 0;
		stage = 0;
		remainingSlots = 5;
		playerOrder = new byte[6];

		// No standings row is filled yet, so every playerOrder entry starts at -1.
		for (char index = 0; index < 6; index++)
		{
			playerOrder[index] = -1;
		}

		tieBreakIndex = 0;

		// The draw variant is read from the panel that is active before setPanel replaces it.
		isFiveCardDraw = this.gameHost.scene.currentPanel.fiveCardDraw;

		// The new panel is non-networked with mode 2 and takes the blind level and speed of the
		// current scene. It is installed before GameController2 is built.
		vp = new GameSetup(gameHost);
		vp.fiveCardDraw = isFiveCardDraw;
		vp.networked = false;
		vp.mode = 2;
		vp.level = (byte) this.gameHost.scene.view.blindLevel;
		vp.speed = this.gameHost.scene.currentPanel.speed;
		this.gameHost.scene.setPanel(vp);
		currentGame = new GameController2(gameHost);
		this.gameHost.handleEventId((short) 135);

		name = "NoName";

		// Placeholder pass that gives every slot a non-null name and entryFee chips. This lets the
		// uniqueness scan below call compareTo on any slot.
		for (byte i = 0; i < 30; i++)
		{
			if (i == 0)
			{
				playerNames[i] = this.gameHost.scene.playerNick;
			} else
			{
				playerNames[i] = "NoName";
			}

			playerScores[i] = this.gameHost.scene.view.entryFee;
			playerSeeds[i] = 0;
		}

		for (byte i = 0; i < 10; i++)
		{
			for (byte j = 0; j < 6; j++)
			{
				bracketSlots[i][j] = 0;
			}
		}

		// A value of 9999 in bestMoves selects bestScore instead. Either value is narrowed to a
		// byte, so values above 127 wrap.
		if (this.gameHost.scene.bestMoves != 9999)
		{
			playerSeeds[0] = (byte) this.gameHost.scene.bestMoves;
		} else
		{
			playerSeeds[0] = (byte) this.gameHost.scene.bestScore;
		}

		for (byte i = 0; i < 30; i++)
		{
			if (i != 0)
			{
				// draw random opponent names until one is not in use yet
				do
				{
					name = currentGame.randomName();
					taken = false;

					// The scan also covers slot 0 and the slots still holding "NoName", so a drawn
					// name equal to the local nick or to "NoName" is drawn again.
					for (byte j = 0; j < 30; j++)
					{
						if (playerNames[j].compareTo(name) == 0)
						{
							taken = true;
							break;
						}
					}
				} while (taken);

				playerNames[i] = name;
			} else
			{
				playerNames[i] = this.gameHost.scene.playerNick;
			}

			// A seed is also drawn for slot 0, but only computer entrants store it; slot 0 keeps
			// the value set above.
			seed = CardDeck.randomBelow(12);

			if (i != 0)
			{
				playerSeeds[i] = (byte) seed;
			}
		}

		// Numbers the stage 0 bracket from that stage's table count.
		initBracket();
	}

	/**
	 * Starts the table controller and fires a per-tourney event. Ids 0 to 9 map to events 81 to 90
	 * (for example, id 4 fires 85); any other id fires 81.
	 */
	public final void start()
	{
		short tourneyId;
		currentGame.start();

		tourneyId = gameHost.scene.view.tourneyId;

		switch (tourneyId)
		{
			case 0:
				gameHost.handleEventId((short) 81);
				break;

			case 1:
				gameHost.handleEventId((short) 82);
				break;

			case 2:
				gameHost.handleEventId((short) 83);
				break;

			case 3:
				gameHost.handleEventId((short) 84);
				break;

			case 4:
				gameHost.handleEventId((short) 85);
				break;

			case 5:
				gameHost.handleEventId((short) 86);
				break;

			case 6:
				gameHost.handleEventId((short) 87);
				break;

			case 7:
				gameHost.handleEventId((short) 88);
				break;

			case 8:
				gameHost.handleEventId((short) 89);
				break;

			case 9:
				gameHost.handleEventId((short) 90);
				break;

			default:
				gameHost.handleEventId((short) 81);
		}
	}

	/**
	 * Saves progress except in phase 7, whose save onEnter already deleted, and phase 1, where the
	 * fields still hold the constructor's fresh draw and saving would overwrite the stored
	 * tourney. It then stops the controller and fires the teardown events before clearing units
	 * and the record cache.
	 */
	public final void stop()
	{
		if (currentGame != null)
		{
			if (phase != 1 && phase != 7)
			{
				saveTourney();
			}

			currentGame.stop();

			currentGame = null;
		}

		gameHost.handleEventId((short) 135);
		gameHost.handleEventId((short) 137);
		gameHost.setFlagBit((short) 715);
		gameHost.handleEventId((short) 745);
		gameHost.handleEventId((short) 95);
		gameHost.handleEventId((short) 94);
		gameHost.clearUnits();
		GameEngine.clearRecordCache();

		return;
	}

	/**
	 * Ranks entrants for standings and the next stage. It copies each local seat's stack into that
	 * entrant's score, moves zero-score entrants out of slots 0 to 5, then sorts slots 1 to 29 by
	 * score, highest first.
	 */
	private void sortPlayers()
	{
		String playerName;
		int score;
		byte seed;
		byte swapIndex;

		if (currentGame != null)
		{
			// Seat i holds entrant bracketSlots[0][i], so only the six local entrants get their
			// scores from the live stacks.
			for (byte i = 0; i < 6; i++)
			{
				playerScores[bracketSlots[0][i]] = currentGame.battle.seats[i].potChips;
			}
		}

		// A zero score in slots 0 to 5 is swapped with slot 29 minus tieBreakIndex. If that slot
		// is also zero, j-- plus the increment retry the same position one slot further forward.
		// Example: slot 2 holds 0, slot 29 holds 0 and slot 28 holds 1500; after one retry slots 2
		// and 28 swap and tieBreakIndex ends at 2.
		for (byte j = 0; j < 6; j++)
		{
			if (playerScores[j] == 0)
			{
				swapIndex = (byte) (29 - tieBreakIndex);

				if (playerScores[swapIndex] == 0)
				{
					j--;
					tieBreakIndex++;
				} else
				{
					playerName = playerNames[j];
					score = playerScores[j];
					seed = playerSeeds[j];
					playerNames[j] = playerNames[swapIndex];
					playerScores[j] = playerScores[swapIndex];
					playerSeeds[j] = playerSeeds[swapIndex];
					playerNames[swapIndex] = playerName;
					playerScores[swapIndex] = score;
					playerSeeds[swapIndex] = seed;
					tieBreakIndex++;
				}
			}
		}

		// Bubble sort over slots 1 to 29, descending by score. Slot 0 is never compared, so the
		// local player stays first whatever the score; names and seeds move with their scores.
		for (byte k = 1; k < 30; k++)
		{
			for (byte l = 1; l < 29; l++)
			{
				if (playerScores[l] < playerScores[l + 1])
				{
					playerName = playerNames[l];
					score = playerScores[l];
					seed = playerSeeds[l];
					playerNames[l] = playerNames[l + 1];
					playerScores[l] = playerScores[l + 1];
					playerSeeds[l] = playerSeeds[l + 1];
					playerNames[l + 1] = playerName;
					playerScores[l + 1] = score;
					playerSeeds[l + 1] = (byte) seed;
				}
			}
		}
		return;
	}

	/**
	 * Fills bracketSlots row by row with consecutive entrant indices for getPlayersPerRound()
	 * tables. Example: with 2 tables, row 0 becomes 0 to 5 and row 1 becomes 6 to 11; rows past
	 * the table count keep their old contents.
	 */
	private void initBracket()
	{
		byte nextSlot;
		byte totalRounds;

		// Entrant 0 is the local player, so it always takes seat 0 of the local table and
		// numbering continues from 1.
		bracketSlots[0][0] = 0;
		nextSlot = 1;
		totalRounds = getPlayersPerRound();

		for (byte roundIndex = 0; roundIndex < totalRounds; roundIndex++)
		{
			for (byte seatIndex = 0; seatIndex < 6; seatIndex++)
			{
				if (roundIndex != 0 || seatIndex != 0)
				{
					bracketSlots[roundIndex][seatIndex] = nextSlot;
					nextSlot++;
				}
			}
		}

		return;
	}

	/**
	 * Maps a tourney id to the base record name of its save. Negative ids give a single space, and
	 * ids above 9 fall back to "tone".
	 */
	public static String tourneyName(int tourneyId)
	{
		String name;

		if (tourneyId < 0)
		{
			return " ";
		}

		switch (tourneyId)
		{
			case 0:
				name = "tdone";
				break;

			case 1:
				name = "tdtwo";
				break;

			case 2:
				name = "tdthree";
				break;

			case 3:
				name = "tdfour";
				break;

			case 4:
				name = "tdfive";
				break;

			case 5:
				name = "tdsix";
				break;

			case 6:
				name = "tdseven";
				break;

			case 7:
				name = "tdeight";
				break;

			case 8:
				name = "tdnine";
				break;

			case 9:
				name = "tdten";
				break;

			default:
				name = "tone";
		}

		return name;
	}

	/**
	 * Reports whether a record with this name can be opened, and reports false without touching
	 * storage when saves are disabled. The stream is opened only for this test, closed at once,
	 * and any close error is ignored.
	 */
	private static boolean saveExists(String saveName)
	{
		boolean hasSave;
		DataInputStream io;

		if (Config.savesDisabled)
		{
			return false;
		}

		else
		{
			hasSave = false;
			io = GameEngine.openRecordInput(saveName);

			if (io != null)
			{
				try
				{
					io.close();
				} catch (Exception e)
				{
				}

				hasSave = true;
			}

			return hasSave;
		}
	}

	/**
	 * Removes all three records of the current tourney and clears its bit in scene.shots, the bit
	 * saveTourney sets. For tourney id 3 this clears the bit of value 8.
	 */
	private void deleteSave()
	{
		String saveName;
		String gameSave;
		String playersSave;

		saveName = tourneyName(gameHost.scene.view.tourneyId);

		gameHost.scene.shots &= ~ (1 << gameHost.scene.view.tourneyId);
		gameHost.scene.saveUserInfo();

		GameEngine.deleteRecord(saveName);

		gameSave = saveName + "_game";
		GameEngine.deleteRecord(gameSave);

		playersSave = saveName + "_players";
		GameEngine.deleteRecord(playersSave);

		return;
	}

	/**
	 * Either deletes the current tourney's save or writes it as three records. The base record
	 * holds stage, phase, entrants, bracket and standings; when a controller exists, '_game' and
	 * '_players' hold the table state.
	 */
	private void saveTourney()
	{
		boolean explicitCheckpoint;
		short tourneyId;
		Achievements ach;
		String saveName;
		String companionName;
		DataOutputStream out;
		ByteArrayOutputStream saveBytes;
		DataOutputStream out1;
		ByteArrayOutputStream companionBytes;
		HoldemTable gameTable;
		CardDeck deck;
		CardHand board;
		int cardIdx;

		ach = new Achievements(gameHost);
		tourneyId = gameHost.scene.view.tourneyId;

		// tourneys that lead to a heads-up match against Phil
		explicitCheckpoint = ((1 << tourneyId) & 0x324) != 0;

		// Java binds && before ||. A write is therefore considered whenever the phase is neither 8
		// nor 4, or when a masked tourney is not yet done and it is not the case that exactly one
		// player is left with an empty local stack; every other case deletes. For id 2, 1 << 2 is
		// 4 and 4 & 0x324 is 4, so the mask test passes; for id 0 it gives 0.
		if (explicitCheckpoint
				&& (currentGame.battle.playersLeft() != 1 || currentGame.battle.seats[0].potChips != 0)
				&& !ach.isStageDone(tourneyId)
				|| (phase != 8 && phase != 4))
		{
			// Phase 7 means the tourney is over, so the save is removed.
			if (phase == 7)
			{
				deleteSave();
			}

			else if (explicitCheckpoint
					&& (phase == 8 || phase == 4)
					&& (currentGame.battle.playersLeft() > 1 || currentGame.battle.seats[0].potChips == 0))
			{
				// Reached for masked tourneys in phase 8 or 4 when more than one player is left or
				// the local stack is empty. In those phases only a masked tourney with at most one
				// player left and local chips remaining is written.
				deleteSave();
			}

			else
			{
				if (currentGame != null && currentGame.paused)
				{
					currentGame.resume();
				}

				// This bit is set with every write and cleared by deleteSave, so it follows
				// whether this tourney's save exists.
				gameHost.scene.shots |= 1 << tourneyId;
				gameHost.scene.saveUserInfo();

				saveName = tourneyName(tourneyId);

				try
				{
					saveBytes = new ByteArrayOutputStream(2048);
					out = new DataOutputStream(saveBytes);

					// The field order written here must match the read order in onKey case 1
					// exactly, because DataInputStream reads have no tags; adding, removing or
					// reordering a field breaks every existing save.
					out.writeShort(stage);
					out.writeBoolean(gameHost.scene.currentPanel.vsPhil);

					// In the first branch the phase is already 6, so both branches store the same
					// value. readSavedPhase relies on this int being the third field.
					if (gameHost.scene.currentPanel.vsPhil && phase == 6)
					{
						out.writeInt(6);
					} else
					{
						out.writeInt(phase);
					}

					// Slot 0 is not written because the loader fills it from the current nick, so
					// only 29 names are stored.
					for (byte i = 1; i < 30; i++)
					{
						out.writeUTF(playerNames[i]);
					}

					for (byte i = 0; i < 30; i++)
					{
						out.writeInt(playerScores[i]);
					}

					for (byte i = 0; i < 30; i++)
					{
						out.writeByte(playerSeeds[i]);
					}

					for (byte i = 0; i < 10; i++)
					{
						for (byte j = 0; j < 6; j++)
						{
							out.writeByte(bracketSlots[i][j]);
						}
					}

					out.writeByte(remainingSlots);

					for (byte i = 0; i < 6; i++)
					{
						out.writeByte(playerOrder[i]);
					}

					// Tells the loader whether the two companion records follow.
					out.writeBoolean(currentGame != null);

					// DataOutputStream writes straight through to the byte array, so saveBytes
					// already holds every field when it is handed over before close.
					GameEngine.saveRecord(saveBytes, saveName);

					out.close();

					// The companion records mirror the controller, table, seats, board and deck.
					// onKey phase 1 reads them back in this exact order, so both sides must change
					// together.
					if (currentGame != null)
					{
						companionBytes = new ByteArrayOutputStream(2048);
						out1 = new DataOutputStream(companionBytes);

						out1.writeBoolean(currentGame.finished);
						out1.writeByte(currentGame.localSlot);
						out1.writeByte(currentGame.mark);
						out1.writeByte(currentGame.menuCursor);
						out1.writeByte((byte) currentGame.level);
						out1.writeInt(currentGame.waitTicks);
						out1.writeUTF(currentGame.playerName);
						out1.writeBoolean(currentGame.ready);
						out1.writeBoolean(currentGame.locked);

						gameTable = currentGame.battle;

						out1.writeInt(gameTable.handNumber);
						out1.writeByte(gameTable.state);
						out1.writeInt(gameTable.timer);
						out1.writeInt(gameTable.raiseLevel);
						out1.writeBoolean(gameTable.actionClosed);
						out1.writeInt(gameTable.smallBlind);
						out1.writeInt(gameTable.bigBlind);
						out1.writeInt(gameTable.raiseCount);
						out1.writeInt(gameTable.firstRaiser);
						out1.writeByte(gameTable.turnDelay);

						// Seat indices are stored as one byte, with 7 standing in for a negative
						// index, and the loader turns any byte above 6 back into -1.
						// smallBlindSeat, bigBlindSeat, actingSeat, lastToAct and lastActed are
						// handled the same way.
						if (gameTable.dealerSeat < 0)
						{
							out1.writeByte(7);
						} else
						{
							out1.writeByte(gameTable.dealerSeat);
						}

						if (gameTable.smallBlindSeat < 0)
						{
							out1.writeByte(7);
						} else
						{
							out1.writeByte(gameTable.smallBlindSeat);
						}

						out1.writeInt(gameTable.idleCounter);
						out1.writeInt(gameTable.stepInterval);
						out1.writeInt(gameTable.tableIndex);
						out1.writeInt(gameTable.pot);

						for (byte i = 0; i < 6; i++)
						{
							out1.writeInt(gameTable.payouts[i]);
						}

						if (gameTable.bigBlindSeat < 0)
						{
							out1.writeByte(7);
						} else
						{
							out1.writeByte(gameTable.bigBlindSeat);
						}

						out1.writeInt(gameTable.callAmount);
						out1.writeInt(gameTable.currentBet);
						out1.writeInt(gameTable.actionCount);

						for (byte i = 0; i < 5; i++)
						{
							out1.writeInt(gameTable.betAmounts[i]);
						}

						for (byte i = 0; i < 5; i++)
						{
							out1.writeInt(gameTable.potShareCount[i]);
						}

						for (byte i = 0; i < 5; i++)
						{
							for (byte j = 0; j < 6; j++)
							{
								out1.writeByte(gameTable.winnerSeats[i][j]);
							}
						}

						// A negative street, showdownFlag or seatCursor is stored as 0 and reads
						// back as 0, not as the negative value.
						if (gameTable.street < 0)
						{
							out1.writeByte(0);
						} else
						{
							out1.writeByte(gameTable.street);
						}

						if (gameTable.showdownFlag < 0)
						{
							out1.writeInt(0);
						} else
						{
							out1.writeInt(gameTable.showdownFlag);
						}

						if (gameTable.seatCursor < 0)
						{
							out1.writeInt(0);
						} else
						{
							out1.writeInt(gameTable.seatCursor);
						}

						if (gameTable.actingSeat < 0)
						{
							out1.writeByte(7);
						} else
						{
							out1.writeByte(gameTable.actingSeat);
						}

						if (gameTable.lastToAct < 0)
						{
							out1.writeByte(7);
						} else
						{
							out1.writeByte(gameTable.lastToAct);
						}

						if (gameTable.lastActed < 0)
						{
							out1.writeByte(7);
						} else
						{
							out1.writeByte(gameTable.lastActed);
						}

						out1.writeBoolean(gameTable.oddsComputed);
						out1.writeBoolean(gameTable.roundOver);

						for (byte i = 0; i < 6; i++)
						{
							out1.writeBoolean(gameTable.folded[i]);
						}

						out1.writeBoolean(gameTable.potsResolved);

						companionName = saveName + "_game";
						GameEngine.saveRecord(companionBytes, companionName);
						out1.close();

						companionBytes = new ByteArrayOutputStream(2048);
						out1 = new DataOutputStream(companionBytes);

						// For each seat: name, stack, buy-in, two flags, last bet, betting phase,
						// dealt count, fold flag and spare state. These are followed by exactly
						// cardsDealt card ints, five history ints, a hand category and five kicker
						// ints.
						for (byte seatIndex = 0; seatIndex < 6; seatIndex++)
						{
							HoldemSeat seat = currentGame.battle.seats[seatIndex];

							out1.writeUTF(seat.playerName);
							out1.writeInt(seat.potChips);
							out1.writeByte((byte) seat.buyIn);
							out1.writeBoolean(seat.waitingForAction);
							out1.writeBoolean(seat.active);

							// A negative last bet is stored as 1, and the loader maps 1 back to
							// -1.
							if (seat.lastBet < 0)
							{
								out1.writeInt(1);
							} else
							{
								out1.writeInt(seat.lastBet);
							}

							out1.writeInt(seat.bettingPhase);
							out1.writeInt(seat.cardsDealt);
							out1.writeBoolean(seat.folded);
							out1.writeInt(seat.spareState);

							// Only dealt cards are written, so the record length depends on each
							// seat's cardsDealt. -1 entries are stored as 53, which the loader
							// treats as no card.
							for (byte seatIdx = 0; seatIdx < seat.cardsDealt; seatIdx++)
							{
								cardIdx = seat.cardValues[seatIdx];

								if (cardIdx == -1)
								{
									cardIdx = 53;
								}

								out1.writeInt(cardIdx);
							}

							for (byte seatIdx = 0; seatIdx < 5; seatIdx++)
							{
								if (seat.cardHistory[seatIdx] == -1)
								{
									out1.writeInt(53);
								} else
								{
									out1.writeInt(seat.cardHistory[seatIdx]);
								}
							}

							// A category of -1 is stored as 10, and the loader maps 10 back to -1.
							if (seat.hand.category == -1)
							{
								out1.writeInt(10);
							} else
							{
								out1.writeInt(seat.hand.category);
							}

							for (byte seatIdx = 0; seatIdx < 5; seatIdx++)
							{
								if (seat.hand.kickers[seatIdx] == -1)
								{
									out1.writeInt(53);
								} else
								{
									out1.writeInt(seat.hand.kickers[seatIdx]);
								}
							}
						}

						board = currentGame.battle.board;

						// The board count comes first, then that many slot states, then the deck
						// cursor and all 52 deck order entries.
						out1.writeInt(board.count);

						for (byte roundIdx = 0; roundIdx < board.count; roundIdx++)
						{
							out1.writeInt(board.slotStates[roundIdx]);
						}

						deck = currentGame.battle.deck;

						out1.writeInt(deck.cursor);

						for (byte playerSlot = 0; playerSlot < 52; playerSlot++)
						{
							out1.writeInt(deck.order[playerSlot]);
						}

						companionName = saveName + "_players";
						GameEngine.saveRecord(companionBytes, companionName);

						out1.close();
					}
				}

				catch (Exception e)
				{
					// A write failure is only logged; any record saved before the failure stays in
					// storage.
					System.out.println("error saving tourney game data");
					e.printStackTrace();
				}
			}
		}

		else
		{
			deleteSave();
		}

		return;
	}

	/**
	 * Reads only the phase from the base record by skipping the stage short and the vsPhil boolean
	 * written before it. Returns 0 when no record opens, saves are disabled or the read fails.
	 */
	private int readSavedPhase()
	{
		int savedPhase;
		DataInputStream saveStream;
		String saveName;

		saveName = tourneyName(gameHost.scene.view.tourneyId);
		saveStream = GameEngine.openRecordInput(saveName);

		if (saveStream != null && !Config.savesDisabled)
		{
			try
			{
				saveStream.readShort();
				saveStream.readBoolean();

				savedPhase = saveStream.readInt();

				saveStream.close();
			} catch (Exception e)
			{
				savedPhase = 0;

				System.out.println("error reading the saved tourney state");
				e.printStackTrace();
			}

			return savedPhase;
		}

		else
		{
			return 0;
		}
	}

	/**
	 * Returns the current stage's qualifier count from the scene view, or 1 outside stages 0 to 4.
	 * onEnter ends a stage once the local table has no more players left than this.
	 */
	private byte getMaxRounds()
	{
		int maxRounds;

		maxRounds = 1;

		switch (stage)
		{
			case 0:
				maxRounds = gameHost.scene.view.stageOneQualifiers;
				break;

			case 1:
				maxRounds = gameHost.scene.view.stageTwoQualifiers;
				break;

			case 2:
				maxRounds = gameHost.scene.view.stageThreeQualifiers;
				break;

			case 3:
				maxRounds = gameHost.scene.view.stageFourQualifiers;
				break;

			case 4:
				maxRounds = gameHost.scene.view.stageFiveQualifiers;
				break;

			default:
				maxRounds = 1;
		}

		return (byte) maxRounds;
	}

	/**
	 * Returns the current stage's table count from the scene view, or 0 outside stages 0 to 4. A
	 * result of 1 marks the final table, where prizes are paid and the standings come from the
	 * live seat stacks.
	 */
	public final byte getPlayersPerRound()
	{
		int playersPerRound;

		playersPerRound = 0;

		switch (stage)
		{
			case 0:
				playersPerRound = gameHost.scene.view.stageOneTables;
				break;

			case 1:
				playersPerRound = gameHost.scene.view.stageTwoTables;
				break;

			case 2:
				playersPerRound = gameHost.scene.view.stageThreeTables;
				break;

			case 3:
				playersPerRound = gameHost.scene.view.stageFourTables;
				break;

			case 4:
				playersPerRound = gameHost.scene.view.stageFiveTables;
				break;

			default:
				playersPerRound = 0;
		}

		return (byte) playersPerRound;
	}

	/**
	 * Called when the screen is entered, with behaviour set by phase. Phase 0 shows the resume
	 * prompt or seats a fresh table. Phases 2 and 6 forward to the controller until the table
	 * reaches state 16, then settle a stage change, a win, an elimination or the vsPhil result.
	 */
	public final void onEnter()
	{
		byte currentRound;
		short gameVariant;

		// If the controller has no table, currentRound stays -1, so the state-16 test fails and
		// the call is forwarded to the controller.
		currentRound = -1;
		gameVariant = gameHost.scene.view.tourneyId;

		if (currentGame != null && currentGame.battle != null)
		{
			currentRound = currentGame.battle.state;
		}

		switch (phase)
		{
			case 0:
			{
				// A stored save is offered only when the scene does not ask for a fresh start.
				if (!gameHost.scene.view.freshStart
						&& saveExists(tourneyName(gameHost.scene.view.tourneyId)))
				{
					int bankroll;
					int entryFee;
					int savedPhase;
					AchievementBase bk;

					gameHost.dataShorts[gameHost.getObjectIndex(93) + 2] = 0;
					gameHost.dataShorts[gameHost.getObjectIndex(93) + 3] = 0;
					gameHost.offsetX = 0;
					gameHost.offsetY = 0;
					gameHost.handleEventId((short) 95);
					gameHost.handleEventId((short) 94);
					gameHost.handleEventId((short) 134);
					bankroll = gameHost.scene.gold;
					entryFee = gameHost.scene.view.entryFee;
					// The prompt text depends on the saved phase and on whether the player is
					// short, meaning gold below the entry fee with the fee above bk.limits[0].
					// Phases other than 6, 7 and 8 use strings 433/19 when short and 191/193
					// otherwise. Phase 6 uses 619/19 or 618/193, phase 8 uses 433/19 or 191/193,
					// and phase 7 sets no text.
					savedPhase = readSavedPhase();

					bk = new AchievementBase(gameHost);

					if (savedPhase != 6 && savedPhase != 8 && savedPhase != 7)
					{
						if (bankroll < entryFee && entryFee > bk.limits[0])
						{
							if (bankroll < entryFee && entryFee > bk.limits[0])
							{
								gameHost.setString(679, gameHost.strings[433]);
								gameHost.setString(676, gameHost.strings[19]);
							}
						} else
						{
							gameHost.setString(679, gameHost.strings[191]);
							gameHost.setString(676, gameHost.strings[193]);
						}
					}

					else if (savedPhase != 8 && savedPhase != 7)
					{
						if (bankroll < entryFee && entryFee > bk.limits[0])
						{
							gameHost.setString(679, gameHost.strings[619]);
							gameHost.setString(676, gameHost.strings[19]);
						} else
						{
							gameHost.setString(679, gameHost.strings[618]);
							gameHost.setString(676, gameHost.strings[193]);
						}
					}

					else if (savedPhase >= 8)
					{
						Achievements ach = new Achievements(gameHost);

						if (((1 << gameVariant) & 0x324) != 0 && !ach.isStageDone(gameVariant)
								&& savedPhase != 7 && savedPhase != 8)
						{
							if (bankroll < entryFee && entryFee > bk.limits[0])
							{
								gameHost.setString(679, gameHost.strings[619]);
								gameHost.setString(676, gameHost.strings[19]);
							} else
							{
								gameHost.setString(679, gameHost.strings[618]);
								gameHost.setString(676, gameHost.strings[193]);
							}
						}

						else if (bankroll < entryFee && entryFee > bk.limits[0])
						{
							if (bankroll < entryFee && entryFee > bk.limits[0])
							{
								gameHost.setString(679, gameHost.strings[433]);
								gameHost.setString(676, gameHost.strings[19]);
							}
						}

						else
						{
							gameHost.setString(679, gameHost.strings[191]);
							gameHost.setString(676, gameHost.strings[193]);
						}
					}

					gameHost.clearFlagBit((short) 731);
					gameHost.setString(675, gameHost.strings[192]);
					gameHost.clearFlagBit((short) 732);
					gameHost.handleEventId((short) 744);

					// Phase 1 waits for the player's answer in onKey: resume from the save or
					// enter again with tryEnter.
					phase = 1;
					return;
				}

				// Fresh start: the six entrants of bracket row 0 are seated for stage 0, seat 0
				// with id 0 and the others with id 2, and play begins.
				stage = 0;

				for (char playerIndex = 0; playerIndex < 6; playerIndex++)
				{
					int id = playerIndex == 0 ? 0 : 2;

					currentGame.battle.seats[playerIndex]
							.seatPlayer(playerNames[bracketSlots[0][playerIndex]], (byte) id,
									playerScores[bracketSlots[0][playerIndex]],
									playerSeeds[bracketSlots[0][playerIndex]]);
				}

				phase = 2;

				// Removes any older save of this tourney once a new run starts.
				deleteSave();
				return;
			}

			case 2:
			case 6:
				if (currentGame != null)
				{
					int playersLeft;

					// Until the table reports state 16, all work belongs to the controller; the
					// tourney logic below runs only at state 16.
					if (currentRound != 16)
					{
						currentGame.onEnter();
						return;
					}

					playersLeft = currentGame.battle.playersLeft();

					// The local player is out during a stage table. At the final table the prize
					// depends on how many are still in: 1 left pays secondPrize, 3 left pays
					// fourthPrize, and any count outside 1 to 4 pays 0. The standings are then
					// shown in phase 8.
					if (currentGame.battle.seats[0].potChips <= 0 && phase == 2)
					{
						if (getPlayersPerRound() == 1)
						{
							int prize;

							switch (playersLeft)
							{
								case 1:
									prize = gameHost.scene.view.secondPrize;
									break;

								case 2:
									prize = gameHost.scene.view.thirdPrize;
									break;

								case 3:
									prize = gameHost.scene.view.fourthPrize;
									break;

								case 4:
									prize = gameHost.scene.view.fifthPrize;
									break;

								default:
									prize = 0;
							}

							gameHost.scene.gold += prize;
							gameHost.scene.saveUserInfo();
						}

						startRound();

						phase = 8;
						break;
					}

					// Because && binds first, this test is false only when exactly one player is
					// left and the vsPhil match is running (phase 6 or vsPhil set). That case
					// skips to the match result below.
					if (phase != 6 && !gameHost.scene.currentPanel.vsPhil || playersLeft != 1)
					{
						// The two bracketed clauses reduce to playersLeft <= getMaxRounds() or
						// playersLeft == 1, and the test also needs a normal stage (phase not 6
						// and vsPhil off). Otherwise the table state is set back to 1 and play
						// goes on.
						if (phase != 6 && !gameHost.scene.currentPanel.vsPhil
								&& (playersLeft <= getMaxRounds() || playersLeft == 1)
								&& (playersLeft <= 1 || playersLeft <= getMaxRounds()))
						{
							// The local table is the final one and one player is left. A positive
							// local stack wins firstPrize and sets this tourney's bit in
							// scene.hits.
							if (playersLeft == 1 && getPlayersPerRound() == 1)
							{
								int winText;
								short tourneyId;
								Achievements ach;

								if (currentGame.battle.seats[0].potChips > 0)
								{
									gameHost.scene.gold += gameHost.scene.view.firstPrize;
									gameHost.scene.hits |= 1 << gameHost.scene.view.tourneyId;
									gameHost.scene.saveUserInfo();
								}

								gameHost.handleEventId((short) 95);
								gameHost.handleEventId((short) 94);

								if (gameHost.textSlots[0] != null)
								{
									gameHost.textSlots[0] = null;
								}

								// The win text is string 149 plus the tourney id for ids 0 to 9,
								// so id 5 shows string 154; other ids keep 149.
								winText = 149;
								tourneyId = gameHost.scene.view.tourneyId;

								switch (tourneyId)
								{
									case 0:
										winText = 149;
										break;
									case 1:
										winText = 150;
										break;
									case 2:
										winText = 151;
										break;
									case 3:
										winText = 152;
										break;
									case 4:
										winText = 153;
										break;
									case 5:
										winText = 154;
										break;
									case 6:
										winText = 155;
										break;
									case 7:
										winText = 156;
										break;
									case 8:
										winText = 157;
										break;
									case 9:
										winText = 158;
										break;
									default:
										break;
								}

								gameHost.setString(675, gameHost.strings[3]);
								gameHost.clearFlagBit((short) 731);
								gameHost.setString(676, " ");
								gameHost.setString(679, gameHost.strings[winText]);
								gameHost.handleEventId((short) 744);

								ach = new Achievements(gameHost);

								// A masked tourney won outright and not yet done keeps a save;
								// this is the same case in which onKey phase 8 goes on to phase 5.
								// Every other case deletes the save.
								if (((1 << tourneyId) & 0x324) != 0 && currentGame.battle.playersLeft() == 1
										&& currentGame.battle.seats[0].potChips > 0 && !ach.isStageDone(tourneyId))
								{
									saveTourney();
								} else
								{
									deleteSave();
								}

								// Phase 4 waits in onKey for a key, then shows the standings.
								phase = 4;
								break;
							}

							// Stage over: the local table is down to the qualifier count and the
							// current stage has at least one table. The stage number goes up
							// first, so getPlayersPerRound and stageFee below refer to the new
							// stage.
							if (playersLeft <= getMaxRounds() && getPlayersPerRound() >= 1)
							{
								byte tables;
								String title;
								int pick;
								int introLine;

								tieBreakIndex = 0;
								stage++;

								tables = getPlayersPerRound();

								if (tables != 0)
								{
									int stageFee;
									int roundStake;

									// sortPlayers still reads the old controller's stacks, so it
									// must run before the controller is replaced.
									sortPlayers();

									// A pool of stageFee times the number of players gone from the
									// local table is added to entrants in slots 1 to 5 whose score
									// equals stageFee. Example: entryFee 1000, new stage 1, two
									// players left gives stageFee 1000 and a pool of 4000. While
									// tieBreakIndex is above 1, each match gets
									// CardDeck.randomBelow of the pool and the pool shrinks. After
									// that, each further match adds the whole remaining pool.
									stageFee = gameHost.scene.view.entryFee * stage;
									roundStake = stageFee * (6 - currentGame.battle.playersLeft());

									for (byte i = 1; i < 6; i++)
									{
										if (playerScores[i] == stageFee)
										{
											if (tieBreakIndex > 1)
											{
												int share = CardDeck.randomBelow(roundStake);
												playerScores[i] += share;
												roundStake -= share;
												tieBreakIndex--;
											}

											else

											{
												playerScores[i] += roundStake;
											}
										}
									}

									// The new stage starts with empty standings.
									remainingSlots = 5;

									for (byte i = 0; i < 6; i++)
									{
										playerOrder[i] = -1;
									}
								}

								// Renumbers the bracket for the new stage's table count, so row 0
								// is again 0 to 5.
								initBracket();

								if (currentGame != null)
								{
									currentGame.stop();

									currentGame = null;
								}

								// A new controller takes the new stage's table. It stays paused
								// until onKey phase 3 dismisses the intro.
								currentGame = new GameController2(gameHost);

								gameHost.handleEventId((short) 135);

								currentGame.start();
								currentGame.paused = true;

								gameHost.handleEventId((short) 95);
								gameHost.handleEventId((short) 94);

								playerNames[0] = gameHost.scene.playerNick;

								for (byte i = 0; i < 6; i++)
								{
									int id = i == 0 ? 0 : 2;

									currentGame.battle.seats[i]
											.seatPlayer(playerNames[bracketSlots[0][i]], (byte) id,
													playerScores[bracketSlots[0][i]],
													playerSeeds[bracketSlots[0][i]]);
								}

								gameHost.handleEventId((short) 95);
								gameHost.handleEventId((short) 94);

								currentGame.paused = true;

								if (gameHost.textSlots[0] != null)
								{
									gameHost.textSlots[0] = null;
								}

								title = gameHost.strings[189];

								// For the intro line, a pick of 1 to 24 maps to string 194 plus
								// the pick (pick 3 gives 197), and 0 gives 194. The title is
								// string 189, two spaces, then that line.
								pick = CardDeck.randomBelow(25);

								switch (pick)
								{
									case 1:
										introLine = 195;
										break;
									case 2:
										introLine = 196;
										break;
									case 3:
										introLine = 197;
										break;
									case 4:
										introLine = 198;
										break;
									case 5:
										introLine = 199;
										break;
									case 6:
										introLine = 200;
										break;
									case 7:
										introLine = 201;
										break;
									case 8:
										introLine = 202;
										break;
									case 9:
										introLine = 203;
										break;
									case 10:
										introLine = 204;
										break;
									case 11:
										introLine = 205;
										break;
									case 12:
										introLine = 206;
										break;
									case 13:
										introLine = 207;
										break;
									case 14:
										introLine = 208;
										break;
									case 15:
										introLine = 209;
										break;
									case 16:
										introLine = 210;
										break;
									case 17:
										introLine = 211;
										break;
									case 18:
										introLine = 212;
										break;
									case 19:
										introLine = 213;
										break;
									case 20:
										introLine = 214;
										break;
									case 21:
										introLine = 215;
										break;
									case 22:
										introLine = 216;
										break;
									case 23:
										introLine = 217;
										break;
									case 24:
										introLine = 218;
										break;
									default:
										introLine = 194;
								}

								gameHost.setString(675, gameHost.strings[3]);
								gameHost.setString(676, " ");

								title = title + "  " + gameHost.strings[introLine];

								gameHost.setString(679, title);

								gameHost.handleEventId((short) 744);
								gameHost.handleEventId((short) 134);

								// Saved while phase is still 2, so a resume of this save goes
								// straight back into play.
								saveTourney();

								phase = 3;
								break;
							}

							// Reached when the counts allow neither a final-table result nor a
							// stage change; the table state is set back to 1.
							currentGame.battle.state = 1;
							break;
						}

						// More players remain than the qualifier count, or the vsPhil match has
						// more than one player left, so the table state is set back to 1.
						currentGame.battle.state = 1;
						return;
					}

					// The vsPhil match has finished with one player left.
					gameHost.handleEventId((short) 95);
					gameHost.handleEventId((short) 94);

					// The local player won. The stage is recorded in Achievements, and gold grows
					// by 250 times field 4 of a per-tourney object: id 2 reads object 701 and
					// shows string 167. Id 9 shows string 188 and adds no gold.
					if (currentGame.battle.seats[0].potChips > 0)
					{
						byte tourneyId;
						Achievements ach;
						short bonus;
						int resultText;

						tourneyId = (byte) gameHost.scene.view.tourneyId;

						ach = new Achievements(gameHost);
						ach.trackStage(tourneyId);
						ach.save();

						bonus = 0;
						resultText = 0;

						switch (tourneyId)
						{
							case 0:
								resultText = 161;
								bonus = gameHost.getObjectField((short) 697, (byte) 4);
								break;

							case 1:
								resultText = 164;
								bonus = gameHost.getObjectField((short) 699, (byte) 4);
								break;

							case 2:
								resultText = 167;
								bonus = gameHost.getObjectField((short) 701, (byte) 4);
								break;

							case 3:
								resultText = 170;
								bonus = gameHost.getObjectField((short) 703, (byte) 4);
								break;

							case 4:
								resultText = 173;
								bonus = gameHost.getObjectField((short) 705, (byte) 4);
								break;

							case 5:
								resultText = 176;
								bonus = gameHost.getObjectField((short) 707, (byte) 4);
								break;

							case 6:
								resultText = 179;
								bonus = gameHost.getObjectField((short) 709, (byte) 4);
								break;

							case 7:
								resultText = 182;
								bonus = gameHost.getObjectField((short) 711, (byte) 4);
								break;

							case 8:
								resultText = 185;
								bonus = gameHost.getObjectField((short) 713, (byte) 4);
								break;

							case 9:
								resultText = 188;
								break;

							default:
								break;
						}

						gameHost.scene.gold += bonus * 250;
						gameHost.scene.saveUserInfo();

						gameHost.setString(679, gameHost.strings[resultText]);

						gameHost.handleEventId((short) 744);
					}

					else

					{
						int resultText;

						if (gameHost.textSlots[0] != null)
						{
							gameHost.textSlots[0] = null;
						}

						resultText = 0;

						// On a loss the text is string 160 plus three times the id for ids 0 to 9,
						// so id 4 shows string 172.
						switch (gameHost.scene.view.tourneyId)
						{
							case 0:
								resultText = 160;
								break;
							case 1:
								resultText = 163;
								break;
							case 2:
								resultText = 166;
								break;
							case 3:
								resultText = 169;
								break;
							case 4:
								resultText = 172;
								break;
							case 5:
								resultText = 175;
								break;
							case 6:
								resultText = 178;
								break;
							case 7:
								resultText = 181;
								break;
							case 8:
								resultText = 184;
								break;
							case 9:
								resultText = 187;
								break;
							default:
								break;
						}

						gameHost.setString(679, gameHost.strings[resultText]);
						gameHost.handleEventId((short) 744);
					}

					gameHost.setString(675, gameHost.strings[3]);
					gameHost.setString(676, " ");

					// The tourney is over either way, so the save is removed and phase 7 waits for
					// a key to leave.
					deleteSave();

					phase = 7;
				}
				break;

			default:
				gameHost.handleEventId((short) 95);
				gameHost.handleEventId((short) 94);
		}

		return;
	}

	/**
	 * Commands reach the controller only while a table is in play, in phases 2 and 6.
	 */
	public final void handleCommand(int cmd)
	{
		switch (phase)
		{
			case 2:
			case 6:
				if (currentGame != null)
				{
					currentGame.handleCommand(cmd);
				}
				break;

			default:
		}

		return;
	}

	/**
	 * Event 16 calls showMenu(false) during play, event 17 saves the tourney in any phase, and
	 * event 18 is ignored.
	 */
	public final void onEvent(int event)
	{
		switch (event)
		{
			case 16:
				if (phase == 2
						|| (phase == 6 && currentGame != null))
				{
					currentGame.showMenu(false);
				}
				break;

			case 17:
				saveTourney();
				break;

			case 18:
				break;
		}

		return;
	}

	/**
	 * Starts over by paying the entry fee. With enough gold, the fee is taken, any save is removed
	 * and the bracket row 0 entrants are seated for stage 0 in phase 2. Otherwise the screen is
	 * left with event 16 when the fee is at most bk.limits[0], or with event 13 when it is above.
	 */
	private void tryEnter()
	{
		int playerCount;
		GameController q;
		int phil;
		int bb;
		AchievementBase bk;

		q = gameHost.scene;
		phil = q.gold;
		bb = q.view.entryFee;

		bk = new AchievementBase(gameHost);

		if (phil >= bb)
		{
			q.gold -= gameHost.scene.view.entryFee;
			q.saveUserInfo();

			deleteSave();

			gameHost.setString(675, gameHost.strings[3]);

			gameHost.setFlagBit((short) 732);
			gameHost.handleEventId((short) 745);

			gameHost.handleEventId((short) 136);

			stage = 0;

			// playerCount here is the id passed to seatPlayer: 0 for the local seat and 2 for the
			// others, as in onEnter.
			for (byte i = 0; i < 6; i++)
			{
				if (i != 0)
				{
					playerCount = 2;
				}

				else

				{
					playerCount = 0;
				}

				currentGame.battle.seats[i]
						.seatPlayer(playerNames[bracketSlots[0][i]], (byte) playerCount,
								playerScores[bracketSlots[0][i]],
								playerSeeds[bracketSlots[0][i]]);
			}

			phase = 2;

			gameHost.handleEventId((short) 99);
		} else
		{
			if (bb <= bk.limits[0])
			{
				q.pendingAction = 0;
				gameHost.handleEventId((short) 16);
			} else
			{
				q.pendingAction = 0;
				gameHost.handleEventId((short) 13);
			}
		}

		return;
	}

	/**
	 * Handles a key according to phase. Codes 8388608, 67108864 and 131072 advance every prompt
	 * phase, and in phase 1 they resume the save; 16777216 starts over through tryEnter and
	 * 33554432 leaves. Falling out of the switch leaves the screen with pendingAction 0 and event
	 * 13.
	 */
	public final void onKey(int event)
	{
		GameController q;
		short tourneyId;

		q = gameHost.scene;

		tourneyId = q.view.tourneyId;

		switch (phase)
		{
			case 1:
			{
				if (event != 8388608
						&& event != 67108864
						&& event != 131072)
				{
					if (event == 16777216)
					{
						tryEnter();
						return;
					}

					if (event == 33554432)
					{
						break;
					}

					return;
				}

				// Resume: the base record is read in the same order saveTourney wrote it.
				gameHost.setString(675, gameHost.strings[3]);
				gameHost.setString(676, " ");
				gameHost.setFlagBit((short) 732);
				gameHost.handleEventId((short) 745);

				try
				{
					String saveName;
					byte[] data;
					DataInputStream in1;

					data = GameEngine.loadRecord(saveName = tourneyName(gameHost.scene.view.tourneyId));

					in1 = new DataInputStream(new ByteArrayInputStream(data));

					// With saves disabled nothing is read and event 13 fires, but the steps after
					// the try block still run.
					if (Config.savesDisabled)
					{
						gameHost.handleEventId((short) 13);
					}

					else
					{
						boolean hasGame;

						stage = in1.readShort();
						gameHost.scene.currentPanel.vsPhil = in1.readBoolean();

						// phase takes the saved value, so play continues in whatever phase was
						// stored.
						phase = in1.readInt();

						// Slot 0 was not saved, so it is taken from the current nick.
						playerNames[0] = gameHost.scene.playerNick;

						for (byte playerIndex = 1; playerIndex < 30; playerIndex++)
						{
							playerNames[playerIndex] = in1.readUTF();
						}

						for (byte playerIndex = 0; playerIndex < 30; playerIndex++)
						{
							playerScores[playerIndex] = in1.readInt();
						}

						for (byte playerIndex = 0; playerIndex < 30; playerIndex++)
						{
							playerSeeds[playerIndex] = in1.readByte();
						}

						for (byte i = 0; i < 10; i++)
						{
							for (byte m = 0; m < 6; m++)
							{
								bracketSlots[i][m] = in1.readByte();
							}
						}

						remainingSlots = in1.readByte();

						for (byte playerIndex = 0; playerIndex < 6; playerIndex++)
						{
							playerOrder[playerIndex] = in1.readByte();
						}

						hasGame = in1.readBoolean();

						in1.close();

						// The companion records exist only when a controller was saved. A new
						// controller replaces the current one and is then overwritten field by
						// field.
						if (hasGame)
						{
							byte[] gameData;
							DataInputStream in;
							DataInputStream playersIn;
							HoldemTable gameTable;
							byte seatByte;
							boolean faceUp;
							int[] historyCards;
							int[] handCards;
							byte[] playerData;
							int boardCount;
							CardHand board;
							CardDeck deck;

							gameData = GameEngine.loadRecord(saveName + "_game");

							in = new DataInputStream(new ByteArrayInputStream(gameData));

							// The old controller is stopped, as in the stage change in onEnter.
							if (currentGame != null)
							{
								currentGame.stop();

								currentGame = null;
							}

							currentGame = new GameController2(gameHost);

							gameHost.handleEventId((short) 135);

							currentGame.start();
							currentGame.finished = in.readBoolean();
							currentGame.localSlot = in.readByte();
							currentGame.mark = in.readByte();
							currentGame.menuCursor = in.readByte();
							currentGame.level = in.readByte();
							currentGame.waitTicks = in.readInt();
							currentGame.playerName = in.readUTF();
							currentGame.ready = in.readBoolean();
							currentGame.locked = in.readBoolean();

							gameTable = currentGame.battle;

							// These four flags are not in the record, so fixed values are set
							// here.
							gameTable.needsRedraw = true;
							gameTable.dealPending = true;
							gameTable.waiting = false;
							gameTable.roundStarted = false;
							gameTable.handNumber = in.readInt();
							gameTable.state = in.readByte();
							gameTable.timer = in.readInt();
							gameTable.raiseLevel = in.readInt();
							gameTable.actionClosed = in.readBoolean();
							gameTable.smallBlind = in.readInt();
							gameTable.bigBlind = in.readInt();
							gameTable.raiseCount = in.readInt();
							gameTable.firstRaiser = in.readInt();
							gameTable.turnDelay = in.readByte();

							// seat indices above 6 were saved as "no seat"
							seatByte = in.readByte();
							if (seatByte > 6)
							{
								seatByte = -1;
							}

							gameTable.dealerSeat = seatByte;

							seatByte = in.readByte();
							if (seatByte > 6)
							{
								seatByte = -1;
							}

							gameTable.smallBlindSeat = seatByte;
							gameTable.idleCounter = in.readInt();
							gameTable.stepInterval = in.readInt();
							gameTable.tableIndex = in.readInt();
							gameTable.pot = in.readInt();

							gameHost.setString(631, gameHost.formatNumberWithCommas(gameTable.pot));

							for (byte i = 0; i < 6; i++)
							{
								gameTable.payouts[i] = in.readInt();
							}

							seatByte = in.readByte();
							if (seatByte > 6)
							{
								seatByte = -1;
							}

							gameTable.bigBlindSeat = seatByte;
							gameTable.callAmount = in.readInt();
							gameTable.currentBet = in.readInt();
							gameTable.actionCount = in.readInt();

							for (byte i = 0; i < 5; i++)
							{
								gameTable.betAmounts[i] = in.readInt();
							}

							for (byte i = 0; i < 5; i++)
							{
								gameTable.potShareCount[i] = in.readInt();
							}

							for (byte i = 0; i < 5; i++)
							{
								for (byte m = 0; m < 6; m++)
								{
									gameTable.winnerSeats[i][m] = in.readByte();
								}
							}

							gameTable.street = in.readByte();
							gameTable.showdownFlag = in.readInt();
							gameTable.seatCursor = in.readInt();

							seatByte = in.readByte();
							if (seatByte > 6)
							{
								seatByte = -1;
							}

							gameTable.actingSeat = seatByte;

							seatByte = in.readByte();
							if (seatByte > 6)
							{
								seatByte = -1;
							}

							gameTable.lastToAct = seatByte;

							seatByte = in.readByte();
							if (seatByte > 6)
							{
								seatByte = -1;
							}

							gameTable.lastActed = seatByte;
							gameTable.oddsComputed = in.readBoolean();
							gameTable.roundOver = in.readBoolean();

							for (byte i = 0; i < 6; i++)
							{
								gameTable.folded[i] = in.readBoolean();
							}

							gameTable.potsResolved = in.readBoolean();

							in.close();

							// resetDisplay runs before the seats, board and deck are rebuilt from
							// the players record.
							gameTable.resetDisplay();

							// Dealt cards are turned face up only when the table state is 2.
							faceUp = gameTable.state == 2;

							historyCards = new int[5];

							for (byte i = 0; i < 5; i++)
							{
								historyCards[i] = 0;
							}

							handCards = new int[5];

							for (byte i = 0; i < 5; i++)
							{
								historyCards[i] = 0;
							}

							playerData = GameEngine.loadRecord(saveName + "_players");

							playersIn = new DataInputStream(new ByteArrayInputStream(playerData));

							// Every seat's fields are read first, whatever the seat's state, so
							// the stream stays aligned. A seat that is neither waiting nor active
							// only gets its name back; the others are rebuilt as a new HoldemSeat.
							for (byte i = 0; i < 6; i++)
							{
								int firstCard = -1;
								int secondCard = -1;
								String name;
								int stack;
								byte avatar;
								boolean waitingForAction;
								boolean active;
								int lastBet;
								int bettingPhase;
								int cardsDealt;
								boolean folded;
								int roundTimeout;
								int handRank;

								name = playersIn.readUTF();
								stack = playersIn.readInt();
								avatar = playersIn.readByte();
								waitingForAction = playersIn.readBoolean();
								active = playersIn.readBoolean();

								// a negative last bet was saved as 1
								lastBet = playersIn.readInt();
								if (lastBet == 1)
								{
									lastBet = -1;
								}

								bettingPhase = playersIn.readInt();
								cardsDealt = playersIn.readInt();
								folded = playersIn.readBoolean();
								roundTimeout = playersIn.readInt();

								// The first stored card goes to firstCard, and any later one
								// overwrites secondCard.
								for (byte j = 0; j < cardsDealt; j++)
								{
									if (j == 0)
									{
										firstCard = playersIn.readInt();
									}

									else

									{
										secondCard = playersIn.readInt();
									}
								}

								for (byte j = 0; j < 5; j++)
								{
									historyCards[j] = playersIn.readInt();

									// A -1 was stored as 53, which is above 52, so it reads back
									// as -1.
									if (historyCards[j] > 52)
									{
										historyCards[j] = -1;
									}
								}

								handRank = playersIn.readInt();

								// 10 is the stored form of category -1.
								if (handRank == 10)
								{
									handRank = -1;
								}

								for (byte j = 0; j < 5; j++)
								{
									handCards[j] = playersIn.readInt();

									if (handCards[j] > 52)
									{
										handCards[j] = -1;
									}
								}

								if (!waitingForAction && !active)
								{
									currentGame.battle.seats[i].playerName = name;
								}

								else

								{
									HoldemSeat seat;

									if (currentGame.battle.seats[i] != null)
									{
										currentGame.battle.seats[i] = null;
									}

									// The seat is rebuilt: seated with its stack and avatar, then
									// given its saved betting state. Cards 0 to 51 are dealt
									// again, and any other value leaves that card slot at -1.
									seat = new HoldemSeat(currentGame.battle, i);

									seat.seatPlayer(name, (byte) (i == 0 ? 0 : 2), stack, avatar);

									seat.cardsDealt = 0;
									seat.waitingForAction = waitingForAction;
									seat.active = active;
									seat.lastBet = lastBet;
									seat.bettingPhase = bettingPhase;
									seat.announceAction(lastBet);
									seat.folded = folded;
									seat.spareState = roundTimeout;
									seat.maxTimeout = -1;

									if (firstCard > -1 && firstCard < 52)
									{
										seat.dealCard(firstCard, faceUp);
									}

									else

									{
										seat.cardValues[0] = -1;
									}

									if (secondCard > -1 && secondCard < 52)
									{
										seat.dealCard(secondCard, faceUp);
									}

									else

									{
										seat.cardValues[1] = -1;
									}

									for (byte j = 0; j < 5; j++)
									{
										seat.cardHistory[j] = (byte) historyCards[j];
									}

									seat.hand.category = handRank;

									for (byte j = 0; j < 5; j++)
									{
										seat.hand.kickers[j] = handCards[j];
									}

									// refreshSeat gets false for an active seat and true for an
									// inactive one.
									if (active)
									{
										seat.refreshSeat(false);
									}

									else

									{
										seat.refreshSeat(true);
									}

									currentGame.battle.seats[i] = seat;
								}
							}

							boardCount = playersIn.readInt();

							board = currentGame.battle.board;

							// The board count restarts at 0 so addCard rebuilds the board. A
							// stored entry outside 0 to 51 only marks slot i as -1.
							board.count = 0;

							for (byte i = 0; i < boardCount; i++)
							{
								int card = playersIn.readInt();

								if (card > -1 && card < 52)
								{
									board.addCard((byte) card, faceUp);
								}

								else

								{
									board.slotStates[i] = -1;
								}
							}

							deck = currentGame.battle.deck;

							deck.cursor = playersIn.readInt();

							for (byte i = 0; i < 52; i++)
							{
								deck.order[i] = playersIn.readInt();
							}

							currentGame.battle.showMarkers();

							// A table saved in state 12 gets timer 149 and runs awardPot and
							// showCards. A table saved in state 15 gets timer 150 and runs
							// payWinners.
							switch (gameTable.state)
							{
								case 12:
									gameTable.timer = 150;
									gameTable.timer -= 1;

									gameTable.awardPot();
									gameTable.showCards();

									break;

								case 15:
									gameTable.timer = 150;

									gameTable.payWinners();
									break;

								default:
									break;
							}

							gameTable.pendingAction = currentGame.finished;

							playersIn.close();
						}

						// Phase-specific screens are set up again: 5 shows the round-start text, 6
						// restores the vsPhil icon and flag, and 8 shows the standings.
						switch (phase)
						{
							case 5:
								showRoundStart();
								break;

							case 6:
								gameHost.setImageByName((short) 304, "phil_player_icon");
								gameHost.scene.currentPanel.vsPhil = true;
								break;

							case 8:
								startRound();
								break;

							default:
								break;
						}
					}
				} catch (Exception e)
				{
					System.out.println("error reading from tourney save file");
				}

				// Whether or not the load worked, the save is deleted after reading, so it exists
				// only until the next saveTourney.
				gameHost.handleEventId((short) 136);

				deleteSave();

				gameHost.handleEventId((short) 99);
				return;
			}

			case 2:
			case 6:
				if (currentGame != null)
				{
					currentGame.onKey(event);
				}
				return;

			// Phase 3: dismisses the next-stage intro and resumes the paused controller in phase
			// 2.
			case 3:
				if (event != 8388608
						&& event != 67108864
						&& event != 131072)
				{
					return;
				}

				gameHost.handleEventId((short) 136);
				gameHost.handleEventId((short) 745);

				if (gameHost.textSlots[0] != null)
				{
					gameHost.textSlots[0] = null;
				}

				if (currentGame != null)
				{
					currentGame.paused = false;
					gameHost.handleEventId((short) 99);
				}

				phase = 2;
				return;

			// Phase 4: after the win text, the standings follow in phase 8.
			case 4:
				if (event != 8388608
						&& event != 67108864
						&& event != 131072)
				{
					return;
				}

				gameHost.handleEventId((short) 745);

				if (gameHost.textSlots[0] != null)
				{
					gameHost.textSlots[0] = null;
				}

				phase = 8;

				startRound();
				return;

			// Phase 5: sets up the vsPhil match on a new panel and controller. The local player
			// sits in seat 0 and a named opponent with seed -1 in seat 3, each with entryFee
			// chips; no other seat is filled here.
			case 5:
			{
				boolean isFiveCardDraw;
				GameSetup vp;

				if (event != 67108864
						&& event != 8388608
						&& event != 131072)
				{
					return;
				}

				gameHost.handleEventId((short) 745);

				if (gameHost.textSlots[0] != null)
				{
					gameHost.textSlots[0] = null;
				}

				// The draw variant is read from the current panel before setPanel replaces it.
				isFiveCardDraw = q.currentPanel.fiveCardDraw;
				vp = new GameSetup(gameHost);
				vp.fiveCardDraw = isFiveCardDraw;
				vp.networked = false;
				vp.mode = 2;
				vp.level = (byte) q.view.blindLevel;
				vp.speed = q.currentPanel.speed;

				vp.vsPhil = true;
				q.setPanel(vp);

				if (currentGame != null)
				{
					currentGame.stop();

					currentGame = null;
				}

				currentGame = new GameController2(gameHost);

				gameHost.handleEventId((short) 135);

				currentGame.start();

				playerNames[0] = q.playerNick;

				currentGame.battle.seats[0].seatPlayer(playerNames[0],
						(byte) 0,
						q.view.entryFee,
						playerSeeds[0]);
				currentGame.battle.seats[3].seatPlayer("Phil",
						(byte) 2,
						q.view.entryFee,
						-1);

				gameHost.setImageByName((short) 304, "phil_player_icon");

				gameHost.setFlagBit((short) 715);

				phase = 6;
				return;
			}

			// Phase 7: dismisses the result, removes the save again and leaves the screen.
			case 7:
				if (event != 8388608
						&& event != 67108864
						&& event != 131072)
				{
					return;
				}

				deleteSave();

				gameHost.handleEventId((short) 745);

				if (gameHost.textSlots[0] != null)
				{
					gameHost.textSlots[0] = null;
				}

				q.pendingAction = 0;
				gameHost.handleEventId((short) 13);
				return;

			// Phase 8: a masked tourney not yet done, with local chips left, goes on to the
			// round-start text and phase 5. All other cases fall out of the switch and leave the
			// screen.
			case 8:
			{
				Achievements ach;

				if (event != 8388608
						&& event != 67108864
						&& event != 131072)
				{
					return;
				}

				ach = new Achievements(gameHost);

				if (((1 << tourneyId) & 0x324) != 0
						&& currentGame.battle.seats[0].potChips > 0
						&& !ach.isStageDone(tourneyId))
				{
					gameHost.setFlagBit((short) 715);
					showRoundStart();

					phase = 5;
					return;
				}
				break;
			}

			default:
				return;
		}

		q.pendingAction = 0;
		gameHost.handleEventId((short) 13);
	}

	public final void onNext()
	{
		if (gameHost.scene.pendingAction == 0)
		{
			// pendingAction 0 means the screen is left normally, so event 1116 is sent only in that
			// case.
			gameHost.handleEventId((short) 1116);
		}
	}

	/**
	 * Always fires events 95 and 94, and fires 1115 only when pendingAction is 0, matching onNext
	 * with 1116.
	 */
	public final void onPrevious()
	{
		gameHost.handleEventId((short) 95);
		gameHost.handleEventId((short) 94);

		if (gameHost.scene.pendingAction == 0)
		{
			gameHost.handleEventId((short) 1115);
		}

		return;
	}

	/**
	 * Shows the standings table. It pauses play, fills playerOrder, writes six names, five prizes
	 * and a zero to text slots 663 to 674, and puts the tourney title in slot 804.
	 */
	private void startRound()
	{
		byte playerCount;
		byte index;
		HoldemTable gameTable;
		byte[] sortedSeatIdx;
		byte handRank;
		byte outerIdx;
		byte innerIdx;
		byte swapTemp;
		short tourneyId;
		Achievements ach;

		if (currentGame != null)
		{
			currentGame.paused = true;
		}

		gameHost.handleEventId((short) 95);
		gameHost.handleEventId((short) 94);

		playerNames[0] = gameHost.scene.playerNick;

		// With more than one table, the standings come from the sorted entrants. Each of rows 5
		// down to 0 that holds a non-zero score takes that entrant index and uses up one of
		// remainingSlots.
		if (getPlayersPerRound()
				> 1)
		{
			sortPlayers();

			for (index = 5; index >= 0; index -= 1)
			{
				if (playerScores[index] == 0)
				{
					index += 1;

				}

				else

				{
					playerOrder[index] = index;
					remainingSlots -= 1;
				}
			}

		}

		else

		{
			// At the final table the standings come from the live seats. A row already set keeps
			// its index, each empty row takes the next seat with chips in seat order, and the six
			// rows are then bubble sorted by stack, largest first. Seat indices work as entrant
			// indices because bracket row 0 is always 0 to 5.
			if (currentGame != null)
			{
				gameTable = currentGame.battle;

				sortedSeatIdx = new byte[6];

				playerCount = 0;

				for (index = 5; index >= 0; index -= 1)
				{
					if (playerOrder[index] != -1)
					{
						sortedSeatIdx[index] = playerOrder[index];

					}

					else

					{
						handRank = 0;

						// Example: seat 0 is empty, seats 1 and 4 hold chips, and rows 5 and 4 are
						// empty. Row 5 takes seat 1 while playerCount is 0; row 4 passes over seat
						// 1 and takes seat 4 while playerCount is 1.
						for (byte j = 0; j < 6; j += 1)
						{
							if (gameTable.seats[j].potChips > 0)
							{
								if (handRank >= playerCount)
								{
									sortedSeatIdx[index] = j;

									playerCount += 1;
									break;
								}

								else

								{
									handRank += 1;
								}
							}
						}
					}
				}

				for (outerIdx = 0; outerIdx < 6; outerIdx += 1)
				{
					for (innerIdx = 0; innerIdx < 5; innerIdx += 1)
					{
						if (gameTable.seats[sortedSeatIdx[innerIdx + 1]].potChips > gameTable.seats[sortedSeatIdx[innerIdx]].potChips)
						{
							swapTemp = sortedSeatIdx[innerIdx];
							sortedSeatIdx[innerIdx] = sortedSeatIdx[innerIdx + 1];
							sortedSeatIdx[innerIdx + 1] = swapTemp;
						}
					}
				}

				for (outerIdx = 0; outerIdx < 6; outerIdx += 1)
				{
					playerOrder[outerIdx] = sortedSeatIdx[outerIdx];
				}
			}
		}

		gameHost.handleEventId((short) 134);

		if (gameHost.textSlots[0] != null)
		{
			gameHost.textSlots[0] = null;
		}

		gameHost
				.setString(663, playerNames[playerOrder[0]]);
		gameHost
				.setString(665, playerNames[playerOrder[1]]);

		gameHost
				.setString(667, playerNames[playerOrder[2]]);

		gameHost
				.setString(669, playerNames[playerOrder[3]]);

		gameHost
				.setString(671, playerNames[playerOrder[4]]);
		gameHost
				.setString(673, playerNames[playerOrder[5]]);

		gameHost
				.setString(
						664, gameHost.formatNumberWithCommas(gameHost.scene.view.firstPrize));
		gameHost.setString(
				666, gameHost.formatNumberWithCommas(gameHost.scene.view.secondPrize));
		gameHost
				.setString(
						668, gameHost.formatNumberWithCommas(gameHost.scene.view.thirdPrize));
		gameHost.setString(
				670, gameHost.formatNumberWithCommas(gameHost.scene.view.fourthPrize));
		gameHost.setString(
				672, gameHost.formatNumberWithCommas(gameHost.scene.view.fifthPrize));

		gameHost.setString(
				674, gameHost.formatNumberWithCommas(0));

		tourneyId = gameHost.scene.view.tourneyId;

		// The title is string 128 plus the tourney id, so id 3 shows string 131.
		gameHost.setString(
				804, gameHost.strings[tourneyId + 128]);

		ach = new Achievements(gameHost);

		// Uses the same keep-or-delete rule as after a final-table win in onEnter.
		if (((1 << tourneyId) & 0x324) != 0
				&& currentGame.battle.playersLeft() == 1
				&& currentGame.battle.seats[0].potChips > 0
				&& !ach.isStageDone(tourneyId))
		{
			saveTourney();
		} else
		{
			deleteSave();
		}

		gameHost.clearFlagBit((short) 715);

		return;
	}

	/**
	 * Shows the round-start text, string 159 plus three times the tourney id for ids 0 to 9 (id 4
	 * gives 171). It then calls saveTourney with the phase current at the call.
	 */
	private void showRoundStart()
	{
		byte tier;

		gameHost.handleEventId((short) 95);
		gameHost.handleEventId((short) 94);

		if (gameHost.textSlots[0] != null)
		{
			gameHost.textSlots[0] = null;
		}

		tier = (byte) gameHost.scene.view.tourneyId;

		switch (tier)
		{
			case 0:
				gameHost.setString(
						679, gameHost.strings[159]);

				break;

			case 1:
				gameHost.setString(
						679, gameHost.strings[162]);

				break;

			case 2:
				gameHost.setString(
						679, gameHost.strings[165]);

				break;

			case 3:
				gameHost.setString(
						679, gameHost.strings[168]);

				break;

			case 4:
				gameHost.setString(
						679, gameHost.strings[171]);

				break;

			case 5:
				gameHost.setString(
						679, gameHost.strings[174]);

				break;

			case 6:
				gameHost.setString(
						679, gameHost.strings[177]);

				break;

			case 7:
				gameHost.setString(
						679, gameHost.strings[180]);

				break;

			case 8:
				gameHost.setString(
						679, gameHost.strings[183]);

				break;

			case 9:
				gameHost.setString(
						679, gameHost.strings[186]);

				break;

			default:
				break;
		}

		gameHost.setString(
				675, gameHost.strings[3]);

		gameHost.setString(
				676, " ");
		gameHost.handleEventId((short) 744);

		saveTourney();

		return;
	}
}
