/*
 * Runs one poker table screen. start builds a HoldemTable and seats the local player and randomly
 * named computer players. onEnter advances the table by one step on each call, while handleCommand
 * and onKey turn numbered commands and key codes into bets, menu moves and table exits. The
 * controller and the table share state through battle fields such as state, actingSeat, timer and
 * pendingAction, and through finished, which both input paths set and onEnter reads to shorten
 * computer delays. start must run before stop, onEnter, handleCommand or onKey, because battle is
 * only created there.
 */
package unnamed;

public final class GameController2 extends ScreenBase {
    private GameEngine game;
    /**
     * Read once in the constructor from object field 990; showMenu sizes menuIds by it and passes
     * it to ChoiceList.setup as the slot count.
     */
    private int slotCount;
    /**
     * Set when the local player goes all in, takes event 8, or presses a confirm key while another
     * seat acts; onEnter then cuts computer delays to 3 or 10 ticks and skips the blind marker,
     * and clears it when the table reaches state 1.
     */
    public boolean finished;
    /**
     * Works as a one-key latch in onKey: every handled action or amount key clears it, and only
     * the constructor and handleCommand event 55 set it again.
     */
    private boolean chatEnabled;
    public HoldemTable battle;
    /**
     * Built by showMenu and nulled by closeMenu, so each menu opening gets fresh labels reflecting
     * the current sound setting.
     */
    private String[] menuLabels;
    private short[] menuIds;
    private short[] footerIds;
    /**
     * Copied from the panel's networked flag; while true onEnter does nothing at all, and leaving
     * from the menu goes to event 18 instead of 14 unless hints are on.
     */
    private boolean readOnly;
    public boolean menuOpen;
    /**
     * Mode 2 seats nobody in start, never adds or removes computer players in onEnter, never banks
     * chips into gold, and leaves the table through event 13.
     */
    public byte mode;
    public byte level;
    public byte mark;
    /**
     * Stays 0 in this class; handleCommand compares the acting seat against it offline and passes
     * it to maxCallable.
     */
    public byte localSlot;
    public String playerName;
    public int rank;
    /**
     * Countdown before a computer seat bets; onEnter sets it, lowers it once per call while armed,
     * and handleCommand event 2 sets it to 0 so the seat acts on the next call.
     */
    public int waitTicks;
    /**
     * True from the moment a computer seat's delay is set until that seat bets, the acting seat
     * becomes -1, or neither a computer turn nor awaiting holds.
     */
    private boolean armed;
    /**
     * Set when the turn reaches localSlot and cleared when the local player commits a bet, when
     * the turn ends, or when finished caps the delay.
     */
    private boolean awaiting;
    private int[] slotTimers = new int[6];
    private int[] slotScores = new int[6];
    private int[] slotFlags = new int[6];
    private int[] slotExtras = new int[6];
    public boolean ready;
    public boolean locked;
    public boolean paused;
    /**
     * 0 while choosing an action, 4 after event 5 shows the call amount, 5 after event 11 shows
     * the stack; any nonzero value makes onKey treat keys as amount changes.
     */
    private byte substate;
    public byte menuCursor;
    /**
     * Set once an action key is chosen in onKey; together with substate it switches onKey from
     * action choice to amount editing.
     */
    private boolean confirmed;
    /**
     * Set by a confirm key while editing an amount; while it holds, onKey ignores action and
     * amount keys for the acting seat.
     */
    private boolean selecting;
    /**
     * Once true, onEnter stops advancing the table for good.
     */
    private boolean trialPromptShown = false;
    /**
     * 0 is the main list; 1 and 2 are confirmation pages opened from items 3 and 1, and confirming
     * page 2 leaves the table.
     */
    private byte subMenu = 0;

    public GameController2(GameEngine engine) {
        Config.freeMemory();
        this.game = engine;
        this.slotCount = (byte)this.game.getObjectField((short)990, (byte)0);
        this.readOnly = this.game.scene.currentPanel.networked;
        this.menuOpen = false;
        this.chatEnabled = true;
        this.mode = this.game.scene.currentPanel.mode;
        this.level = this.game.scene.currentPanel.level;
        // The nickname wins over the player name; if both are "No Name", playerName stays null and
        // start passes that null to seatPlayer.
        if(this.game.scene.playerNick.compareTo("No Name") != 0) {
            this.playerName = this.game.scene.playerNick;
        } else if(this.game.scene.playerName.compareTo("No Name") != 0) {
            this.playerName = this.game.scene.playerName;
        }

        this.localSlot = 0;
        // A bestMoves of 9999 is treated as having no value, so rank falls back to bestScore.
        if(this.game.scene.bestMoves != 9999) {
            this.rank = this.game.scene.bestMoves;
        } else {
            this.rank = this.game.scene.bestScore;
        }

        for(char index = 0; index < 5; ++index) {
            this.slotTimers[index] = 0;
        }

        for(char index = 0; index < 6; ++index) {
            this.slotScores[index] = 0;
            this.slotTimers[index] = 0;
            this.slotFlags[index] = 0;
            this.slotExtras[index] = 0;
        }

        this.ready = false;
        this.locked = false;
        this.game.handleEventId((short)73);
        this.substate = 0;
        this.menuCursor = 0;
        this.confirmed = false;
        this.selecting = false;
        this.link = null;
        this.menuLabels = null;
        this.menuIds = null;
        this.footerIds = null;
    }

