/*
 * Runs one six-seat Texas hold'em table as a state machine that the caller steps with
 * advanceState, while each seat's move comes in through placeBet. A hand posts blinds in state 1
 * and deals hole cards in 2. It may show seat 0's odds in 3 and 6, alternates betting rounds (4,
 * 7, 9, 11) with board deals (5, 8, 10), and then shows down, pays out and routes to the next hand
 * in states 12 to 19. Bets pass through applyBet, which moves chips into pot and keeps currentBet,
 * raiseLevel and callAmount; collectBets then returns uncalled chips and splits the rest into
 * betAmounts levels, with each seat's street marking the highest level it may win. awardPot ranks
 * hands with evaluateHand and compareHands, flags winners through the seats' folded field and
 * stores their shares in spareState, which payWinners counts into chips while the timer runs down.
 */
package unnamed;

public final class HoldemTable extends AchievementBase {
    public GameEngine game;
    /**
     * Copied from the panel's mode. Several steps treat 2 as a tournament and cast the state
     * holder to TourneyManager, and the odds screens for seat 0 need it to be 0.
     */
    public int firstSeat;
    /**
     * Current step of the hand's state machine; resetHand sets it to 0, and after that only
     * advanceState and finishAction change it.
     */
    public byte state;
    /**
     * Countdown measured in advanceState calls. In states 0-11 a value of zero or more makes a
     * call only decrement it, so setting 40 pauses for 41 calls; states 12 and later count it down
     * inside their own cases.
     */
    public int timer;
    public HoldemSeat[] seats = new HoldemSeat[6];
    /**
     * Chips staked this hand, shown in widget 631; collectBets subtracts returned excess and
     * payWinners subtracts what it pays out.
     */
    public int pot;
    /**
     * Chips per pot level, indexed by the street value collectBets was on when it added them;
     * level 0 is the pot every seat still in the hand can win.
     */
    public int[] betAmounts = new int[6];
    /**
     * Pot level that collectBets currently fills; it rises by one for each all-in layer peeled off
     * and never goes past 4.
     */
    public byte street;
    /**
     * Highest total any seat has put in during the current betting round; a seat's amount to call
     * is this minus its lastBet.
     */
    public int currentBet;
    /**
     * Bet level before the latest raise, or the matched level after a call or check; collectBets
     * gives back any part of a seat's bet above it as uncalled.
     */
    public int raiseLevel;
    /**
     * Seat whose turn it is, or -1 when nextSeatWithChips found no seat holding chips.
     */
    public byte actingSeat;
    /**
     * Seat that closes the betting round: placeBet sets actionClosed once this seat has acted.
     */
    public byte lastToAct;
    public byte lastActed;
    public boolean actionClosed;
    public boolean roundOver;
    public boolean pendingAction;
    /**
     * Stops awardPot from splitting the pot a second time in the same hand; cleared in state 1.
     */
    public boolean potsResolved;
    public boolean oddsComputed;
    /**
     * Minimum raise size. applyBet refuses a raise that is not all-in and smaller than this, and
     * each accepted raise sets it to its own size; it is reset to bigBlind when a betting round
     * starts.
     */
    public int callAmount;
    public int smallBlind;
    public int bigBlind;
    /**
     * Winning seats per pot level, filled by awardPot; only the first potShareCount[level] entries
     * of a row belong to the current hand.
     */
    public byte[][] winnerSeats = new byte[5][6];
    /**
     * Number of seats sharing each pot level; awardPot divides that level's chips by it.
     */
    public int[] potShareCount = new int[6];
    /**
     * Set by removeBusted for a seat dropped with no chips; chooseBlinds posts no small blind when
     * the previous big blind carries this mark.
     */
    public boolean[] folded = new boolean[6];
    public int handNumber;
    public CardDeck deck;
    public boolean waiting;
    public boolean roundStarted;
    public boolean handStarted;
    public int seatCursor;
    public int tableIndex;
    public int turnDelay;
    /**
     * Number of hands between blind doublings, read in state 1; resetHand sets it to 15.
     */
    public int stepInterval;
    /**
     * Index (0-20) of the hand-mask combination that evaluateHand last kept for each seat.
     */
    public int[] payouts = new int[6];
    public byte dealerSeat;
    public CardHand board;
    public byte smallBlindSeat;
    public byte bigBlindSeat;
    /**
     * First seat to raise in the current round, -1 until one does; reset together with the action
     * counters.
     */
    public int firstRaiser;
    /**
     * Counted by applyBet for calls, checks, raises and all-ins, and zeroed by collectBets and at
     * the start of each round.
     */
    public int actionCount;
    public int raiseCount;
    public int showdownFlag;
    /**
     * Gate on dealing. finishAction and the board-deal states do nothing until it is true and
     * clear it after each card, so one card goes out each time it is set.
     */
    public boolean needsRedraw;
    /**
     * In state 19, true lets the pending-achievement check and the routing run; false means a
     * grant was just made and the timer must run out first.
     */
    public boolean dealPending;
    public boolean potUpdated;
    private HintEngine hintEngine;
    /**
     * Achievement tracker fed with round starts, seat 0's actions, pot results and tournament
     * finishes.
     */
    private Achievements potTracker;
    /**
     * Counts hand starts in state 1; in trial mode the fourth start makes advanceState return
     * false.
     */
    public int idleCounter;

    public HoldemTable(GameEngine game) {
        super(game);
        this.game = game;
        // Mode and level come from the panel that opened the table; level indexes both blind
        // tables, so it must be a valid index into SMALL_BLINDS and BIG_BLINDS.
        this.firstSeat = this.game.scene.currentPanel.mode;
        this.tableIndex = this.game.scene.currentPanel.level;
        this.smallBlind = SMALL_BLINDS[this.tableIndex];
        this.bigBlind = BIG_BLINDS[this.tableIndex];
        this.pot = 0;
        this.currentBet = 0;
        this.raiseLevel = 0;
        this.actingSeat = -1;
        this.smallBlindSeat = -1;
        this.bigBlindSeat = -1;

        // Each seat gets its own index and a reference back to this table.
        for (byte seatIdx = 0; seatIdx < 6; seatIdx++) {
            this.seats[seatIdx] = new HoldemSeat(this, seatIdx);
        }

        this.resetDisplay();
        this.deck = new CardDeck(this.game);
        this.board = new CardHand(this.game);
        this.needsRedraw = false;
        this.hintEngine = null;
        this.potTracker = new Achievements(this.game);
        // The hint engine exists only outside quick start, and every later use checks it for null
        // first.
        if (!this.game.scene.currentPanel.quickStart) {
            this.hintEngine = new HintEngine(1);
        }
    }

    public final void resetDisplay() {
        this.game.handleEventId((short)138);
    }

    public final void resetHand() {
        // Puts the table back to its first-hand layout: state 0 will pick a random big blind,
        // seats 1 and 2 start as the blinds and the pot display reads zero.
        this.handNumber = 0;
        this.state = 0;
        this.timer = 0;
        this.actionClosed = false;
        this.roundOver = false;
        this.actingSeat = -1;
        this.lastToAct = -1;
        this.lastActed = -1;
        this.roundOver = false;
        this.oddsComputed = false;
        if (this.game.scene.tutorial && this.game.scene.demo) {
            this.game.setString(634, this.game.strings[627]);
            this.game.clearFlagBit((short)656);
            this.game.setImageByName((short)653, "chat_old");
            this.game.clearFlagBit((short)653);
        }

        // With stepInterval at 15, the blinds double when handNumber reaches 15, 30, 45 and so on
        // (see state 1).
        this.stepInterval = 15;
        this.turnDelay = 20;
        this.pot = 0;
        this.potUpdated = false;
        this.game.setString(631, this.game.formatNumberWithCommas(0));
        this.showdownFlag = 0;

        // Clears the busted marks, so every seat can take the small blind again.
        for (char i = 0; i < 6; i++) {
            this.folded[i] = false;
        }

        this.waiting = false;
        this.roundStarted = false;
        this.dealerSeat = 0;
        this.smallBlindSeat = 1;
        this.bigBlindSeat = 2;
        this.street = 0;

        for (char i = 0; i < 5; i++) {
            this.betAmounts[i] = 0;
            this.potShareCount[i] = 0;
        }

        this.needsRedraw = true;
    }