    public final void stop() {
        // Drops images and resets the table first, then closes an open menu so music and menu
        // widgets are restored before the closing events run.
        GameEngine.getInstance().clearAllImages();
        this.battle.resetDisplay();
        this.battle.board.reset();
        if(this.menuOpen) {
            this.closeMenu();
            this.menuOpen = false;
        }

        this.game.handleEventId((short)135);
        this.game.handleEventId((short)134);
        this.game.handleEventId((short)95);
        this.game.handleEventId((short)94);
        Config.releaseMemory();
    }

    public final void start() {
        Config.freeMemory();
        GameEngine.getInstance().clearAllImages();
        this.link = null;
        this.menuLabels = null;
        this.menuIds = null;
        this.footerIds = null;
        // Each start builds a new table, so nothing from an earlier hand survives; seatCursor
        // begins at the chosen level.
        this.battle = new HoldemTable(this.game);
        this.battle.seatCursor = this.level;
        this.game.setString(634, " ");
        this.game.setString(635, this.game.strings[244]);
        this.game.clearFlagBit((short)657);
        // The pot is zeroed and string 631 shows it as a formatted 0 before any seat is filled.
        this.battle.pot = 0;
        this.game.setString(631, this.game.formatNumberWithCommas(0));
        this.game.handleEventId((short)136);
        this.game.handleEventId((short)98);
        this.game.setFlagBit((short)653);
        this.battle.resetHand();
        this.localSlot = 0;
        // startingChips is indexed by level, so every seat in a normal game gets the same stack
        // for that level.
        AchievementBase achievements = new AchievementBase(this.game);
        // Normal play seats the local player at seat 0; mode 2 or a tutorial takes the other
        // branch.
        if(this.mode != 2 && !this.game.scene.currentPanel.tutorial) {
            this.battle.seats[0].seatPlayer(this.playerName, (byte)0, achievements.startingChips[this.level], -1);

            for(byte seatIndex = 1; seatIndex <= 5; ++seatIndex) {
                // Seat 5 always starts empty, and each of seats 1 to 4 is left empty when
                // randomBelow(5) returns 0; an empty seat has waitingForAction false, which
                // onEnter later treats as free to fill.
                if(CardDeck.randomBelow(5) == 0 || seatIndex == 5) {
                    this.battle.seats[seatIndex].waitingForAction = false;
                    continue;
                }

                this.spawnPlayer(seatIndex, achievements.startingChips[this.level]);
            }

        } else {
            // Only a mode 0 tutorial seats anyone here: the player and one computer opponent at
            // seat 3, both with 5000 chips; mode 2 keeps the seats as the new table built them.
            if(this.mode == 0 && this.game.scene.currentPanel.tutorial) {
                this.battle.seats[0].seatPlayer(this.playerName, (byte)0, 5000, -1);
                this.spawnPlayer((byte)3, 5000);
            }

        }
    }

    public final void onNext() {
        int state;
        // Forwards the step only when the scene has no pending action; the same rule holds in
        // onPrevious.
        if((state = this.game.scene.pendingAction) == 0) {
            this.game.handleEventId((short)1116);
        }

    }

    public final void onPrevious() {
        int state;
        if((state = this.game.scene.pendingAction) == 0) {
            this.game.handleEventId((short)1115);
        }

    }

    public final void onEnter() {
        // A tourney stage intro or the standings pause the table until they are dismissed.
        if(this.paused) {
            return;
        }

        // In trial mode, once idleCounter passes 3 the prompt is raised a single time and, from
        // then on, no later call moves the table.
        if(this.battle.idleCounter > 3 && Config.trialMode && !this.trialPromptShown) {
            this.trialPromptShown = true;
            this.game.clearUnits();
            this.game.handleEventId((short)52);
        } else if(!this.trialPromptShown) {
            if(!this.readOnly) {
                if(this.menuOpen) {
                    // With the menu open the table is frozen; the call only frees memory.
                    Config.freeMemory();
                } else {
                    HoldemSeat localSeat;
                    // When the local seat is no longer seated and the state is not negative, the
                    // table is pushed to state 17.
                    if(!(localSeat = this.battle.seats[0]).waitingForAction && this.battle.state >= 0) {
                        this.battle.state = 17;
                    }

                    if(this.mode != 2 && !this.game.scene.currentPanel.tutorial) {
                        AchievementBase achievements = new AchievementBase(this.game);

                        for(char seatIndex = 1; seatIndex < 6; ++seatIndex) {
                            HoldemSeat seat;
                            // A seated computer player can leave only when it is idle, the hand is
                            // past state 4, and it is not the acting seat.
                            if((seat = this.battle.seats[seatIndex]).waitingForAction && !seat.active && this.battle.state > 4 && this.battle.actingSeat != seatIndex) {
                                // Rarely, a rich computer player leaves the table
                                if(CardDeck.randomBelow(20000) == 0 && seat.potChips > achievements.startingChips[this.level] << 1) {
                                    // Clearing both flags and setting street to -1 empties the
                                    // seat, so the join branch below can refill it on a later
                                    // call.
                                    seat.waitingForAction = false;
                                    seat.active = false;
                                    seat.street = -1;
                                    seat.potChips = 0;
                                    this.game.handleEventId((short)67);
                                    this.game.setFlagBit(seat.card0WidgetId);
                                    this.game.setFlagBit(seat.card1WidgetId);
                                }
                            } else if((this.battle.state > 2 || this.battle.playersLeft() < 3) && (CardDeck.randomBelow(200) == 0 || this.battle.playersLeft() < 3) && !seat.waitingForAction && !seat.active) {
                                this.spawnPlayer((byte)seatIndex, achievements.startingChips[this.level]);
                            }
                        }
                    } else if(this.mode == 0 && this.game.scene.currentPanel.tutorial && this.battle.seats[0].potChips > 0 && this.battle.state == 1 && this.battle.playersLeft() == 1) {
                        this.battle.state = 18;
                        this.battle.timer = 150;
                    }

                    byte state;
                    // State 1 opens a round: finished and pendingAction are cleared, and the
                    // waiting prompt is shown when a seat other than 0 acts first.
                    if((state = this.battle.state) == 1) {
                        this.finished = false;
                        this.battle.pendingAction = false;
                        if(this.battle.actingSeat != 0) {
                            this.game.setString(634, this.game.strings[627]);
                            this.game.clearFlagBit((short)656);
                        }
                    }

                    // When advanceState returns true, this call sets up the turn of actingSeat;
                    // when it returns false, the call runs the countdown for the turn already set
                    // up.
                    if(this.battle.advanceState()) {
                        // While the table's timer runs, nothing more happens this call.
                        if(this.battle.timer > 0) {
                            return;
                        }

                        if(this.battle.waiting) {
                            byte actor;
                            if((actor = this.battle.actingSeat) == this.localSlot) {
                                this.awaiting = true;
                                this.finished = false;
                                this.battle.pendingAction = false;
                                this.confirmed = false;
                                this.selecting = false;
                                this.substate = 0;
                                // The call label is strings[9], a space, and currentBet formatted
                                // with commas.
                                this.game.setString(423, new StringBuffer().append(this.game.strings[9]).append(" ").append(this.game.formatNumberWithCommas(this.battle.currentBet)).toString());
                                this.game.handleEventId((short)148);
                                // A zero bet and a positive bet choose different button labels; a
                                // negative currentBet leaves the labels as they were.
                                if(this.battle.currentBet == 0) {
                                    this.game.setString(803, this.game.strings[10]);
                                    this.game.setString(802, this.game.strings[799]);
                                } else if(this.battle.currentBet > 0) {
                                    this.game.setString(803, this.game.strings[9]);
                                    this.game.setString(802, this.game.strings[11]);
                                }

                                this.game.setString(634, " ");
                            }

                            byte seatKind;
                            if((seatKind = this.battle.seats[actor].seatKind) == 2) {
                                // Computer seat: act after a random delay
                                this.waitTicks = 19;
                                // The delay is 19 plus a draw below 171, so a draw of 100 gives
                                // 119 ticks; onEnter then needs that many calls plus one before
                                // the seat bets.
                                int extraTicks = CardDeck.randomBelow(171);
                                this.waitTicks += extraTicks;
                                // Once finished is set offline, the delay drops to 3 ticks.
                                if(this.finished && !this.game.scene.currentPanel.networked) {
                                    this.waitTicks = 3;
                                }

                                this.armed = true;
                            }

                            // Seat 0 fires event 200; any other seat gets its blind marker moved
                            // and shown unless finished is set.
                            if(actor == 0 || (this.finished || this.readOnly)) {
                                if(actor == 0) {
                                    this.game.handleEventId((short)200);
                                }

                            } else {
                                HoldemSeat seat;
                                (seat = this.battle.seats[actor]).moveBlindMarker();
                                seat.game.handleEventId(seat.blindTextWidgetId);
                                if(!this.finished) {
                                    this.game.setString(634, this.game.strings[627]);
                                    this.game.clearFlagBit((short)656);
                                }
                            }
                        }
                    } else {
                        // The same trial cutoff as above also stops the countdown path.
                        if(this.battle.idleCounter > 3 && Config.trialMode) {
                            return;
                        }

                        if(this.battle.timer > 0) {
                            return;
                        }

                        byte actor;
                        // An acting seat of -1 means no turn is open, so both delay flags are
                        // cleared.
                        if((actor = this.battle.actingSeat) == -1) {
                            this.awaiting = false;
                            this.armed = false;
                            if(this.finished) {
                                return;
                            }
                        } else {
                            byte seatKind = this.battle.seats[actor].seatKind;
                            // A hurried hand caps a long delay at 10 while the table waits, and
                            // returns so the cap applies before any countdown.
                            if(this.finished && this.waitTicks > 10) {
                                if(this.battle.waiting) {
                                    this.awaiting = false;
                                    this.waitTicks = 10;
                                }

                                return;
                            }

                            // Runs the countdown on a computer turn or on the local turn; any
                            // other turn disarms.
                            if(seatKind == 2 || this.awaiting) {
                                if(this.armed) {
                                    // The check reads the value before the decrement, so the seat
                                    // acts when it was already 0 or less; a waitTicks of 3 acts on
                                    // the fourth call.
                                    if(this.waitTicks-- <= 0) {
                                        this.awaiting = false;
                                        this.armed = false;
                                        // The hand is evaluated before choosing, so chooseBet and
                                        // chooseAlternativeBet work from the current cards.
                                        this.battle.evaluateHand(actor);
                                        boolean betPlaced = false;

                                        // Up to three tries to find a bet the table accepts
                                        for(int attempt = 0; attempt < 3; ++attempt) {
                                            HoldemSeat seat;
                                            byte style;
                                            int bet;
                                            // An empty board count selects chooseBet; any other
                                            // count selects chooseAlternativeBet.
                                            if((style = (byte)(seat = this.battle.seats[actor]).session.board.count) == 0) {
                                                bet = seat.seatStatus.chooseBet();
                                            } else {
                                                bet = seat.seatStatus.chooseAlternativeBet();
                                            }

                                            if(bet > 0) {
                                                int raise;
                                                // Except for an all-in amount, a raise above the big
                                                // blind is rounded down to whole big blinds: big
                                                // blind 20, lastBet 10 and a bet of 75 give a raise
                                                // of 65, cut to 60, so the bet becomes 70.
                                                if((raise = bet - this.battle.seats[actor].lastBet) != this.battle.seats[actor].potChips - this.battle.seats[actor].lastBet && raise > this.battle.bigBlind) {
                                                    raise -= raise % this.battle.bigBlind;
                                                }

                                                bet = raise + this.battle.seats[actor].lastBet;
                                            }

                                            // placeBet reports whether the table took the amount;
                                            // only the first accepted amount is announced.
                                            if(this.battle.placeBet(bet)) {
                                                this.battle.seats[actor].announceAction(bet);
                                                betPlaced = true;
                                                break;
                                            }
                                        }

                                        // If all three tries are refused, the seat falls back to
                                        // placeBet(-1), the same value event 8 uses.
                                        if(!betPlaced) {
                                            this.battle.placeBet(-1);
                                            this.battle.seats[actor].announceAction(-1);
                                        }

                                    }
                                }
                            } else {
                                this.armed = false;
                            }
                        }
                    }
                }
            }
        }
    }