    // Runs one step of the hand's state machine; states 0-11 deal and bet, 12-15 show down and pay out, 16-19 end the hand.
    public final boolean advanceState() {
        // While the timer is zero or more in states 0-11, a call only counts down and returns
        // true. While waiting is set, a call returns false until placeBet or a case clears it.
        // Neither path runs updateSeatStates.
        if (this.timer >= 0 && this.state <= 11) {
            this.timer--;
            return true;
        } else if (this.waiting) {
            return false;
        } else {
            // oldState lets case 2 tell whether finishAction moved the state on. chips0 is seat
            // 0's stack before this step, and state 19 uses it to route the next hand.
            byte oldState = this.state;
            int chips0 = this.seats[0].potChips;
            switch (this.state) {
                case 0:
                    // The first hand's big blind is random; chooseBlinds in state 1 then moves it
                    // on to the next seat with chips.
                    this.bigBlindSeat = (byte)CardDeck.randomBelow(6);
                    this.state = 1;
                    break;
                case 1: {
                    // In trial mode the table stops after three hands.
                    if (++this.idleCounter > 3 && Config.trialMode) {
                        return false;
                    } else {
                        this.game.handleEventId((short)99);
                        // Counts seats marked waitingForAction whether or not they are still
                        // active; with fewer than two, the resets below run and the step returns
                        // false.
                        byte seated = this.countSeated(false);
                        this.pendingAction = false;
                        this.raiseCount = 0;
                        this.actionCount = 0;
                        this.firstRaiser = -1;
                        this.potUpdated = false;
                        this.potsResolved = false;
                        // Called with checkBlinds true, so roundOver is settled for the new hand
                        // before any card is dealt.
                        this.updateBlindFlags(true);
                        this.game.setFlagBit((short)150);
                        this.pot = 0;
                        this.game.setString(631, this.game.formatNumberWithCommas(0));
                        this.game.clearFlagBit((short)144);
                        // In mode 9 the state holder is a GameController2; in other modes it is a
                        // TourneyManager whose current game is reopened.
                        if (this.game.scene.mode == 9) {
                            ((GameController2)this.game.scene.stateHolder.current).finished = false;
                        } else {
                            ((TourneyManager)this.game.scene.stateHolder.current).currentGame.finished = false;
                        }

                        if (seated < 2) {
                            return false;
                        }

                        // Only seated seats are reset for play, but every seat's portrait, winner
                        // flag and bet label are reset either way.
                        for (byte p = 0; p < 6; p++) {
                            if (this.isSeatSeated(p)) {
                                HoldemSeat seat = this.seats[p];
                                seat.active = true;
                                seat.street = 0;
                                seat.lastBet = 0;
                                seat.folded = false;
                                seat.spareState = 0;
                                seat.maxTimeout = -1;

                                for (byte k = 0; k < seat.cardLimit; k++) {
                                    seat.cardValues[k] = -1;
                                }

                                for (byte k = 0; k < 5; k++) {
                                    seat.cardHistory[k] = -1;
                                }

                                seat.game.setFlagBit(seat.actionButtonWidgetId);
                                seat.game.setFlagBit(seat.card0WidgetId);
                                seat.game.setFlagBit(seat.card0ShadowWidgetId);
                                seat.game.setFlagBit(seat.card1WidgetId);
                                seat.game.setFlagBit(seat.card1ShadowWidgetId);
                                seat.cardsDealt = 0;
                                seat.betRound = 0;
                                seat.bettingPhase = 0;

                                for (byte k = 0; k < 5; k++) {
                                    seat.cardHistory[k] = -1;
                                }

                                seat.game.setFlagBit((short)197);
                                seat.game.setFlagBit((short)230);
                                seat.game.setFlagBit(seat.betPlateWidgetId);
                                seat.game.setFlagBit(seat.betPlateTextWidgetId);
                                if (seat.hand != null) {
                                    seat.hand = null;
                                }

                                // A fresh evaluator is needed for each hand because evaluateHand
                                // only replaces seat.hand with a combination at least as good as
                                // the one it holds.
                                seat.hand = new HandEvaluator(seat.game);
                                // A removed seat keeps its mark for chooseBlinds below.
                                this.folded[p] = false;
                            }

                            this.game.setFlagBit(this.seats[p].portraitWidgetId);
                            this.seats[p].folded = false;
                            this.game.setString(this.seats[p].betLabelWidgetId, " ");
                        }

                        this.roundOver = false;
                        this.oddsComputed = false;
                        this.dealPending = true;
                        this.potTracker.startRound();
                        this.actionClosed = false;
                        this.currentBet = 0;
                        this.raiseLevel = 0;
                        this.lastActed = -1;
                        this.street = 0;

                        // Pot levels and their winner counts start empty for the new hand.
                        for (byte p = 0; p < 6; p++) {
                            this.betAmounts[p] = 0;
                            this.potShareCount[p] = 0;
                        }

                        this.board.reset();
                        this.game.setFlagBit((short)167);
                        // In the tutorial none of the button move, shuffle, blind posting or move
                        // to state 2 happens here, so the state stays at 1.
                        if (!this.game.scene.tutorial) {
                            // Dealing starts at the seat after the dealer as it stood before
                            // chooseBlinds moves the button.
                            this.actingSeat = this.nextSeat(this.dealerSeat);
                            this.chooseBlinds();
                            this.deck.shuffle();
                            if (!this.game.scene.currentPanel.quickStart) {
                                // blinds double every stepInterval hands
                                if (this.handNumber > 1 && this.handNumber % this.stepInterval == 0) {
                                    if (!this.game.scene.currentPanel.quickStart) {
                                        // Shifting left by one doubles the blinds: 10/20 becomes
                                        // 20/40 and then 40/80 at the next interval.
                                        this.smallBlind <<= 1;
                                        this.bigBlind <<= 1;
                                        this.game.setString(754, this.game.formatNumberWithCommas(this.smallBlind));
                                        this.game.setString(755, this.game.formatNumberWithCommas(this.bigBlind));
                                        this.game.handleEventId((short)879);
                                    }
                                }

                                this.handNumber++;
                            }

                            // callAmount is set before each blind so that applyBet's minimum-raise
                            // check accepts it. With 10/20 blinds the small blind puts in 10
                            // against callAmount 10. The big blind then raises by 20-10=10 against
                            // callAmount 10, leaving currentBet 20 and raiseLevel 10.
                            int bigB = this.bigBlind;
                            int smallB = this.smallBlind;
                            this.callAmount = bigB;
                            // smallBlindSeat is -1 when chooseBlinds found that the previous big
                            // blind was dropped; then no small blind is posted.
                            if (this.smallBlindSeat != -1) {
                                this.callAmount = smallB;
                                int chipsSb = this.seats[this.smallBlindSeat].potChips;
                                if (!this.game.scene.tutorial) {
                                    // A seat short of the blind puts in all its chips, which
                                    // applyBet handles in its all-in branch; setSeatAction then
                                    // overwrites the action that applyBet recorded.
                                    if (chipsSb < smallB) {
                                        this.applyBet(this.smallBlindSeat, chipsSb);
                                        this.seats[this.smallBlindSeat].announceAction(chipsSb);
                                        this.setSeatAction(this.smallBlindSeat, 8);
                                    } else {
                                        this.applyBet(this.smallBlindSeat, smallB);
                                        this.seats[this.smallBlindSeat].announceAction(smallB);
                                        this.setSeatAction(this.smallBlindSeat, 8);
                                    }
                                }
                            }

                            this.callAmount = bigB - smallB;
                            int chipsBb = this.seats[this.bigBlindSeat].potChips;
                            if (!this.game.scene.tutorial) {
                                if (chipsBb < bigB) {
                                    this.applyBet(this.bigBlindSeat, chipsBb);
                                    this.seats[this.bigBlindSeat].announceAction(chipsBb);
                                    this.setSeatAction(this.bigBlindSeat, 8);
                                } else {
                                    this.applyBet(this.bigBlindSeat, bigB);
                                    this.seats[this.bigBlindSeat].announceAction(bigB);
                                    this.setSeatAction(this.bigBlindSeat, 8);
                                }
                            }

                            // After the blinds the minimum raise is the full big blind, whatever
                            // size the big blind's own raise had.
                            this.callAmount = bigB;
                            String label = (new StringBuffer()).append(this.game.formatNumberWithCommas(smallB)).append(" / ").append(this.game.formatNumberWithCommas(bigB)).toString();
                            this.game.setString(423, label);
                            this.game.handleEventId((short)148);
                            this.state = 2;
                            GameEngine.clearRecordCache();
                        }
                        break;
                    }
                }
                case 2:
                    // finishAction returns true after dealing one hole card. It returns false when
                    // it is still waiting for needsRedraw, or when dealing is finished and it has
                    // moved the state to 3, 4 or 5.
                    if (!this.finishAction()) {
                        if (this.hintEngine != null && !this.game.scene.currentPanel.quickStart && this.state != 2) {
                            this.hintEngine.showHint(0);
                        }

                        // A jump straight to a betting round or board deal pauses for 41 calls
                        // before the next step.
                        if (oldState == 2 && this.state >= 4) {
                            this.timer = 40;
                        }

                        return true;
                    }
                    break;
                case 3:
                case 6:
                    // States 3 (after the hole cards) and 6 (after the flop) show seat 0's odds
                    // once per state; nothing happens until needsRedraw is set.
                    if (!this.needsRedraw) {
                        return true;
                    }

                    // When odds are not shown, the step hides the odds widgets and simply moves
                    // on, from 3 to 4 or from 6 to 7.
                    if (this.firstSeat != 0 || this.game.scene.tutorial || !this.game.scene.hintsEnabled || !this.seats[0].active) {
                        this.oddsComputed = false;
                        this.game.setFlagBit((short)656);
                        this.game.setFlagBit((short)761);
                        this.waiting = true;
                        ++this.state;
                    } else {
                        // On this path the state is not advanced here; the step fills the odds
                        // widgets once and returns.
                        if (!this.oddsComputed && this.seats[0].active) {
                            this.waiting = false;
                            if (this.seats[0].active) {
                                this.game.handleEventId((short)99);
                                this.game.handleEventId((short)762);
                                if (!this.oddsComputed) {
                                    this.oddsComputed = true;
                                    // cards holds seat 0's two hole cards followed by the first
                                    // three board slots as they stand at this point.
                                    int stage = this.state == 3 ? 0 : 1;
                                    byte[] cards;
                                    (cards = new byte[]{-1, -1, -1, -1, -1})[0] = this.seats[0].cardValues[0];
                                    cards[1] = this.seats[0].cardValues[1];
                                    cards[2] = this.board.slotStates[0];
                                    cards[3] = this.board.slotStates[1];
                                    cards[4] = this.board.slotStates[2];
                                    if (this.state == 3) {
                                        this.game.setString(684, this.game.strings[223]);
                                    } else {
                                        this.game.setString(684, this.game.strings[224]);
                                    }

                                    HandEvaluator eval;
                                    int odds0 = (eval = new HandEvaluator(this.game)).royalFlushOdds(cards, stage);
                                    String oddsText = HandEvaluator.formatOdds(odds0);
                                    this.game.setString(685, oddsText);
                                    System.out.println("------Getting Straight Flush Odds------");
                                    int odds1 = eval.straightOdds(cards, stage, true);
                                    System.out.println((new StringBuffer()).append("straight flush: ").append(odds1).toString());
                                    oddsText = HandEvaluator.formatOdds(odds1);
                                    this.game.setString(686, oddsText);
                                    int odds2 = eval.flushOdds(cards, stage);
                                    oddsText = HandEvaluator.formatOdds(odds2);
                                    this.game.setString(687, oddsText);
                                    int odds3 = eval.fourOfAKindOdds(cards, stage);
                                    oddsText = HandEvaluator.formatOdds(odds3);
                                    this.game.setString(688, oddsText);
                                    int odds4 = eval.fullHouseOdds(cards, stage);
                                    oddsText = HandEvaluator.formatOdds(odds4);
                                    this.game.setString(689, oddsText);
                                    System.out.println("------Getting Straight Odds------");
                                    int odds5 = eval.straightOdds(cards, stage, false);
                                    System.out.println((new StringBuffer()).append("straight: ").append(odds5).toString());
                                    oddsText = HandEvaluator.formatOdds(odds5);
                                    this.game.setString(690, oddsText);
                                    int odds6 = eval.threeOfAKindOdds(cards, stage);
                                    oddsText = HandEvaluator.formatOdds(odds6);
                                    this.game.setString(691, oddsText);
                                    int odds7 = eval.twoPairOdds(cards, stage);
                                    oddsText = HandEvaluator.formatOdds(odds7);
                                    this.game.setString(692, oddsText);
                                    int odds8 = eval.pairOdds(cards, stage);
                                    oddsText = HandEvaluator.formatOdds(odds8);
                                    this.game.setString(693, oddsText);
                                    this.game.setString(634, this.game.strings[3]);
                                    this.game.clearFlagBit((short)656);
                                    byte[] holeCards;
                                    (holeCards = new byte[]{-1, -1})[0] = this.seats[0].cardValues[0];
                                    holeCards[1] = this.seats[0].cardValues[1];
                                    // A recommendation is shown only in state 3; in state 6 its
                                    // widget is hidden.
                                    if (this.state == 3) {
                                        short rec = HandEvaluator.recommendationIndex(cards);
                                        System.out.println((new StringBuffer()).append("Recommendation: ").append(this.game.strings[rec]).toString());
                                        this.game.setString(694, this.game.strings[rec]);
                                        this.game.clearFlagBit((short)777);
                                    } else {
                                        this.game.setFlagBit((short)777);
                                    }

                                    this.game.clearFlagBit((short)761);
                                }
                            }
                        }
                    }

                    // waiting is cleared on every path through this case, including the one that
                    // just set it, and the case returns without updating seat states.
                    this.waiting = false;
                    return true;
                case 4:
                case 7:
                case 9:
                case 11: {
                    boolean bettingDone;
                    // States 4, 7, 9 and 11 are the four betting rounds, and each call decides
                    // whether the round is finished. With no seat holding chips left to act,
                    // betting is over; if two or more seats are still in, roundOver makes the rest
                    // of the board run out without betting.
                    if (this.actingSeat == -1) {
                        if (this.countSeated(true) > 1) {
                            this.roundOver = true;
                        }

                        this.needsRedraw = true;
                        bettingDone = true;
                    } else {
                        HoldemSeat seat = this.seats[this.actingSeat];
                        int seatBet = seat.lastBet;
                        int chips = seat.potChips;
                        // The acting seat still owes chips and can pay, so its turn continues.
                        if (seat.active && seatBet < this.currentBet && chips > 0) {
                            bettingDone = false;
                        } else if (!this.updateBlindFlags(false)) {
                            this.needsRedraw = true;
                            bettingDone = true;
                        } else if (!this.actionClosed || seatBet != this.currentBet) {
                            bettingDone = false;
                        } else {
                            if (this.state == 12) {
                                this.roundOver = true;
                            }

                            this.needsRedraw = true;
                            bettingDone = true;
                        }
                    }

                    if (bettingDone) {
                        // Hands are scored, the tracker is fed, the per-seat action marks are
                        // cleared, and the round's bets move into pot levels.
                        this.evaluateAll();
                        this.potTracker.checkAchievements(this);

                        for (char p = 0; p < 6; p++) {
                            this.seats[p].bettingPhase = 0;
                        }

                        this.collectBets();
                        // Only one seat is left in the hand, so it takes the pot now and the hand
                        // skips to state 13 with no showdown.
                        if (this.countSeated(true) == 1) {
                            if (this.hintEngine != null && !this.game.scene.currentPanel.quickStart && this.seats[0].active) {
                                switch (this.state) {
                                    case 4:
                                        this.hintEngine.showHint(8);
                                        break;
                                    case 7:
                                        this.hintEngine.showHint(9);
                                        break;
                                    case 9:
                                        this.hintEngine.showHint(10);
                                        break;
                                    case 11:
                                        this.hintEngine.showHint(11);
                                }
                            }

                            this.awardPot();
                            this.state = 13;
                            break;
                        }

                        // After the river round (11) comes the showdown with a 150-call timer; the
                        // other rounds move on to the next board deal (4 to 5, 7 to 8, 9 to 10).
                        if (this.state == 11) {
                            this.state = 12;
                            this.timer = 150;
                            this.waiting = false;
                            this.needsRedraw = true;
                        } else {
                            ++this.state;
                        }

                        if (this.state == 5) {
                            this.needsRedraw = true;
                        }
                    } else {
                        // waiting makes the following calls return false until placeBet clears it.
                        this.waiting = true;
                    }
                    break;
                }
                case 5:
                case 8:
                case 10: {
                    // States 5, 8 and 10 deal the flop, turn and river. clearRaises first zeroes
                    // every seat's lastBet, so the next round's amounts start from nothing.
                    if (this.state >= 5) {
                        this.clearRaises();
                    }

                    // When fewer than two seats can bet, needsRedraw is forced on, so the board
                    // deals out without waiting.
                    if (!this.updateBlindFlags(false)) {
                        this.needsRedraw = true;
                    }

                    boolean proceed2;
                    dealStep: {
                        if (!this.needsRedraw) {
                            proceed2 = false;
                        } else {
                            this.lastActed = -1;
                            byte card;
                            switch (this.state) {
                                case 5:
                                    // The flop takes three calls of one card each; once three
                                    // cards are out, a 40 timer is set and the betting round is
                                    // set up.
                                    if (this.board.count < 3) {
                                        card = this.deck.nextCard();
                                        this.board.addCard(card, true);
                                        this.needsRedraw = false;
                                        proceed2 = false;
                                        break dealStep;
                                    }

                                    this.timer = 40;
                                    break;
                                case 8:
                                case 10:
                                    card = this.deck.nextCard();
                                    this.board.addCard(card, true);
                                    this.needsRedraw = false;
                                    break;
                                default:
                                    proceed2 = true;
                                    break dealStep;
                            }

                            // Sets up the next betting round. The first to act is the first seat
                            // with chips after the dealer, lastToAct is the last such seat before
                            // it, and the minimum raise goes back to the big blind.
                            this.actionCount = 0;
                            this.raiseCount = 0;
                            this.firstRaiser = -1;
                            this.actingSeat = this.nextSeatWithChips(this.dealerSeat);
                            this.advanceActor(this.actingSeat);
                            this.actionClosed = false;
                            this.currentBet = 0;
                            this.raiseLevel = 0;
                            this.callAmount = this.bigBlind;
                            // Each branch below raises the state by one (5 to 6, 8 to 9, 10 to
                            // 11); they differ only in whether waiting is left set.
                            if (!this.roundOver) {
                                this.waiting = true;
                                if (this.firstSeat != 0 || this.game.scene.currentPanel.quickStart || !this.game.scene.hintsEnabled) {
                                    ++this.state;
                                } else if (this.state == 5 && this.seats[0].active) {
                                    this.waiting = false;
                                    this.state = 6;
                                } else {
                                    ++this.state;
                                }

                                // Only the turn and river rounds get the 40 timer; state 6 follows
                                // the flop with no pause.
                                if (this.state <= 11 && this.state != 3 && this.state != 6) {
                                    this.timer = 40;
                                }

                                this.updateSeatStates();
                                proceed2 = true;
                            } else {
                                // With no betting possible, the next betting round is skipped: 5
                                // goes to 8, 8 to 10, and 10 to the showdown. In a tournament the
                                // showdown timer gets 100 more calls when fewer than two seats
                                // hold chips.
                                switch (this.state) {
                                    case 5:
                                        this.state = 8;
                                        proceed2 = false;
                                        break;
                                    case 8:
                                        this.state = 10;
                                        proceed2 = false;
                                        break;
                                    case 10:
                                        this.state = 12;
                                        this.timer = 150;
                                        if (!this.updateBlindFlags(false) && this.firstSeat == 2) {
                                            this.timer += 100;
                                            this.needsRedraw = true;
                                        }

                                        proceed2 = false;
                                        break;
                                    default:
                                        this.updateSeatStates();
                                        proceed2 = true;
                                        break;
                                }
                            }
                        }
                    }

                    // After a card is dealt or a round skipped, hands are rescored. If fewer than
                    // two seats can bet, needsRedraw is set and waiting is cleared, so the next
                    // call deals again without waiting for input.
                    if (!proceed2) {
                        this.evaluateAll();
                        if (!this.updateBlindFlags(false)) {
                            switch (this.state) {
                                case 6:
                                case 8:
                                case 10:
                                default:
                                    break;
                                case 7:
                                    this.state = 8;
                                    this.collectBets();
                                    break;
                                case 9:
                                    this.state = 10;
                                    this.collectBets();
                                    break;
                                case 11:
                                    this.collectBets();
                                    if (this.countSeated(true) <= 1) {
                                        this.awardPot();
                                        this.state = 13;
                                        break;
                                    }

                                    this.state = 12;
                                    this.timer = 150;
                            }

                            this.needsRedraw = true;
                            this.waiting = false;
                        }

                        return true;
                    }
                    break;
                }
                case 12:
                    // The showdown runs on its own timer. At 150 it awards the pot and reveals
                    // cards once needsRedraw is set, then counts down to 0 and moves to state 13.
                    if (this.timer == 150) {
                        this.game.setString(634, this.game.strings[627]);
                        this.game.clearFlagBit((short)656);
                        if (this.needsRedraw) {
                            this.awardPot();
                            this.showCards();
                            // seats[].folded is the flag awardPot sets on winners, so this tests
                            // whether seat 0 is among them.
                            if (this.seats[0].folded) {
                                this.game.handleEventId((short)70);
                            }

                            --this.timer;
                            if (this.hintEngine != null && !this.game.scene.currentPanel.quickStart && this.seats[0].active) {
                                this.hintEngine.showHint(7);
                                // A positive spareState means seat 0 has a share still to be paid.
                                if (this.seats[0].spareState > 0) {
                                    this.hintEngine.showHint(12);
                                }
                            }
                            break;
                        }

                        this.needsRedraw = true;
                    } else if (this.timer > 0) {
                        --this.timer;
                    } else if (this.timer <= 0) {
                        this.roundOver = true;
                        this.state = 13;
                    }
                    break;
                case 13:
                    this.game.setString(634, this.game.strings[627]);
                    this.game.clearFlagBit((short)656);
                    // awardPot does nothing if the showdown already split the pot, so hands won
                    // with and without a showdown both leave here with the pot split.
                    this.awardPot();
                    this.state = 14;
                    this.waiting = false;
                    this.roundStarted = false;
                    break;
                case 14:
                    this.game.setString(634, this.game.strings[627]);
                    this.game.clearFlagBit((short)656);
                    this.state = 15;
                    // Starts the 150-call payout countdown for state 15.
                    this.timer = 150;
                    this.game.handleEventId((short)95);
                    this.game.handleEventId((short)99);
                    break;
                case 15: {
                    this.game.setString(634, this.game.strings[627]);
                    this.game.clearFlagBit((short)656);
                    // The hand cannot end while any winner still has chips waiting in spareState.
                    boolean canAdvance = true;

                    for (char p = 0; p < 6; p++) {
                        if (this.seats[p].active && this.seats[p].folded && this.seats[p].spareState > 0) {
                            canAdvance = false;
                            break;
                        }
                    }

                    // A timer above 150 is counted down before the payout starts.
                    if (this.timer > 150) {
                        --this.timer;
                        break;
                    }

                    // At exactly 150 the board and the seated seats' cards are cleared, and the
                    // first payout slice runs.
                    if (this.timer == 150) {
                        this.board.reset();

                        for (char p = 0; p < 6; p++) {
                            if (this.seats[p].waitingForAction) {
                                this.game.setFlagBit(this.seats[p].card0WidgetId);
                                this.game.setFlagBit(this.seats[p].card0ShadowWidgetId);
                                this.game.setFlagBit(this.seats[p].betPlateWidgetId);
                                this.game.setFlagBit(this.seats[p].card1WidgetId);
                                this.game.setFlagBit(this.seats[p].card1ShadowWidgetId);
                                this.game.setFlagBit(this.seats[p].betPlateTextWidgetId);
                            }
                        }

                        this.game.clearFlagBit((short)150);
                        if (this.seats[0].folded) {
                            byte choice;
                            // If seat 0 won, one of four events is chosen at random.
                            switch (choice = (byte)CardDeck.randomBelow(4)) {
                                case 0:
                                    this.game.handleEventId((short)57);
                                    break;
                                case 1:
                                    this.game.handleEventId((short)58);
                                    break;
                                case 2:
                                    this.game.handleEventId((short)59);
                                    break;
                                case 3:
                                    this.game.handleEventId((short)60);
                                    break;
                                default:
                                    this.game.handleEventId((short)57);
                            }
                        }

                        this.payWinners();
                        --this.timer;
                        break;
                    }

                    // Once the timer is spent and every winner is fully paid, busted seats are
                    // dropped. Outside quick start the hand then moves to state 19 with a 200-call
                    // timer.
                    if (this.timer <= 0 && canAdvance) {
                        if (this.timer <= 0) {
                            this.removeBusted();
                            // In a tournament outside practice, when seat 0 is the only seat with
                            // chips and the tournament has one player per round, an achievement is
                            // marked for this tourney id if it is 0-9, and a further one if the id
                            // equals the stored value minus one. In practice play only the stage
                            // is recorded.
                            if (this.firstSeat == 2) {
                                TourneyManager tourney = (TourneyManager)this.game.scene.stateHolder.current;
                                short slot = this.game.scene.view.tourneyId;
                                if (!this.game.scene.currentPanel.practice) {
                                    if (this.playersLeft() == 1
                                            && this.seats[0].potChips > 0
                                            && tourney.getPlayersPerRound() == 1) {
                                        Achievements tracker = this.potTracker;
                                        short stage = slot;
                                        if (stage >= 0 && stage < 10) {
                                            tracker.markPending(tracker.bitMasks[stage]);
                                            tracker.game.scene.hits |= 1 << stage;
                                            tracker.game.scene.saveUserInfo();
                                        }

                                        if (stage == tracker.game.dataShorts[tracker.game.getObjectIndex(694) + 2] - 1) {
                                            tracker.markPending(1024);
                                        }
                                    }
                                } else if (this.game.scene.currentPanel.practice
                                        && this.playersLeft() == 1
                                        && this.seats[0].potChips > 0) {
                                    this.potTracker.trackStage(slot);
                                }
                            }

                            if (!this.game.scene.currentPanel.quickStart) {
                                this.state = 19;
                                this.timer = 200;
                            }

                            this.game.setFlagBit((short)150);
                        }
                        break;
                    }

                    // Otherwise each call pays the next slice and counts the timer down.
                    this.payWinners();
                    --this.timer;
                    break;
                }
                case 16:
                    // Waits out the timer and then, outside a tournament, fires event 12; in a
                    // tournament the state stays at 16.
                    if (this.timer > 0) {
                        --this.timer;
                    } else if (this.firstSeat != 2) {
                        this.game.handleEventId((short)12);
                    }
                    break;
                case 17:
                    // Reached when seat 0 has no chips. Event 116 fires on every call, and outside
                    // a tournament event 170 fires once at timer 100. In a tournament the state
                    // moves to 16 once the timer has dropped below zero.
                    this.game.clearFlagBit((short)167);
                    this.game.handleEventId((short)116);
                    if (this.firstSeat != 2 && this.timer == 100) {
                        this.game.handleEventId((short)170);
                        --this.timer;
                    } else if (this.timer >= 0) {
                        --this.timer;
                    } else if (this.timer <= 0 && this.firstSeat == 2) {
                        this.state = 16;
                    }
                    break;
                case 18:
                    // Fires its events at 150 and counts down to 0. It then either fires event 12
                    // (firstSeat 0 in practice) or goes to state 19 with a 200 timer.
                    if (this.timer == 150) {
                        this.game.handleEventId((short)177);
                        this.game.handleEventId((short)116);
                        --this.timer;
                    } else if (this.timer == 0) {
                        if (this.firstSeat == 0 && this.game.scene.currentPanel.practice) {
                            --this.timer;
                            this.game.handleEventId((short)12);
                            break;
                        }

                        this.state = 19;
                        this.timer = 200;
                        this.dealPending = true;
                    } else if (this.timer > 0) {
                        --this.timer;
                    }
                    break;
                case 19:
                    this.game.setString(634, this.game.strings[627]);
                    this.game.clearFlagBit((short)656);
                    // Pending achievements are granted one per 200-call wait: a grant clears
                    // dealPending, the timer counts down, and when it drops below zero the check
                    // runs again.
                    if (this.dealPending && this.potTracker.hasPending()) {
                        this.timer = 200;
                        this.potTracker.grantPending();
                        this.dealPending = false;
                        break;
                    }

                    // With nothing pending, the next hand starts in state 1, a tournament waits in
                    // state 16, or, if seat 0 had no chips at the start of this call, play ends
                    // through state 17.
                    if (this.dealPending && !this.potTracker.hasPending()) {
                        if (this.firstSeat != 2 && chips0 > 0) {
                            this.state = 1;
                            this.timer = 0;
                        } else if (this.firstSeat == 2 && chips0 > 0) {
                            this.state = 16;
                            this.timer = 0;
                        } else {
                            this.state = 17;
                            this.timer = 100;
                            this.needsRedraw = true;
                            this.dealPending = true;
                        }

                        this.needsRedraw = true;
                        this.dealPending = true;
                        break;
                    }

                    if (this.dealPending || this.timer < 0) {
                        this.dealPending = true;
                        if (this.potTracker.hasPending()) {
                            this.timer = 200;
                            this.potTracker.grantPending();
                            this.dealPending = false;
                        } else if (this.firstSeat == 2 && chips0 > 0) {
                            this.state = 16;
                            this.dealPending = true;
                        } else if (this.firstSeat != 2 && chips0 > 0) {
                            this.state = 1;
                        } else if (chips0 <= 0) {
                            this.state = 17;
                            this.timer = 100;
                        }
                        break;
                    }

                    --this.timer;
                    break;
                default:
                    return false;
            }

            // Every step that reaches here refreshes each seat's allowed-action mask.
            this.updateSeatStates();
            return true;
        }
    }