    public final void resume() {
        // Lets onEnter run again after a pause.
        this.paused = false;
    }

    public final void handleCommand(int event) {
        boolean flag = this.game.scene.currentPanel.networked;
        // Every command except 20 is dropped while no seat acts, which also means actingSeat below
        // is never null for the cases that use it.
        if(this.battle.actingSeat < 0 && event != 20) {
            return;
        }

        HoldemSeat actingSeat = null;
        int callAmount = 0;
        int stack = 0;
        boolean ownTurn = false;
        if(this.battle.actingSeat >= 0) {
            actingSeat = this.battle.seats[this.battle.actingSeat];
            // callAmount is measured for localSlot while stack comes from the acting seat; both
            // describe the same seat only when ownTurn holds.
            callAmount = this.battle.maxCallable(this.localSlot);
            stack = actingSeat.potChips;
            if(flag) {
                // Networked play counts the turn as its own when the acting index matches that
                // seat's own seatIndex; offline it must equal localSlot.
                ownTurn = this.battle.actingSeat == this.battle.seats[this.battle.actingSeat].seatIndex;
            } else {
                ownTurn = this.battle.actingSeat == this.localSlot;
            }
        }

        switch(event) {
        case 1:
            this.battle.needsRedraw = true;
            break;
        case 2:
            // A zero countdown makes the waiting computer seat bet on the next onEnter call.
            this.waitTicks = 0;
            break;
        case 3:
            if(!flag) {
                this.game.handleEventId((short)185);
            } else {
                this.game.handleEventId((short)185);
                this.substate = 0;
                // Only a confirmed choice clears the amount text and releases sprite slot 0.
                if(this.confirmed) {
                    this.game.setString(636, " ");
                    // Dropping sprite slot 0 lowers activeSprite by one, but never below 0.
                    if(this.game.spriteSlots[0] != null) {
                        this.game.spriteSlots[0] = null;
                        if(this.game.activeSprite > 1) {
                            this.game.activeSprite--;
                        } else {
                            this.game.activeSprite = 0;
                        }

                        this.menuCursor = 0;
                    }
                }

                this.confirmed = false;
                this.selecting = false;
            }
            break;
        // Shows the call amount, capped at the seat's chips and never negative
        case 5:
            if(ownTurn) {
                this.substate = 4;
                this.selecting = false;
                // A call of 300 against a stack of 200 shows 200; a negative call shows 0.
                callAmount = callAmount > stack ? stack : callAmount;
                callAmount = callAmount > 0 ? callAmount : 0;
                this.game.setString(636, this.game.formatNumberWithCommas(callAmount));
            }
            break;
        case 6:
            if(!ownTurn) {
                break;
            } else {
                callAmount = callAmount > stack ? stack : callAmount;
                // Capping to the stack marks an all-in: a call of 350 with a stack of 200 becomes
                // 200, which sets finished and pendingAction.
                if(callAmount == stack) {
                    this.finished = true;
                    this.battle.pendingAction = true;
                }

                callAmount = callAmount < 0 ? 0 : callAmount;
                this.substate = 0;
                this.confirmed = false;
                this.selecting = false;
                this.awaiting = false;
                // Networked tables only reset the input state here; the bet itself is placed only
                // offline.
                if(!flag) {
                    this.battle.placeBet(callAmount);
                    actingSeat.announceAction(callAmount);
                }
            }
            break;
        case 7:
            if(ownTurn) {
                this.substate = 0;
                this.confirmed = false;
                this.selecting = false;
            }
            break;
        case 8:
            // No ownTurn check applies: the local seat is marked inactive and the acting seat is
            // sent -1 even when another seat acts.
            this.battle.seats[0].active = false;
            this.substate = 0;
            this.confirmed = false;
            this.selecting = false;
            this.game.handleEventId((short)234);
            this.game.handleEventId((short)201);
            this.finished = true;
            this.battle.pendingAction = true;
            this.battle.placeBet(-1);
            actingSeat.announceAction(-1);
            break;
        case 9:
            this.substate = 0;
            this.confirmed = false;
            this.selecting = false;
            break;
        case 11:
            if(ownTurn) {
                this.substate = 5;
                this.selecting = false;
                // The amount field starts at the seat's whole stack.
                this.game.setString(636, this.game.formatNumberWithCommas(stack));
            }
            break;
        case 12:
            if(!ownTurn) {
                break;
            } else {
                this.game.handleEventId((short)234);
                this.game.handleEventId((short)201);
                int amount;
                // The typed amount is clamped to the stack: with a stack of 500, "600" becomes 500
                // and sets finished, while "300" is bet as 300.
                if((amount = GameEngine.parseDigits(this.game.strings[636])) >= stack) {
                    amount = stack;
                    this.finished = true;
                    this.battle.pendingAction = true;
                }

                this.substate = 0;
                this.confirmed = false;
                this.selecting = false;
                this.awaiting = false;
                if(!flag) {
                    this.battle.placeBet(amount);
                    actingSeat.announceAction(amount);
                }
            }
            break;
        case 20:
            // Chips go into gold only offline, outside mode 2, with hints off, and the seat is
            // emptied so the same chips cannot be banked twice.
            if(!flag && this.mode != 2 && !this.game.scene.hintsEnabled) {
                this.game.scene.gold += this.battle.seats[0].potChips;
                this.battle.seats[0].potChips = 0;
                this.game.scene.saveUserInfo();
            }

            // Outside mode 2 the pending action is cleared and the exit goes to event 18 for
            // networked tables or 14 otherwise.
            if(this.mode != 2) {
                this.game.scene.pendingAction = 0;
                if(flag) {
                    this.game.handleEventId((short)18);
                } else {
                    this.game.handleEventId((short)14);
                }
            }

            this.game.handleEventId((short)95);
            this.game.handleEventId((short)94);
            break;
        case 35:
            // Asks the table to deal the next hand.
            this.battle.dealPending = true;
            break;
        case 37:
            this.game.setImageByName((short)653, "chat_old");
            this.game.clearFlagBit((short)653);
            break;
        case 55:
            // Events 55 and 56 set and clear the one-key latch that onKey checks.
            this.chatEnabled = true;
            break;
        case 56:
            this.chatEnabled = false;
        }

    }

    public final void onEvent(int event) {
        switch(event) {
        case 16:
        case 17:
            // Events 16 and 17 open the menu; showMenu does nothing if it is already open.
            this.showMenu(false);
        default:
        }
    }

    public final void onKey(int key) {
        boolean flag = this.game.scene.currentPanel.networked;
        byte actor;
        // With no acting seat, before state 12 and with the menu closed, only four key codes get
        // through.
        if((actor = this.battle.actingSeat) < 0 && this.battle.state < 12 && key != 16777216 && key != 2048 && key != 33554432 && key != 67108864 && !this.menuOpen) {
            return;
        }

        HoldemSeat seat;
        // With hints on, the table stops at states 3 and 6 until a confirm key moves it to 4 or 7
        // and asks for fresh odds.
        if(!this.menuOpen && this.game.scene.hintsEnabled && (this.battle.state == 3 || this.battle.state == 6)) {
            if(key == 67108864 || key == 8388608 || key == 131072) {
                if(this.battle.state == 3) {
                    this.battle.state = 4;
                } else {
                    this.battle.state = 7;
                }

                this.battle.oddsComputed = false;
                this.game.setString(634, this.game.strings[627]);
                this.game.clearFlagBit((short)656);
                this.game.setFlagBit((short)761);
            }

            // During that stop only the two menu keys go on to the code below.
            if(key != 16777216 && key != 33554432) {
                return;
            }
        }

        // Offline, from state 12 on, a confirm key skips the timer and requests the next deal.
        if(!flag && (key == 67108864 || key == 131072 || key == 8388608) && this.battle.state >= 12 && !this.menuOpen) {
            this.battle.timer = 0;
            this.battle.dealPending = true;
            this.game.handleEventId((short)99);
            if(!flag) {
                this.game.setFlagBit((short)656);
            }

        } else {
            // Offline, a confirm key while another seat acts hurries the hand through finished,
            // which onEnter uses to shorten computer delays.
            if(actor != 0 && !flag && (key == 67108864 || key == 131072 || key == 8388608) && !this.menuOpen && this.battle.state >= 4 && this.battle.state <= 11) {
                this.finished = true;
                this.battle.pendingAction = true;
                this.game.handleEventId((short)99);
                if(!flag) {
                    this.game.setFlagBit((short)656);
                }
            }

            if(this.battle.state >= 4 && this.battle.state <= 11 || key == 16777216 || key == 67108864 || key == 131072 || key == 8388608 || key == 2048 || key == 33554432 || this.menuOpen) {
                if(actor == 0 || key == 16777216 || key == 33554432 || key == 2048 || this.menuOpen) {
                    if(!this.menuOpen) {
                        // Action and amount keys only count when the acting seat's index matches
                        // its own seatIndex and the key is not one of the menu keys.
                        if(key != 16777216 && key != 33554432 && actor >= 0 && actor == (seat = this.battle.seats[actor]).seatIndex) {
                            if(this.substate != 0 || this.confirmed) {
                                // Adjusting or confirming a bet amount
                                if(!this.selecting) {
                                    // Each handled key clears the latch, so one press changes the
                                    // amount only once until event 55 resets it.
                                    if(this.chatEnabled) {
                                        HoldemSeat localSeat = this.battle.seats[0];
                                        int minAmount = this.battle.maxCallable(0);
                                        int amount = 0;
                                        int stack = localSeat.potChips;
                                        switch(key) {
                                        case 65536:
                                        case 134217728:
                                            this.chatEnabled = false;
                                            this.game.handleEventId((short)257);
                                            // Raising adds one big blind, capped at the stack: big
                                            // blind 20, shown 100 and stack 110 give 110.
                                            amount = GameEngine.parseDigits(this.game.strings[636]) + this.battle.bigBlind;
                                            if(amount > stack) {
                                                amount = stack;
                                            }

                                            this.game.setString(636, this.game.formatNumberWithCommas(amount));
                                            break;
                                        case 131072:
                                        case 8388608:
                                        case 67108864:
                                            this.chatEnabled = false;
                                            this.selecting = true;
                                            this.game.handleEventId((short)236);
                                            break;
                                        case 262144:
                                        case 268435456:
                                            this.chatEnabled = false;
                                            this.game.handleEventId((short)248);
                                            amount = GameEngine.parseDigits(this.game.strings[636]);
                                            // Lowering removes one big blind but never goes under
                                            // the callable minimum: with minimum 40 and big blind
                                            // 20, 100 becomes 80 and 55 becomes 40.
                                            if(amount > minAmount + this.battle.bigBlind) {
                                                amount -= this.battle.bigBlind;
                                            } else {
                                                amount = minAmount;
                                            }

                                            this.game.setString(636, this.game.formatNumberWithCommas(amount));
                                            break;
                                        case 1048576:
                                        case 1073741824:
                                            this.chatEnabled = false;
                                            this.game.handleEventId((short)242);
                                            break;
                                        default:
                                            return;
                                        case 16384:
                                        case 536870912:
                                            this.chatEnabled = false;
                                            this.game.handleEventId((short)263);
                                            this.game.setString(634, " ");
                                            // Clears substate and the prompt text; confirmed is
                                            // left as it was.
                                            this.substate = 0;
                                            return;
                                        }
                                    }

                                    return;
                                }
                            } else {
                                // The same latch gates the first action choice.
                                if(!this.chatEnabled) {
                                    return;
                                }

                                HoldemSeat localSeat = this.battle.seats[0];
                                switch(key) {
                                case 16384:
                                case 536870912:
                                    this.confirmed = true;
                                    this.chatEnabled = false;
                                    // This choice marks the local seat inactive and puts its
                                    // bettingPhase at 1.
                                    this.battle.seats[0].active = false;
                                    this.battle.seats[0].bettingPhase = 1;
                                    this.game.handleEventId((short)228);
                                    return;
                                case 65536:
                                case 134217728:
                                    this.confirmed = true;
                                    this.chatEnabled = false;
                                    this.game.handleEventId((short)221);

                                    // Fires the foldWidgetId of every other seat whose
                                    // bettingPhase is nonzero.
                                    for(byte seatIndex = 0; seatIndex < 6; ++seatIndex) {
                                        if(this.battle.seats[seatIndex].bettingPhase != 0 && seatIndex != localSeat.seatIndex) {
                                            this.game.handleEventId(this.battle.seats[seatIndex].foldWidgetId);
                                        }
                                    }

                                    this.game.handleEventId((short)148);
                                    return;
                                case 262144:
                                case 268435456:
                                    this.confirmed = true;
                                    this.chatEnabled = false;
                                    this.game.handleEventId((short)214);
                                    return;
                                case 1048576:
                                case 1073741824:
                                    this.confirmed = true;
                                    this.chatEnabled = false;
                                    this.game.handleEventId((short)207);
                                    this.game.setString(634, this.game.strings[3]);
                                    this.game.clearFlagBit((short)656);
                                default:
                                    return;
                                }
                            }
                        } else if(key == 16777216 || key == 33554432) {
                            this.showMenu(false);
                        }
                    } else if(this.menuOpen) {
                        switch(key) {
                        case 16384:
                        case 536870912:
                            // On the main list these keys move the selection; on a confirmation
                            // page they do nothing.
                            if(this.subMenu == 0) {
                                this.link.selectPrevious();
                                return;
                            }
                            break;
                        case 131072:
                        case 8388608:
                        case 67108864:
                            if(this.subMenu == 0) {
                                int selection;
                                // Item 0 closes the menu, items 1 and 3 open confirmation pages,
                                // and item 2 toggles sound.
                                switch(selection = this.link.getSelectedIndex()) {
                                case 0:
                                    this.closeMenu();
                                    return;
                                case 1:
                                    this.subMenu = 2;
                                    this.game.clearFlagBit((short)1105);
                                    this.game.handleEventId((short)1103);
                                    this.game.setFlagBit((short)969);
                                    this.game.setString(794, this.game.strings[385]);
                                    this.game.setString(758, this.game.strings[17]);
                                    this.game.setString(760, this.game.strings[4]);
                                    this.game.setString(761, this.game.strings[5]);
                                    this.game.setFlagBit((short)1109);
                                    this.game.setFlagBit((short)1110);
                                    return;
                                case 2:
                                    // The sound toggle is saved at once and item 2 is relabeled in
                                    // the open list.
                                    this.game.scene.soundOn = !this.game.scene.soundOn;
                                    if(!this.game.scene.soundOn) {
                                        GameEngine.resetMusic();
                                    }

                                    this.game.scene.saveUserInfo();
                                    this.link.labels[2] = this.game.scene.soundOn ? this.game.strings[358] : this.game.strings[359];
                                    this.link.refresh();
                                    return;
                                case 3:
                                    this.subMenu = 1;
                                    this.game.clearFlagBit((short)1105);
                                    this.game.handleEventId((short)1103);
                                    this.game.setFlagBit((short)969);
                                    this.game.setString(794, this.game.strings[368]);
                                    this.game.setString(758, this.game.strings[366]);
                                    this.game.setString(760, " ");
                                    this.game.setFlagBit((short)1109);
                                    this.game.setFlagBit((short)1110);
                                    return;
                                default:
                                    return;
                                }
                            } else if(this.subMenu == 2) {
                                // Leave the table; as with event 20, only offline real-money play banks
                                // the chips.
                                if(!flag && this.mode != 2 && !this.game.scene.hintsEnabled) {
                                    this.game.scene.gold += this.battle.seats[0].potChips;
                                    this.battle.seats[0].potChips = 0;
                                }
                                // User info is saved on every exit, even when no chips were
                                // banked; mode 2 leaves through event 13, otherwise event 14 is
                                // used with hints on or offline, and 18 for a networked table.
                                this.game.scene.saveUserInfo();
                                this.game.clearUnits();
                                if(this.mode == 2) {
                                    this.game.scene.pendingAction = 0;
                                    this.game.handleEventId((short)13);
                                } else {
                                    this.game.scene.pendingAction = 0;
                                    if(this.game.scene.hintsEnabled || !this.readOnly) {
                                        this.game.handleEventId((short)14);
                                        return;
                                    }

                                    this.game.handleEventId((short)18);
                                }
                            }
                            break;
                        case 1048576:
                        case 1073741824:
                            if(this.subMenu == 0) {
                                this.link.selectNext();
                                return;
                            }
                            break;
                        case 16777216:
                        case 33554432:
                            // Back steps from either confirmation page to the main list; on the
                            // main list it closes the menu.
                            if(this.subMenu == 1) {
                                this.clearMenuSimple();
                                return;
                            }

                            if(this.subMenu == 2) {
                                this.clearMenuFull();
                                return;
                            }

                            this.closeMenu();
                        }

                    }
                }
            }
        }
    }