    private void clearRaises() {
        // Runs at each board deal, so the next round's amounts to call and the next collectBets
        // start from zero.
        for (int i = 0; i < 6; i++) {
            HoldemSeat seat = this.seats[i];
            seat.lastBet = 0;
        }
    }

    /**
     * Counts the seats with chips passed, going clockwise from the dealer, until reaching target:
     * the first such seat after the dealer gives 0 and the next gives 1. The result is -1 when
     * target is not reached within seven moves. Example: dealer 0, seats 1 and 2 with chips,
     * target 2 returns 1.
     */
    public final int stepsToSeat(int target, boolean flag) {
        byte seatIdx = this.dealerSeat;
        byte steps = -1;

        do {
            seatIdx = this.nextSeatWithChips(seatIdx);
            ++steps;
        } while (seatIdx != target && steps <= 6);

        if (steps > 6) {
            return -1;
        }

        return steps;
    }

    /**
     * Moves the big blind to the next seat with chips and derives the small blind and dealer from
     * it; the small blind is dead (-1) when removeBusted dropped the previous big blind. Example
     * with all six seats holding chips and the previous big blind at 2: big blind 3, small blind
     * 2, dealer 1.
     */
    private void chooseBlinds() {
        byte count;
        // countSeated(false) counts seated seats, including those that have no chips.
        if ((count = this.countSeated(false)) < 2) {
            return;
        }

        byte oldSmall = this.bigBlindSeat;
        this.bigBlindSeat = this.nextSeatWithChips(this.bigBlindSeat);
        // Heads up, the other seat is both small blind and dealer.
        if (count == 2) {
            this.smallBlindSeat = this.nextSeatWithChips(this.bigBlindSeat);
            this.dealerSeat = this.smallBlindSeat;
        }

        // Walking the ring of seats with chips from the new big blind, prev ends on the seat just
        // before it, and that seat becomes the small blind.
        if (!this.folded[oldSmall]) {
            byte cursor = this.bigBlindSeat;
            byte prev;
            do {
                prev = cursor;
            } while ((cursor = this.nextSeatWithChips(cursor)) != this.bigBlindSeat);

            this.smallBlindSeat = prev;
        } else {
            this.smallBlindSeat = -1;
        }

        // The dealer is the seat just before the small blind. With a dead small blind the walk
        // goes all the way round, and the dealer becomes the seat just before the big blind.
        byte cursor = this.bigBlindSeat;
        byte prev;
        do {
            prev = cursor;
        } while ((cursor = this.nextSeatWithChips(cursor)) != this.bigBlindSeat && cursor != this.smallBlindSeat);

        // Heads up the dealer stays on the small blind chosen above.
        if (count != 2) {
            this.dealerSeat = prev;
        }
        this.showMarkers();
    }