    public final void showMenu(boolean flag) {
        if(!this.menuOpen) {
            this.menuOpen = true;
            // extendedMenu asks for seven visible items, yet only the first four labels are filled
            // here.
            int itemCount = 4;
            if(this.game.scene.extendedMenu) {
                itemCount = 7;
            }

            this.game.handleEventId((short)1062);
            // Music stops while the menu is open; closeMenu turns it back on.
            this.game.musicEnabled = false;
            GameEngine.resetMusic();
            if(this.menuLabels != null) {
                this.menuLabels = null;
            }

            this.menuLabels = new String[itemCount];
            this.menuLabels[0] = this.game.strings[16];
            this.menuLabels[1] = this.game.strings[17];
            this.menuLabels[2] = this.game.scene.soundOn ? this.game.strings[358] : this.game.strings[359];
            this.menuLabels[3] = this.game.strings[366];
            // Ids are built only when absent; because closeMenu nulls them, each opening rebuilds
            // them.
            if(this.menuIds == null) {
                this.menuIds = new short[this.slotCount];
                this.menuIds[0] = 992;
                this.menuIds[1] = 993;
                this.menuIds[2] = 994;
                this.menuIds[3] = 995;
                // The fifth id exists only when slotCount is above 4.
                if(this.slotCount > 4) {
                    this.menuIds[4] = 996;
                }
            }

            if(this.footerIds == null) {
                this.footerIds = new short[2];
                this.footerIds[0] = 980;
                this.footerIds[1] = 985;
            }

            if(this.link == null) {
                this.link = new ChoiceList(this.game);
            }

            // The list receives the slot count, the labels, the ids, the item count and the two
            // footer ids in one call.
            this.link.setup((byte)this.slotCount, this.menuLabels, this.menuIds, (byte)itemCount, this.footerIds);
            this.link.setVisibleItems(itemCount);
            this.game.setString(758, this.game.strings[18]);
            this.game.clearFlagBit((short)905);
            this.game.clearFlagBit((short)980);
            this.game.clearFlagBit((short)985);
            this.game.clearFlagBit((short)969);
            this.game.handleEventId((short)977);
            this.game.setString(760, this.game.strings[3]);
            this.game.setString(761, this.game.strings[19]);
            this.game.clearFlagBit((short)920);
            this.game.clearFlagBit((short)921);
            this.game.setImageByName((short)908, "nullimage");
        }
    }