    public final void showMarkers() {
        // Each seat has one marker widget, so when the dealer is also a blind (heads up) the blind
        // icon painted later replaces the dealer marker. Blind icons are skipped for inactive
        // seats.
        for (char p = 0; p < 6; p++) {
            this.game.setFlagBit(this.seats[p].actionButtonWidgetId);
        }

        this.game.setImageByName(this.seats[this.dealerSeat].actionButtonWidgetId, "dealer_marker");
        this.game.clearFlagBit(this.seats[this.dealerSeat].actionButtonWidgetId);
        if (this.smallBlindSeat != -1 && this.seats[this.smallBlindSeat].active) {
            this.game.setImageByName(this.seats[this.smallBlindSeat].actionButtonWidgetId, "small_blind_icon");
            this.game.clearFlagBit(this.seats[this.smallBlindSeat].actionButtonWidgetId);
        }

        if (this.bigBlindSeat != -1 && this.seats[this.bigBlindSeat].active) {
            this.game.setImageByName(this.seats[this.bigBlindSeat].actionButtonWidgetId, "big_blind_icon");
            this.game.clearFlagBit(this.seats[this.bigBlindSeat].actionButtonWidgetId);
        }
    }

    private void setSeatAction(int seatIdx, int action) {
        this.seats[seatIdx].bettingPhase = action;
    }