    /**
     * Returns from the page of item 3 to the main list; unlike clearMenuFull it leaves string 761
     * alone, since that page never changed it.
     */
    private void clearMenuSimple() {
        this.subMenu = 0;
        this.game.setString(794, " ");
        this.game.handleEventId((short)1107);
        this.game.setString(758, this.game.strings[18]);
        this.game.setString(760, this.game.strings[3]);
        // The activeUnit check keeps the index from going to -1 when no text unit is active.
        if(this.game.activeUnit > 0) {
            this.game.textSlots[this.game.activeUnit - 1] = null;
        }

        // Zeroes the short at offset 11 in the data of object 1111, the same step clearMenuFull
        // takes.
        this.game.dataShorts[this.game.getObjectIndex(1111) + 11] = 0;
        this.game.clearFlagBit((short)969);
    }

    /**
     * Returns from the page of item 1 to the main list and also restores string 761, which that
     * page replaced.
     */
    private void clearMenuFull() {
        this.subMenu = 0;
        this.game.setString(794, " ");
        this.game.handleEventId((short)1107);
        this.game.setString(758, this.game.strings[18]);
        this.game.setString(760, this.game.strings[3]);
        this.game.setString(761, this.game.strings[19]);
        if(this.game.activeUnit > 0) {
            this.game.textSlots[this.game.activeUnit - 1] = null;
        }

        this.game.dataShorts[this.game.getObjectIndex(1111) + 11] = 0;
        this.game.clearFlagBit((short)969);
    }