    private boolean isSeatSeated(int seatIdx) {
        // A seat counts as seated when its waitingForAction flag is set; an out-of-range index
        // such as -1 gives false.
        if (seatIdx < 6 && seatIdx >= 0) {
            if (this.seats[seatIdx] != null && this.seats[seatIdx].waitingForAction) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final byte countSeated(boolean activeOnly) {
        // Counts seated seats, or, with activeOnly, only those still in the hand.
        byte count = 0;

        for (byte p = 0; p < 6; p++) {
            if (this.seats[p].waitingForAction) {
                if (!activeOnly) {
                    ++count;
                } else if (this.seats[p].active) {
                    ++count;
                }
            }
        }

        return count;
    }

    /**
     * Steps clockwise (rising index, wrapping at 6) to the next seated, active seat. If no other
     * seat qualifies, the loop comes back to from and returns it, and roundOver is set when more
     * than one active seat is seated.
     */
    private byte nextSeat(byte from) {
        byte seatIdx = from;
        boolean found = false;

        do {
            if (++seatIdx >= 6) {
                seatIdx = 0;
            }

            if (this.isSeatSeated(seatIdx) && this.seats[seatIdx].active) {
                found = true;
            }
        } while (seatIdx != from && !found);

        if (seatIdx == from && this.countSeated(true) > 1) {
            this.roundOver = true;
        }

        return seatIdx;
    }

    /**
     * Repeats nextSeat until it finds a seat with chips, giving up with -1 after six steps. A seat
     * reached on the sixth step also gives -1: from 2 with only seat 2 holding chips in a full
     * ring, steps 1-5 visit 3, 4, 5, 0 and 1, and step 6 comes back to 2, so the result is -1.
     * When nextSeat returns from at once, from itself can come back.
     */
    public final byte nextSeatWithChips(byte from) {
        byte steps = 0;

        do {
            from = this.nextSeat(from);
            ++steps;
        } while (this.seats[from].potChips <= 0 && steps <= 6);

        if (steps >= 6) {
            from = -1;
        }

        return from;
    }

    private void removeBusted() {
        // Seat 0 is never dropped; only seats 1-5 that are seated and have no chips are removed.
        for (byte seatIdx = 1; seatIdx < 6; seatIdx++) {
            if (this.isSeatSeated(seatIdx)) {
                HoldemSeat seat = this.seats[seatIdx];
                if (seat.potChips <= 0) {
                    if (this.firstSeat == 2) {
                        TourneyManager tourney = (TourneyManager)this.game.scene.stateHolder.current;
                        // Tournament finishing order fills playerOrder from the back, so the first
                        // seat dropped takes the last slot still free.
                        if (tourney.remainingSlots >= 0 && !this.game.scene.currentPanel.practice) {
                            tourney.playerOrder[tourney.remainingSlots--] = seatIdx;
                        }
                    }

                    // The table mark tells chooseBlinds to leave the small blind dead when this
                    // seat held the big blind; the seat also stops counting as seated and active.
                    this.folded[seatIdx] = true;
                    this.seats[seatIdx].waitingForAction = false;
                    this.seats[seatIdx].active = false;
                    this.seats[seatIdx].folded = false;
                    this.seats[seatIdx].lastBet = 0;
                    this.seats[seatIdx].showSeatPrompt();
                    this.game.handleEventId((short)67);
                }
            }
        }
    }

    // Walks backwards from the given seat to the last active seat that still has chips.
    private boolean advanceActor(byte from) {
        // lastToAct ends on the first qualifying seat found going counter-clockwise from from. The
        // result is false when no seat other than from qualifies, and lastToAct is then back at
        // from. Example: from 3, with seat 2 out and seat 1 active with chips, gives lastToAct 1
        // and true.
        char steps = 0;
        this.lastToAct = from;

        do {
            if (--this.lastToAct < 0) {
                this.lastToAct = 5;
            }

            ++steps;
            HoldemSeat seat = this.seats[this.lastToAct];
            if (this.isSeatSeated(this.lastToAct) && seat.active) {
                if (seat.potChips > 0) {
                    break;
                }
            }
        } while (steps < 6);

        return steps < 6;
    }

    /**
     * Counts seats holding chips, whether seated or not.
     */
    public final int playersLeft() {
        char count = 0;

        for (char p = 0; p < 6; p++) {
            if (this.seats[p].potChips > 0) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Returns true as soon as two seated, active seats still hold chips, leaving roundOver false.
     * Otherwise it returns false and sets roundOver: at hand start (checkBlinds) when the only
     * seat with chips is the big blind, or the small blind while currentBet is not positive, and
     * during play when two or more seats are still in. Example: three seats in, two of them
     * all-in, gives false with roundOver true.
     */
    private boolean updateBlindFlags(boolean checkBlinds) {
        this.roundOver = false;
        byte withChips = -1;
        byte activeCount = 0;

        for (byte p = 0; p < 6; p++) {
            if (this.isSeatSeated(p) && this.seats[p].active) {
                ++activeCount;
                if (this.seats[p].potChips > 0) {
                    if (withChips != -1) {
                        return true;
                    }

                    withChips = p;
                }
            }
        }

        if (checkBlinds) {
            if (withChips == this.bigBlindSeat) {
                this.roundOver = true;
            } else if (withChips == this.smallBlindSeat && this.currentBet <= 0) {
                this.roundOver = true;
            }
        } else if (activeCount >= 2) {
            this.roundOver = true;
        }

        return false;
    }

    /**
     * What the seat would put in to call: currentBet minus its lastBet, capped at its chips, so
     * currentBet 100, lastBet 40 and chips 30 give 30. A seat that is not seated gives -1.
     */
    public final int maxCallable(int seatIdx) {
        if (!this.isSeatSeated(seatIdx)) {
            return -1;
        } else {
            HoldemSeat seat = this.seats[seatIdx];
            int toCall = this.currentBet - seat.lastBet;
            int chips;
            if ((chips = seat.potChips) < toCall) {
                toCall = chips;
            }

            return toCall;
        }
    }

    /**
     * Applies the acting seat's move: -1 folds, and any other amount is what the seat adds this
     * turn. On success the turn passes on and waiting is cleared, so the next advanceState call
     * rechecks the round; on failure actingSeat stays the same and that seat must act again.
     */
    public final boolean placeBet(int amount) {
        // a tip left from before this bet is not kept over the message reset below
        if (this.hintEngine != null) {
            this.hintEngine.takeFresh();
        }

        if (this.hintEngine != null && !this.game.scene.currentPanel.quickStart && this.actingSeat == 0) {
            // For seat 0 outside quick start, a fold shows the hint for the current round, and any
            // bet or check before the flop shows hint 1.
            if (amount == -1) {
                switch (this.state) {
                    case 4:
                        this.hintEngine.showHint(3);
                        break;
                    case 7:
                        this.hintEngine.showHint(4);
                        break;
                    case 9:
                        this.hintEngine.showHint(5);
                        break;
                    case 11:
                        this.hintEngine.showHint(6);
                }
            } else if (amount >= 0 && this.state == 4) {
                this.hintEngine.showHint(1);
            }
        }

        if (this.applyBet(this.actingSeat, amount)) {
            this.lastActed = this.actingSeat;
            // Action closes once the seat chosen by advanceActor has acted; the betting-round
            // states also require the acting seat to have matched currentBet.
            if (this.actingSeat == this.lastToAct) {
                this.actionClosed = true;
            }

            // Seat 0's chat message is reset unless a hint was just shown.
            if (this.actingSeat == 0 && (this.hintEngine == null || !this.hintEngine.takeFresh())) {
                this.game.setString(634, this.game.strings[627]);
                this.game.clearFlagBit((short)656);
            }

            this.actingSeat = this.nextSeatWithChips(this.actingSeat);
            this.potUpdated = false;
            this.waiting = false;
            return true;
        } else {
            return false;
        }
    }

    // A negative amount folds; otherwise the amount is moved from the seat's chips into the pot.
    private boolean applyBet(int seatIdx, int amount) {
        if (!this.isSeatSeated(seatIdx)) {
            return false;
        } else {
            HoldemSeat seat = this.seats[seatIdx];
            int chips = seat.potChips;
            // An amount above the seat's chips is refused; a negative fold amount always passes
            // this check.
            if (amount > chips) {
                return false;
            } else {
                int lastBet = seat.lastBet;
                // raiseBy is the part above what the seat needs to call. With currentBet 50,
                // lastBet 20 and amount 80 it is 50; a plain call gives 0 and a short call a
                // negative value.
                int raiseBy = amount - (this.currentBet - lastBet);
                // && binds before ||, so this counts any move by the dealer and, while the board
                // is empty, any move by the big blind.
                if (this.board.count == 0 && seatIdx == this.bigBlindSeat || seatIdx == this.dealerSeat) {
                    ++this.raiseCount;
                }

                // Raises, calls, checks and all-ins count toward actionCount; a fold or a short
                // payment that is not all-in does not.
                if (raiseBy > 0) {
                    if (this.firstRaiser == -1) {
                        this.firstRaiser = seatIdx;
                    }

                    ++this.actionCount;
                } else if (raiseBy == 0 || amount == chips) {
                    ++this.actionCount;
                }

                int action;
                // A fold also sets street to -1, which keeps the seat out of every pot level in
                // awardPot, and clears its hole cards.
                if (amount < 0) {
                    seat.active = false;
                    action = 1;
                    seat.bettingPhase = 1;
                    seat.active = false;
                    seat.street = -1;
                    seat.cardValues[0] = -1;
                    seat.cardValues[1] = -1;
                    if (!seat.game.scene.tutorial) {
                        seat.cardsDealt = 0;
                    }

                    seat.game.setFlagBit(seat.card0WidgetId);
                    seat.game.setFlagBit(seat.card1WidgetId);
                    seat.game.setFlagBit(seat.card0ShadowWidgetId);
                    seat.game.setFlagBit(seat.card1ShadowWidgetId);
                } else if (amount == chips) {
                    if (raiseBy > 0) {
                        this.raiseLevel = this.currentBet;
                        this.currentBet += raiseBy;
                    } else if (amount + lastBet > this.raiseLevel) {
                        this.raiseLevel = amount + lastBet;
                    }

                    if (raiseBy > this.callAmount) {
                        this.callAmount = raiseBy;
                    }

                    action = 7;
                } else if (raiseBy <= 0) {
                    this.raiseLevel = this.currentBet;
                    if (amount == 0) {
                        action = 3;
                    } else {
                        action = 4;
                    }
                } else {
                    // A raise smaller than the last raise size is refused.
                    if (raiseBy < this.callAmount) {
                        return false;
                    }

                    if (amount == this.callAmount && this.currentBet != 0) {
                        action = 3;
                    } else {
                        action = 6;
                    }

                    // Example: currentBet 50 and a seat with lastBet 0 putting in 150 give raiseBy
                    // 100; raiseLevel becomes 50, currentBet 150 and callAmount 100, so the next
                    // raise must add at least 100.
                    this.raiseLevel = this.currentBet;
                    this.currentBet += raiseBy;
                    this.callAmount = raiseBy;
                }

                this.setSeatAction(seatIdx, action);
                if (seatIdx == 0) {
                    this.potTracker.onTurnAction(action, this);
                }

                // Folds and checks move no chips.
                if (amount > 0) {
                    seat.addChips(-amount);
                    seat.lastBet += amount;
                    this.pot += amount;
                    this.game.setString(631, this.game.formatNumberWithCommas(this.pot));
                }

                return true;
            }
        }
    }

    // Deals the next hole card; once every seat has its cards, starts the first betting round.
    private boolean finishAction() {
        // Returns false without dealing until needsRedraw is set.
        if (!this.needsRedraw) {
            return false;
        } else {
            HoldemSeat seat = this.seats[this.actingSeat];
            boolean allDealt = true;

            // Dealing is complete when every seated seat holds cardLimit cards.
            for (char p = 0; p < 6; p++) {
                if (this.seats[p].waitingForAction && this.seats[p].cardsDealt < this.seats[p].cardLimit) {
                    allDealt = false;
                    break;
                }
            }

            if (allDealt) {
                // Before the flop, the first to act is the first seat with chips after the big
                // blind.
                this.actingSeat = this.nextSeatWithChips(this.bigBlindSeat);
                this.advanceActor(this.actingSeat);
                if (this.firstSeat == 0 && !this.game.scene.currentPanel.quickStart && this.game.scene.hintsEnabled) {
                    this.waiting = false;
                    this.state = 3;
                    return false;
                } else {
                    this.state = 4;
                    // If the blinds already left no one able to bet, the bets are collected at
                    // once and the flop follows.
                    if (!this.roundOver) {
                        this.waiting = true;
                    } else {
                        this.collectBets();
                        this.state = 5;
                    }

                    this.updateSeatStates();
                    return false;
                }
            } else {
                // One card per call, going round the active seats in turn.
                seat.dealCard(this.deck.nextCard(), true);
                this.actingSeat = this.nextSeat(this.actingSeat);
                this.needsRedraw = false;
                return true;
            }
        }
    }

    public final void awardPot() {
        // Runs once per hand; spareState serves as each seat's winnings and is rebuilt from zero
        // here.
        if (!this.potsResolved) {
            this.evaluateAll();
            int remaining = this.pot;

            for (byte p = 0; p < 6; p++) {
                this.seats[p].spareState = 0;
            }

            // each side pot goes to the best hands among the seats still eligible for it
            for (byte level = this.street; level >= 0; level--) {
                byte winners = 0;
                if (this.betAmounts[level] > 0) {
                    for (byte p = 0; p < 6; p++) {
                        if (this.isSeatSeated(p) && this.seats[p].active && this.seats[p].street >= level) {
                            if (winners == 0) {
                                byte slot = winners;
                                ++winners;
                                this.winnerSeats[level][slot] = p;
                            } else {
                                // A better hand resets the winner list to this seat, a tie appends
                                // it, and a worse hand is ignored.
                                byte best = this.compareHands(p, this.winnerSeats[level][0], true);
                                if (best == p) {
                                    winners = 1;
                                    this.winnerSeats[level][0] = p;
                                } else if (best == -1) {
                                    byte slot = winners;
                                    ++winners;
                                    this.winnerSeats[level][slot] = p;
                                }
                            }
                        }
                    }

                    this.potShareCount[level] = winners;
                } else if (level == 0) {
                    this.winnerSeats[0][0] = this.bigBlindSeat;
                    winners = 1;
                }

                this.potShareCount[level] = winners;

                // Each winner is flagged through its folded field and gets an equal share. A level
                // with chips but no eligible seat has zero winners, so this loop does not run and
                // no division by zero happens.
                for (byte w = 0; w < winners; w++) {
                    this.seats[this.winnerSeats[level][w]].folded = true;
                    this.seats[this.winnerSeats[level][w]].spareState += this.betAmounts[level] / this.potShareCount[level];
                }
            }

            // remaining ends as the integer-division leftover: 101 chips split two ways pays 50
            // each and leaves 1.
            for (byte p = 0; p < 6; p++) {
                remaining -= this.seats[p].spareState;
            }

            // chips left over from uneven splits go to the first winner after the dealer, as only
            // winners are paid
            if (remaining > 0) {
                int seatIdx = this.dealerSeat;
                boolean found = false;

                while (true) {
                    if (++seatIdx >= 6) {
                        seatIdx = 0;
                    }

                    if (this.seats[seatIdx].active && this.seats[seatIdx].folded) {
                        found = true;
                    }

                    // If the search comes back round to the dealer without finding a flagged
                    // winner, the dealer seat takes the leftover.
                    if (found || seatIdx == this.dealerSeat) {
                        this.seats[seatIdx].spareState += remaining;
                        break;
                    }
                }
            }

            if (this.hintEngine != null && !this.game.scene.currentPanel.quickStart && this.seats[0].spareState > 0) {
                this.hintEngine.showHint(2);
            }

            this.potTracker.checkTurnEnd(this);
            this.potsResolved = true;
        }
    }

    // Builds each seat's mask of allowed betting actions.
    private void updateSeatStates() {
        for (char p = 0; p < 6; p++) {
            HoldemSeat seat = this.seats[p];
            boolean lastWithChips = false;
            // A seat is treated as the last with chips when it is the acting seat and
            // nextSeatWithChips finds no other seat.
            if (seat.seatIndex == seat.session.actingSeat) {
                byte next;
                if ((next = seat.session.nextSeatWithChips(seat.seatIndex)) == -1 || next == seat.seatIndex) {
                    lastWithChips = true;
                }
            }

            seat.betRound = 0;
            // Traced through, a seat with nothing to call always ends at 7. A seat facing a bet
            // also ends at 7, except that it stops at 5 when it is that last seat with chips and
            // could pay more than the call. Seats with no chips or out of the hand stay at 0.
            if (seat.potChips != 0 && seat.active) {
                int toCall;
                if ((toCall = seat.session.currentBet - seat.lastBet) == 0) {
                    if (seat.seatIndex != seat.session.actingSeat) {
                        seat.betRound |= 2;
                    }

                    seat.betRound |= 3;
                    if (seat.potChips <= seat.session.callAmount) {
                        seat.betRound |= 7;
                        continue;
                    }

                    if (seat.lastBet <= 0) {
                        seat.betRound |= 5;
                        continue;
                    }
                } else {
                    seat.betRound |= 1;
                    if (seat.potChips <= toCall) {
                        seat.betRound |= 7;
                        continue;
                    }

                    seat.betRound |= 4;
                    if (lastWithChips) {
                        continue;
                    }

                    if (seat.potChips <= toCall + seat.session.callAmount) {
                        seat.betRound |= 7;
                        continue;
                    }
                }

                seat.betRound |= 6;
            }
        }
    }

    // Returns bets above the matched level and splits the rest into main and side pots.
    private void collectBets() {
        int[] owed = new int[6];

        for (char p = 0; p < 6; p++) {
            if (this.isSeatSeated(p)) {
                HoldemSeat seat = this.seats[p];
                int bet = seat.lastBet;
                owed[p] = bet;
                // Example: A bets 50, B raises to 150 and A folds; raiseLevel is 50, so B gets 100
                // back and only 50 of B's bet stays owed.
                if (bet > this.raiseLevel) {
                    int excess = bet - this.raiseLevel;
                    seat.addChips(excess);
                    owed[p] -= excess;
                    this.pot -= excess;
                    this.game.setString(631, this.game.formatNumberWithCommas(this.pot));
                }
            }
        }

        int minBet;
        // Each pass peels off a layer the size of the smallest bet among seats left with no chips,
        // adds it to the current level and moves to the next level. Once no all-in seat still
        // owes, the rest goes into the current level. Example: A all-in for 30 and B and C in for
        // 100 each: level s gets 90, then level s+1 gets 140.
        do {
            minBet = -1;

            for (char p = 0; p < 6; p++) {
                HoldemSeat seat;
                if ((seat = this.seats[p]).waitingForAction) {
                    int chips = seat.potChips;
                    int bet = owed[p];
                    if (chips == 0 && bet > 0 && (minBet == -1 || bet < minBet)) {
                        minBet = bet;
                    }
                }
            }

            for (char p = 0; p < 6; p++) {
                if (this.isSeatSeated(p)) {
                    HoldemSeat seat = this.seats[p];
                    int chips = seat.potChips;
                    int bet;
                    if ((bet = owed[p]) > 0) {
                        if (minBet != -1) {
                            if (bet >= minBet) {
                                owed[p] -= minBet;
                                this.betAmounts[this.street] += minBet;
                            } else {
                                owed[p] -= bet;
                                this.betAmounts[this.street] += bet;
                            }

                            // A seat that put in more than the layer, or still has chips, becomes
                            // eligible for the next level; folded seats stay out because they are
                            // not active. A seat's street stops at 4.
                            if ((bet > minBet || chips > 0) && seat.active && seat.street + 1 < 5) {
                                seat.street++;
                            }
                        } else {
                            this.betAmounts[this.street] += bet;
                            owed[p] = 0;
                        }
                    }
                }
            }

            // The table level also stops at 4, so any later layers pile into level 4.
            if (minBet != -1 && this.street + 1 < 5) {
                this.street++;
            }
        } while (minBet != -1);

        this.actionCount = 0;
        this.potUpdated = true;
    }

    public final void showCards() {
        this.game.clearFlagBit((short)521);
        if (!this.game.scene.tutorial) {
            this.game.handleEventId((short)119);
        }

        // Every board slot and each active seat's dealt hole cards are first shown with the
        // unused-card image; the winner loop below repaints only the cards that make up a winning
        // five.
        for (byte k = 0; k < 5; k++) {
            this.game.setFlagBit(this.board.slotIds[k]);
            this.game.setImageByName(this.board.slotIds[k], "comm_card_not_used_screen");
            this.game.clearFlagBit(this.board.slotIds[k]);
        }

        for (byte p = 0; p < 6; p++) {
            if (this.seats[p].active) {
                if (this.seats[p].cardValues[0] > -1) {
                    this.game.setFlagBit(this.seats[p].card0WidgetId);
                    this.game.clearFlagBit(this.seats[p].card0ShadowWidgetId);
                    this.game.setImageByName(this.seats[p].betPlateWidgetId, "player_card_not_used_screen");
                    this.game.clearFlagBit(this.seats[p].betPlateWidgetId);
                } else {
                    this.game.setFlagBit(this.seats[p].betPlateWidgetId);
                }

                if (this.seats[p].cardValues[1] > -1) {
                    this.game.setFlagBit(this.seats[p].card1WidgetId);
                    this.game.clearFlagBit(this.seats[p].card1ShadowWidgetId);
                    this.game.setImageByName(this.seats[p].betPlateTextWidgetId, "player_card_not_used_screen");
                    this.game.clearFlagBit(this.seats[p].betPlateTextWidgetId);
                } else {
                    this.game.setFlagBit(this.seats[p].betPlateTextWidgetId);
                }
            }
        }

        // highlight the cards that make up each winning hand
        for (byte p = 0; p < 6; p++) {
            HoldemSeat seat;
            // Only winners with a positive share are painted. Their cardHistory, the five cards
            // evaluateHand kept, is matched against hole cards and board slots, and a board slot
            // equal to a hole card is left alone.
            if ((seat = this.seats[p]).active && seat.folded && seat.spareState > 0) {
                byte[] bestCards = new byte[]{-1, -1, -1, -1, -1};

                for (byte k = 0; k < 5; k++) {
                    bestCards[k] = seat.cardHistory[k];
                }

                for (byte k = 0; k < 5; k++) {
                    if (seat.cardValues[0] == bestCards[k]) {
                        this.game.setImageByName(seat.betPlateWidgetId, "player_card_used_screen");
                    }

                    if (seat.cardValues[1] == bestCards[k]) {
                        this.game.setImageByName(seat.betPlateTextWidgetId, "player_card_used_screen");
                    }

                    for (byte slot = 0; slot < 5; slot++) {
                        if (this.board.slotStates[slot] == bestCards[k] && this.board.slotStates[slot] != seat.cardValues[0] && this.board.slotStates[slot] != seat.cardValues[1]) {
                            this.game.setImageByName(this.board.slotIds[slot], "comm_card_used_screen");
                        }
                    }
                }
            }
        }
    }

    public final void payWinners() {
        // Outside state 15 the method only sets flag 150.
        if (this.state != 15) {
            this.game.setFlagBit((short)150);
        } else {
            char winnerCount = 0;

            for (byte p = 0; p < 6; p++) {
                if (this.seats[p].active && this.seats[p].folded) {
                    ++winnerCount;
                }
            }

            // Example: two winners give slice 75, so the first is announced while timer runs from
            // 150 down to 76 and the second from 75 down to 1; at 0 the index is 2 and no one is
            // announced.
            int slice = 150;
            if (winnerCount > 0) {
                slice = 150 / winnerCount;
            }

            // the winners are announced one after another while the timer runs down
            int shownIndex = (150 - this.timer) / slice;
            byte winnerIdx = 0;

            for (byte p = 0; p < 6; p++) {
                HoldemSeat seat = this.seats[p];
                if (seat.active && seat.folded) {
                    if (winnerIdx == shownIndex) {
                        String icon = HoldemSeat.iconNameFor(seat.buyIn);
                        this.game.setImageByName((short)163, icon);
                        String name = seat.playerName;
                        String title;
                        if (winnerCount > 1) {
                            title = (new StringBuffer()).append(name).append(this.game.strings[47]).toString();
                        } else {
                            title = (new StringBuffer()).append(name).append(this.game.strings[46]).toString();
                        }

                        this.game.setString(632, title);
                        String handText;
                        // With a single seat left no hand was shown, so a fixed text takes the
                        // place of the hand's category.
                        if (this.countSeated(true) == 1) {
                            handText = this.game.strings[48];
                        } else {
                            // A card's rank is its value mod 13, and the kickers follow
                            // evaluateHand's grouping, so for two pair index 2 holds the second
                            // pair and for a full house index 3 holds the pair.
                            switch (seat.hand.category) {
                                case 0:
                                    byte highRank = (byte)(seat.cardHistory[0] % 13);
                                    handText = (new StringBuffer()).append(RANK_NAMES[highRank]).append(this.game.strings[51]).toString();
                                    break;
                                case 1:
                                    handText = (new StringBuffer()).append(this.game.strings[52]).append(" ").append(RANK_NAMES[seat.hand.kickers[0]]).append(this.game.strings[50]).toString();
                                    break;
                                case 2:
                                    handText = (new StringBuffer()).append(this.game.strings[53]).append(" ").append(RANK_NAMES[seat.hand.kickers[0]]).append(this.game.strings[50]).append(" ").append(this.game.strings[49]).append(" ").append(RANK_NAMES[seat.hand.kickers[2]]).append(this.game.strings[50]).toString();
                                    break;
                                case 3:
                                    handText = (new StringBuffer()).append(this.game.strings[54]).append(" ").append(RANK_NAMES[seat.hand.kickers[0]]).append(this.game.strings[50]).toString();
                                    break;
                                case 4:
                                    handText = this.game.strings[55];
                                    break;
                                case 5:
                                    handText = this.game.strings[56];
                                    break;
                                case 6:
                                    handText = (new StringBuffer()).append(this.game.strings[57]).append(" ").append(RANK_NAMES[seat.hand.kickers[0]]).append(this.game.strings[50]).append(" ").append(this.game.strings[49]).append(" ").append(RANK_NAMES[seat.hand.kickers[3]]).append(this.game.strings[50]).toString();
                                    break;
                                case 7:
                                    handText = (new StringBuffer()).append(this.game.strings[58]).append(" ").append(RANK_NAMES[seat.hand.kickers[0]]).append(this.game.strings[50]).toString();
                                    break;
                                case 8:
                                    handText = this.game.strings[59];
                                    break;
                                case 9:
                                    handText = this.game.strings[60];
                                    break;
                                default:
                                    handText = this.game.strings[61];
                            }
                        }

                        this.game.setString(633, handText);
                    }

                    ++winnerIdx;
                }
            }

            if (!this.game.scene.tutorial) {
                int paidOut = 0;

                for (byte p = 0; p < 6; p++) {
                    HoldemSeat seat = this.seats[p];
                    if (seat.active && seat.folded && seat.spareState > 0) {
                        // Each winner's step is fixed on its first payment at spareState/150 + 1.
                        // A 1000-chip share pays 7 per call and is covered within the 150-call
                        // countdown; once the timer reaches 0 the whole remainder is paid.
                        if (seat.maxTimeout < 0) {
                            seat.maxTimeout = seat.spareState / 150 + 1;
                            if (seat.maxTimeout < 1) {
                                seat.maxTimeout = 1;
                            }
                        }

                        int step = seat.maxTimeout > seat.spareState ? seat.spareState : seat.maxTimeout;
                        if (this.timer <= 0) {
                            step = seat.spareState;
                        }

                        // With autoDeal set, every winner's step is credited to seat 0's chips.
                        if (!this.game.scene.currentPanel.autoDeal) {
                            seat.addChips(step);
                        } else {
                            this.seats[0].addChips(step);
                        }

                        this.game.setString(seat.chipsWidgetId, this.game.formatNumberWithCommas(seat.potChips));
                        seat.spareState -= step;
                        paidOut += step;
                    }
                }

                // The pot shrinks by what was paid; when nothing was paid or nothing would remain,
                // it reads 0.
                int left = this.pot - paidOut;
                if (paidOut > 0 && left > 0) {
                    this.pot = left;
                } else {
                    this.pot = 0;
                }

                this.game.setString(631, this.game.formatNumberWithCommas(this.pot));
            }
        }
    }

    // Returns the seat with the better hand, or -1 on a tie.
    public final byte compareHands(byte seatA, byte seatB, boolean evaluate) {
        if (evaluate) {
            this.evaluateHand(seatA);
            this.evaluateHand(seatB);
        }

        HandEvaluator first = this.seats[seatA].hand;
        HandEvaluator second = this.seats[seatB].hand;
        int cmp;
        if ((cmp = first.compareTo(second)) == 1) {
            return seatA;
        } else if (cmp == -1) {
            return seatB;
        } else {
            // Reached when compareTo puts neither side ahead and one side is a straight. A hand
            // for which isWheel is true and whose top kicker is the ace loses to a straight that
            // is not one, since evaluateHand keeps the ace first in such a hand's kickers;
            // otherwise the top kicker decides.
            if (first.category == 4 || second.category == 4) {
                if (first.isWheel() && !second.isWheel() && first.kickers[0] == 12 && second.kickers[0] >= 0) {
                    return seatB;
                }

                if (!first.isWheel() && second.isWheel() && second.kickers[0] == 12 && first.kickers[0] >= 0) {
                    return seatA;
                }

                if (first.kickers[0] < second.kickers[0]) {
                    return seatB;
                }

                if (first.kickers[0] > second.kickers[0]) {
                    return seatA;
                }
            } else {
                // Other categories compare kickers in order, which evaluateHand stores by group
                // size and then by rank.
                for (int k = 0; k < 5; k++) {
                    if (first.kickers[k] > second.kickers[k]) {
                        return seatA;
                    }

                    if (second.kickers[k] > first.kickers[k]) {
                        return seatB;
                    }
                }
            }

            return -1;
        }
    }

    private void evaluateAll() {
        for (char p = 0; p < 6; p++) {
            this.evaluateHand(p);
        }
    }

    // Tries every five-card combination of the seat's hole cards and the board and keeps the best one.
    public final void evaluateHand(int i) {
        // Folded or removed seats keep their last result and their payouts entry.
        if (!this.seats[i].active) {
            return;
        }
        HoldemSeat seat = this.seats[i];
        char bestHandIndex = 0;
        HandEvaluator evaluator = new HandEvaluator(this.game);
        byte[] cards = new byte[]{-1, -1, -1, -1, -1};

        // 21 is the number of ways to pick five of seven cards. A combination counts only when all
        // five picked cards are already known, so before the flop none does and seat.hand is left
        // unchanged.
        for (char combo = 0; combo < 21; combo++) {
            for (char k = 0; k < 5; k++) {
                cards[k] = -1;
            }

            // mask bits 6 and 5 select the hole cards, bits 4 to 0 the board cards
            char used = 0;
            if ((HAND_MASKS[combo] & 64) != 0 && seat.cardValues[0] != -1) {
                used = 1;
                cards[0] = seat.cardValues[0];
            }

            if ((HAND_MASKS[combo] & 32) != 0 && seat.cardValues[1] != -1) {
                char slot = used;
                used++;
                cards[slot] = seat.cardValues[1];
            }

            if ((HAND_MASKS[combo] & 16) != 0 && this.board.cardAt(0) != -1) {
                char slot = used;
                used++;
                cards[slot] = this.board.cardAt(0);
            }

            if ((HAND_MASKS[combo] & 8) != 0 && this.board.cardAt(1) != -1) {
                char slot = used;
                used++;
                cards[slot] = this.board.cardAt(1);
            }

            if ((HAND_MASKS[combo] & 4) != 0 && this.board.cardAt(2) != -1) {
                char slot = used;
                used++;
                cards[slot] = this.board.cardAt(2);
            }

            if ((HAND_MASKS[combo] & 2) != 0 && this.board.cardAt(3) != -1) {
                char slot = used;
                used++;
                cards[slot] = this.board.cardAt(3);
            }

            if ((HAND_MASKS[combo] & 1) != 0 && this.board.cardAt(4) != -1) {
                char slot = used;
                used++;
                cards[slot] = this.board.cardAt(4);
            }

            if (used == 5) {
                // Card values give the rank as value % 13 and the suit as value / 13; sorted and
                // cards are the same array, so the kept cardHistory is in rank order.
                byte[] sorted = cards;
                HandEvaluator scratch = evaluator;

                // sort by rank, highest first
                for (byte pass = 0; pass < 5; pass++) {
                    for (byte k = 0; k < 4; k++) {
                        if (sorted[k] % 13 < sorted[k + 1] % 13) {
                            byte swap = sorted[k];
                            sorted[k] = sorted[k + 1];
                            sorted[k + 1] = swap;
                        }
                    }
                }

                byte[] ranks = new byte[]{0, 0, 0, 0, 0};

                for (byte k = 0; k < 5; k++) {
                    ranks[k] = (byte)(sorted[k] % 13);
                }

                byte[] rankCounts = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                for (byte k = 0; k < 5; k++) {
                    rankCounts[ranks[k]]++;
                }

                // A flush needs all five cards in the first card's suit, and a straight needs each
                // rank to be one below the one before.
                int isFlush = 1;
                int isStraight = 1;
                byte suit = (byte)(sorted[0] / 13);

                for (byte k = 1; k < 5; k++) {
                    if (sorted[k] / 13 != suit) {
                        isFlush = 0;
                        break;
                    }
                }

                byte expected = ranks[0];

                for (byte k = 0; k < 4; k++) {
                    if (ranks[k + 1] != expected - 1) {
                        isStraight = 0;
                        break;
                    }

                    --expected;
                }

                // ace played low: A-5-4-3-2
                int isRoyal = 0;
                if (ranks[0] == 12 && ranks[1] == 3 && ranks[2] == 2 && ranks[3] == 1 && ranks[4] == 0) {
                    isRoyal = 1;
                    isStraight = 1;
                }

                rankResult: {
                    // Among straight flushes, an ace-high one becomes category 9, while the
                    // ace-low one stays at 8 with the ace moved to the last kicker, so its top
                    // kicker is 3.
                    if (isFlush == 1 && isStraight == 1) {
                        scratch.category = 8;
                        if (ranks[0] == 12) {
                            if (isRoyal != 0) {
                                scratch.kickers[0] = ranks[1];
                                scratch.kickers[1] = ranks[2];
                                scratch.kickers[2] = ranks[3];
                                scratch.kickers[3] = ranks[4];
                                scratch.kickers[4] = ranks[0];
                                break rankResult;
                            }

                            scratch.category = 9;
                        }

                        for (byte k = 0; k < 5; k++) {
                            scratch.kickers[k] = ranks[k];
                        }
                    } else {
                        if (isFlush == 0 && isStraight == 1) {
                            scratch.category = 4;
                        }

                        // The scan from rank 12 down keeps in highestCount the rank with the most
                        // copies and in secondCount the rank with the next most, with the higher
                        // rank winning ties. Example: K K 7 7 2 (ranks 11, 11, 5, 5, 0) gives 11
                        // and 5, kickers 11, 11, 5, 5, 0 and category 2.
                        byte highestCount = -2;
                        byte secondCount = -2;
                        byte maxCount = 0;
                        byte runnerUpCount = 0;

                        for (byte r = 12; r >= 0; r--) {
                            byte count;
                            if ((count = rankCounts[r]) > maxCount) {
                                secondCount = highestCount;
                                runnerUpCount = maxCount;
                                highestCount = r;
                                maxCount = count;
                            } else if (count > runnerUpCount) {
                                secondCount = r;
                                runnerUpCount = count;
                            }
                        }

                        byte k = 0;
                        byte[] grouped = new byte[]{0, 0, 0, 0, 0};

                        for (byte n = 0; n < maxCount; n++) {
                            byte slot = k;
                            ++k;
                            grouped[slot] = highestCount;
                        }

                        for (byte n = 0; n < runnerUpCount; n++) {
                            byte slot = k;
                            ++k;
                            grouped[slot] = secondCount;
                        }

                        for (byte n = 0; n < 5; n++) {
                            if (ranks[n] != highestCount && ranks[n] != secondCount) {
                                byte slot = k;
                                ++k;
                                grouped[slot] = ranks[n];
                            }
                        }

                        for (byte n = 0; n < 5; n++) {
                            scratch.kickers[n] = grouped[n];
                        }

                        // The category follows from the groups: four of a kind gives 7, three plus
                        // two gives 6, three alone gives 3, a flush 5, a straight 4, two pairs 2,
                        // one pair 1 and nothing 0.
                        if (maxCount == 4) {
                            scratch.category = 7;
                        } else if (maxCount == 3) {
                            if (runnerUpCount == 2) {
                                scratch.category = 6;
                            } else if (isFlush != 0) {
                                scratch.category = 5;
                            } else {
                                scratch.category = 3;
                            }
                        } else {
                            if (isFlush == 1) {
                                scratch.category = 5;
                            } else if (isStraight == 1) {
                                scratch.category = 4;
                            } else if (maxCount == 2) {
                                if (runnerUpCount == 2) {
                                    scratch.category = 2;
                                } else {
                                    scratch.category = 1;
                                }
                            } else {
                                scratch.category = 0;
                            }
                        }
                    }
                }

                // compareTo below 1 means the new combination is no worse, so a tie also replaces
                // the kept hand and its five cards; payouts records which combination was kept
                // last.
                if (seat.hand.compareTo(evaluator) < 1) {
                    seat.hand.category = evaluator.category;

                    for (char slot = 0; slot < 5; slot++) {
                        seat.hand.kickers[slot] = evaluator.kickers[slot];
                        seat.cardHistory[slot] = cards[slot];
                    }

                    bestHandIndex = combo;
                }
            }
        }

        this.payouts[i] = bestHandIndex;
    }
}