    /**
     * Leaves any confirmation page first, then restores the widgets and music, and drops the list
     * and its arrays so the next showMenu builds them from the current settings.
     */
    public final void closeMenu() {
        this.game.setImageByName((short)908, "splash_screen");
        if(this.subMenu == 1) {
            this.clearMenuSimple();
        } else if(this.subMenu == 2) {
            this.clearMenuFull();
        }

        this.menuOpen = false;
        this.game.musicEnabled = true;
        this.game.setString(758, "");
        this.game.removeFixedEvent((short)977);
        this.game.setFlagBit((short)905);
        this.game.setFlagBit((short)969);
        this.game.setString(760, " ");
        this.game.setString(761, " ");
        this.game.setFlagBit((short)918);
        if(this.link != null) {
            this.link = null;
        }

        if(this.menuLabels != null) {
            this.menuLabels = null;
        }

        if(this.menuIds != null) {
            this.menuIds = null;
        }

        if(this.footerIds != null) {
            this.footerIds = null;
        }

    }

    /**
     * Seats a computer player with the given chips: outside the mode 0 tutorial it draws a random
     * name, and inside it uses the fixed tutorial name and icon.
     */
    private void spawnPlayer(byte seatIndex, int chips) {
        String name;
        if(!this.game.scene.currentPanel.tutorial || this.mode != 0) {
            boolean duplicate;
            // Pick random names until none of the other seated players has it
            do {
                duplicate = false;
                name = this.randomName();

                // Only seated players in seats 1 to 5 are compared, so a drawn name can match the
                // local player's name at seat 0.
                for(byte other = 1; other < 6; ++other) {
                    if(other != seatIndex && this.battle.seats[other].waitingForAction && name.equals(this.battle.seats[other].playerName)) {
                        duplicate = true;
                        break;
                    }
                }
            } while(duplicate);
        } else {
            name = "Phil";
        }

        // seatKind 2 is the value onEnter checks before starting a computer seat's delay.
        this.battle.seats[seatIndex].seatPlayer(name, (byte)2, chips, -1);
        if(this.game.scene.currentPanel.tutorial && this.mode == 0) {
            this.game.setImageByName((short)304, "phil_player_icon");
        }

    }

    public final String randomName() {
        // A new AchievementBase is created on each call to reach its name tables.
        AchievementBase achievements = new AchievementBase(this.game);
        // Starting above 8 forces at least one pass of the loop.
        byte length = 11;

        String name = "";
        while(length > 8) {
            byte prefixIndex = (byte)CardDeck.randomBelow(33);
            String prefix = achievements.namePrefixes[prefixIndex];
            byte number = (byte)CardDeck.randomBelow(100);
            // A number below 50 is appended as digits; otherwise one of 21 suffixes is appended
            // instead.
            if(number < 50) {
                name = new StringBuffer().append(prefix).append(number).toString();
            } else {
                byte suffixIndex = (byte)CardDeck.randomBelow(21);
                name = new StringBuffer().append(prefix).append(achievements.nameSuffixes[suffixIndex]).toString();
            }

            // The loop repeats until the name is at most 8 characters: a 6-letter prefix with 42
            // gives 8 and is kept, while a 7-letter prefix with 42 gives 9 and is drawn again.
            length = (byte)name.length();
        }

        return name;
    }
}
