/*
 * Represents one of six seats at a card table: the player's name, chip stack, up to two dealt
 * cards, betting phase and two random traits. It also holds the engine widget ids that display
 * them. The constructor picks every widget id from seatIndex and fires the seat's setup event.
 * seatPlayer then fills the seat and calls refreshSeat; dealCard stores each card and writes its
 * face and suit widgets; announceAction asks betPlateLabel for a plate image and bet label. All
 * drawing goes through the shared GameEngine, addressed by widget id or event id.
 */
package unnamed;

public final class HoldemSeat extends AchievementBase {

    public HoldemTable session;
    /**
     * Expected to be 0 to 5, since every per-seat switch keys on it. Any other value leaves all
     * widget ids at 0 and fires no seat events.
     */
    public byte seatIndex;
    public String playerName;
    /**
     * Only kind 2 gets a SeatStatus, created in seatPlayer.
     */
    public byte seatKind;
    public int buyIn;                 // index passed to iconNameFor
    /**
     * False after construction and after seatPlayer. Unless it is true, dealCard stores nothing
     * and refreshSeat clears no card bits.
     */
    public boolean active;
    public boolean waitingForAction;
    public byte street;
    public byte cardLimit;            // number of card slots in use, 2
    public byte cardsDealt;           // how many cards currently held
    public byte[] cardValues = new byte[5]; // suit * 13 + rank, -1 when empty
    public int bettingPhase; // 1=fold, 3-4=check, 6-8=raise
    public boolean folded;
    public HandEvaluator hand;
    public byte[] cardHistory = new byte[5];
    public byte betRound;
    public int potChips;              // player's stack
    public int lastBet;
    public int spareState;
    public int maxTimeout;
    public SeatStatus seatStatus;     // created for seat kind 2, otherwise null
    /**
     * Both traits are set once from randomBelow(5) in the constructor, and seatPlayer leaves them
     * unchanged.
     */
    public byte aggression;
    public byte looseness;

    // Widget IDs
    private short nameWidgetId;
    public short portraitWidgetId;
    public short chipsWidgetId;
    private short frameWidgetId;
    private short cardRowWidgetId;
    public short card0WidgetId;
    public short card0ShadowWidgetId;
    private short betColorWidgetId;
    private short card0FaceWidgetId;
    private short card0SuitWidgetId;
    public short card1WidgetId;
    public short card1ShadowWidgetId;
    private short bet1ColorWidgetId;
    private short card1FaceWidgetId;
    private short card1SuitWidgetId;
    private short blindMarkerWidgetId;
    public short blindTextWidgetId;
    private short blindIconWidgetId;
    public short actionButtonWidgetId;
    public short betPlateWidgetId;
    public short betPlateTextWidgetId;
    public short actionTextWidgetId;
    public short betLabelWidgetId;
    private short foldIconWidgetId;
    public short foldWidgetId;

    public HoldemSeat(HoldemTable table, byte seatIndex) {
        super(table.game);

        this.session = table;
        this.game = this.session.game;
        this.seatIndex = seatIndex;

        this.buyIn = 0;
        // Placeholder name from string 32 until seatPlayer supplies one.
        this.playerName = this.game.strings[32];
        this.cardLimit = 2;
        this.active = false;
        this.waitingForAction = false;
        this.potChips = 0;
        this.lastBet = 0;
        this.betRound = 0;
        this.bettingPhase = 0;
        this.hand = new HandEvaluator(this.game);
        // Both traits land in 0 to 4.
        this.aggression = (byte) CardDeck.randomBelow(5);
        this.looseness = (byte) CardDeck.randomBelow(5);
        this.seatStatus = null;

        // Zeroed before the switch, so an index outside 0 to 5 leaves these ids at 0. Portrait and
        // frame ids keep their default 0 in that case.
        this.cardRowWidgetId = 0;
        this.nameWidgetId = 0;
        this.chipsWidgetId = 0;
        this.card0WidgetId = 0;
        this.card0ShadowWidgetId = 0;
        this.betColorWidgetId = 0;
        this.card0FaceWidgetId = 0;
        this.card0SuitWidgetId = 0;
        this.card1WidgetId = 0;
        this.card1ShadowWidgetId = 0;
        this.bet1ColorWidgetId = 0;
        this.card1FaceWidgetId = 0;
        this.card1SuitWidgetId = 0;
        this.blindMarkerWidgetId = 0;
        this.blindTextWidgetId = 0;

        this.blindIconWidgetId = 0;
        this.actionButtonWidgetId = 0;
        this.actionTextWidgetId = 0;
        this.betLabelWidgetId = 0;
        this.foldIconWidgetId = 0;
        this.foldWidgetId = 0;
        this.betPlateWidgetId = 0;
        this.betPlateTextWidgetId = 0;

        switch (this.seatIndex) {
            case 0:
                this.portraitWidgetId = 625;
                this.nameWidgetId = 397;
                this.chipsWidgetId = 396;
                this.frameWidgetId = 626;
                this.cardRowWidgetId = 647;

                // Seat 0 uses one id for both a card and its shadow, and one id for both fold icon
                // and fold. The paired calls in refreshSeat and announceAction therefore reach the
                // same widget or event.
                this.card0WidgetId = 627;
                this.card0ShadowWidgetId = 627;
                this.betColorWidgetId = 633;
                this.card0FaceWidgetId = 643;
                this.card0SuitWidgetId = 632;

                this.card1WidgetId = 634;
                this.card1ShadowWidgetId = 634;
                this.bet1ColorWidgetId = 640;
                this.card1FaceWidgetId = 644;
                this.card1SuitWidgetId = 639;

                this.blindMarkerWidgetId = 181;
                this.blindTextWidgetId = 186;
                this.blindIconWidgetId = 185;
                this.actionButtonWidgetId = 650;
                this.actionTextWidgetId = 617;
                this.betLabelWidgetId = 642;
                this.foldIconWidgetId = 621;
                this.foldWidgetId = 621;
                this.betPlateWidgetId = 641;
                this.betPlateTextWidgetId = 644;
                break;
            case 1:
                this.portraitWidgetId = 428;
                this.nameWidgetId = 399;
                this.chipsWidgetId = 398;
                this.frameWidgetId = 429;
                this.cardRowWidgetId = 440;

                this.card0WidgetId = 430;
                // Seats 1 to 5 have separate shadow widgets, which refreshSeat sets together with
                // the cards.
                this.card0ShadowWidgetId = 524;
                this.betColorWidgetId = 528;
                this.card0FaceWidgetId = 650;
                this.card0SuitWidgetId = 527;

                this.card1WidgetId = 435;
                this.card1ShadowWidgetId = 529;
                this.bet1ColorWidgetId = 533;
                this.card1FaceWidgetId = 651;
                this.card1SuitWidgetId = 532;

                this.blindMarkerWidgetId = 427;
                this.blindTextWidgetId = 424;
                this.blindIconWidgetId = 423;
                this.actionButtonWidgetId = 443;
                this.actionTextWidgetId = 405;
                this.betLabelWidgetId = 640;
                this.foldIconWidgetId = 409;
                this.foldWidgetId = 412;
                this.betPlateWidgetId = 574;
                this.betPlateTextWidgetId = 577;
                break;
            case 2:
                this.portraitWidgetId = 337;
                this.nameWidgetId = 401;
                this.chipsWidgetId = 400;
                this.frameWidgetId = 338;
                this.cardRowWidgetId = 349;

                this.card0WidgetId = 339;
                this.card0ShadowWidgetId = 534;
                this.betColorWidgetId = 538;
                this.card0FaceWidgetId = 652;
                this.card0SuitWidgetId = 537;

                this.card1WidgetId = 344;
                this.card1ShadowWidgetId = 539;
                this.bet1ColorWidgetId = 543;
                this.card1FaceWidgetId = 653;
                this.card1SuitWidgetId = 542;

                this.blindMarkerWidgetId = 336;
                this.blindTextWidgetId = 333;
                this.blindIconWidgetId = 332;
                this.actionButtonWidgetId = 352;
                this.actionTextWidgetId = 315;
                this.betLabelWidgetId = 638;
                this.foldIconWidgetId = 319;
                this.foldWidgetId = 322;
                this.betPlateWidgetId = 580;
                this.betPlateTextWidgetId = 583;
                break;
            case 3:
                this.portraitWidgetId = 292;
                this.nameWidgetId = 403;
                this.chipsWidgetId = 402;
                this.frameWidgetId = 293;
                this.cardRowWidgetId = 304;

                this.card0WidgetId = 294;
                this.card0ShadowWidgetId = 564;
                this.betColorWidgetId = 568;
                this.card0FaceWidgetId = 658;
                this.card0SuitWidgetId = 567;

                this.card1WidgetId = 299;
                this.card1ShadowWidgetId = 569;
                this.bet1ColorWidgetId = 573;
                this.card1FaceWidgetId = 659;
                this.card1SuitWidgetId = 572;

                this.blindMarkerWidgetId = 291;
                this.blindTextWidgetId = 288;
                this.blindIconWidgetId = 287;
                this.actionButtonWidgetId = 307;
                this.actionTextWidgetId = 270;
                this.betLabelWidgetId = 637;
                this.foldIconWidgetId = 274;
                this.foldWidgetId = 277;
                this.betPlateWidgetId = 586;
                this.betPlateTextWidgetId = 589;
                break;
            case 4:
                this.portraitWidgetId = 382;
                this.nameWidgetId = 405;
                this.chipsWidgetId = 404;
                this.frameWidgetId = 383;
                this.cardRowWidgetId = 394;

                this.card0WidgetId = 384;
                this.card0ShadowWidgetId = 544;
                this.betColorWidgetId = 548;
                this.card0FaceWidgetId = 654;
                this.card0SuitWidgetId = 547;

                this.card1WidgetId = 389;
                this.card1ShadowWidgetId = 549;
                this.bet1ColorWidgetId = 553;
                this.card1FaceWidgetId = 655;
                this.card1SuitWidgetId = 552;

                this.blindMarkerWidgetId = 381;
                this.blindTextWidgetId = 378;
                this.blindIconWidgetId = 377;
                this.actionButtonWidgetId = 397;
                this.actionTextWidgetId = 360;
                this.betLabelWidgetId = 639;
                this.foldIconWidgetId = 364;
                this.foldWidgetId = 367;
                this.betPlateWidgetId = 592;
                this.betPlateTextWidgetId = 595;
                break;
            case 5:
                this.portraitWidgetId = 474;
                this.nameWidgetId = 407;
                this.chipsWidgetId = 406;
                this.frameWidgetId = 473;
                this.cardRowWidgetId = 485;

                this.card0WidgetId = 475;
                this.card0ShadowWidgetId = 554;
                this.betColorWidgetId = 558;
                this.card0FaceWidgetId = 656;
                this.card0SuitWidgetId = 557;

                this.card1WidgetId = 480;
                this.card1ShadowWidgetId = 559;
                this.bet1ColorWidgetId = 563;
                this.card1FaceWidgetId = 657;
                this.card1SuitWidgetId = 562;

                this.blindMarkerWidgetId = 472;
                this.blindTextWidgetId = 469;
                this.blindIconWidgetId = 468;
                this.actionButtonWidgetId = 488;
                this.actionTextWidgetId = 451;
                this.betLabelWidgetId = 641;
                this.foldIconWidgetId = 455;
                this.foldWidgetId = 458;
                this.betPlateWidgetId = 598;
                this.betPlateTextWidgetId = 601;
                break;
        }

        // This is the last step of construction, so the setup event runs with every id already
        // assigned.
        this.showSeatPrompt();
    }

    /**
     * Fires this seat's setup event.
     */
    public final void showSeatPrompt() {
        // Event ids here are fixed per seat, and an index outside 0 to 5 fires nothing.
        switch (this.seatIndex) {
            case 0:
                this.game.handleEventId((short) 615);
                break;
            case 1:
                this.game.handleEventId((short) 401);
                break;
            case 2:
                this.game.handleEventId((short) 311);
                break;
            case 3:
                this.game.handleEventId((short) 266);
                break;
            case 4:
                this.game.handleEventId((short) 356);
                break;
            case 5:
                this.game.handleEventId((short) 447);
                break;
        }
    }

    /**
     * Seats a player at this position.
     */
    public final void seatPlayer(final String name, final byte kind, final int potAmount, final int buyInAmount) {
        this.playerName = name;
        this.seatKind = kind;

        // A SeatStatus from an earlier seating is kept when the new kind is not 2.
        if (this.seatKind == 2) {
            this.seatStatus = new SeatStatus(this);
        }

        int startPot = potAmount;

        this.potChips = startPot;
        this.lastBet = 0;
        // Empties the hand: cardsDealt goes back to 0 and the first cardLimit slots (2) are set to
        // -1. Slots 2 to 4 of the five-byte array are not touched.
        int counter = 0;
        this.cardsDealt = (byte) counter;
        for (byte i = 0; i < this.cardLimit; i++) {
            byte emptyCard = -1;
            this.cardValues[i] = emptyCard;
        }
        // The seat comes back inactive, so dealCard ignores cards until active is set true.
        this.waitingForAction = true;
        this.active = false;
        this.bettingPhase = 0;

        game.clearFlagBit(this.portraitWidgetId);
        game.clearFlagBit(this.frameWidgetId);
        game.clearFlagBit(this.cardRowWidgetId);

        // -1 chooses automatically: seat 0 takes the scene's value, other seats a random one
        if (buyInAmount == -1) {
            if (this.seatIndex == 0) {
                if (this.game.scene.bestMoves != 9999) {
                    this.buyIn = this.game.scene.bestMoves;
                } else {
                    this.buyIn = this.game.scene.bestScore;
                }
            } else {
                // randomBelow(12) gives 0 to 11, so a seat given a random icon never gets index
                // 12.
                this.buyIn = CardDeck.randomBelow(12);
            }
        } else {
            this.buyIn = buyInAmount;
        }

        // force sends refreshSeat down the branch that sets all card and shadow bits, matching the
        // empty hand set up above.
        this.refreshSeat(true);
        String empty = "";
        // Clears the bet label left from a previous hand before event 67 fires.
        game.setString(this.betLabelWidgetId, empty);
        game.handleEventId((short) 67);
    }

    /**
     * Refreshes seat display with current chips and name.
     */
    public final void refreshSeat(final boolean force) {
        // Nothing is redrawn while the mode 9 menu is open. The cast assumes stateHolder holds a
        // GameController2 in that mode.
        if (this.game.scene.mode == 9
                && ((GameController2) this.game.scene.stateHolder.current).menuOpen) {
            return;
        }

        // Card bits are cleared only without force, for an active seat whose phase is not 1, and
        // only for slots holding a valid card 0 to 51. Every other case sets all four card and
        // shadow bits. Example: an active seat in phase 3 holding 12 and -1 clears card0's bit and
        // leaves card1's bit as it was.
        if (!force && this.active && this.bettingPhase != 1) {
            if (this.cardValues[0] > -1
                    && this.cardValues[0] < 52) {
                this.game.clearFlagBit(this.card0WidgetId);
            }
            if (this.cardValues[1] > -1
                    && this.cardValues[1] < 52) {
                this.game.clearFlagBit(this.card1WidgetId);
            }
        } else {
            this.game.setFlagBit(this.card0WidgetId);
            this.game.setFlagBit(this.card1WidgetId);
            this.game.setFlagBit(this.card0ShadowWidgetId);
            this.game.setFlagBit(this.card1ShadowWidgetId);
        }

        // Name and chips are rewritten on every call that gets past the mode 9 check, forced or
        // not.
        game.setString(this.nameWidgetId, this.playerName);

        String chipStr = this.game.formatNumberWithCommas(this.potChips);
        game.setString(this.chipsWidgetId, chipStr);

        // Seat 0 rereads the scene's values on every refresh, as seatPlayer does, while other
        // seats use buyIn. Example: bestMoves 9999 and bestScore 4 give amount 4 and the image
        // biohazard_icon.
        int amount;
        if (this.seatIndex == 0) {
            if (this.game.scene.bestMoves != 9999) {
                amount = this.game.scene.bestMoves;
            } else {
                amount = this.game.scene.bestScore;
            }
        } else {
            amount = this.buyIn;
        }
        game.setImageByName(this.cardRowWidgetId, iconNameFor(amount));
    }

    /**
     * Copies stored coordinates of the blind marker entries in the layout data.
     */
    public final void moveBlindMarker() {
        // Both branches need a positive marker id. Seats 1 to 5 copy the short at index+1 of their
        // marker's record into index+3. Seat 0 ignores its own marker and instead copies +3 into
        // +1 for object 195 and +1 into +3 for object 196. announceAction calls this only for
        // seats 1 to 5.
        if (this.blindMarkerWidgetId > 0 && this.seatIndex != 0) {
            this.game.dataShorts[this.game.getObjectIndex(this.blindMarkerWidgetId) + 3] =
                    this.game.dataShorts[this.game.getObjectIndex(this.blindMarkerWidgetId) + 1];
        } else if (this.blindMarkerWidgetId > 0 && this.seatIndex == 0) {
            this.game.dataShorts[this.game.getObjectIndex(195) + 1] =
                    this.game.dataShorts[this.game.getObjectIndex(195) + 3];
            this.game.dataShorts[this.game.getObjectIndex(196) + 3] =
                    this.game.dataShorts[this.game.getObjectIndex(196) + 1];
        }
    }

    /**
     * Adds to this player's chip count and refreshes its label.
     */
    public final void addChips(int amount) {
        // A negative amount subtracts, and the stack is not bounded here. Only the chips label is
        // rewritten, not the name or icon that refreshSeat also writes.
        this.potChips += amount;
        String chipStr = this.game.formatNumberWithCommas(this.potChips);
        this.game.setString(this.chipsWidgetId, chipStr);
    }

    /**
     * Deals a card to this player's hand and optionally animates.
     */
    public final void dealCard(int card, boolean animate) {
        // Ignored once cardLimit cards are held or while the seat is inactive.
        if (this.cardsDealt >= this.cardLimit || !this.active) {
            return;
        }

        // Post-increment stores into the next free slot, so cardsDealt is 1 after the first card
        // and 2 after the second. That count selects the face widgets and animation events below.
        this.cardValues[this.cardsDealt++] = (byte) card;
        // Example: card 40 gives rank 40 % 13 = 1 and suit 40 / 13 = 3, so the rank label is
        // coloured red and the suit widget gets the diamond image.
        byte rank = (byte) (card % 13);
        byte suit = (byte) (card / 13);

        if (this.cardsDealt == 1) {
            game.setString(this.card0FaceWidgetId, CardDeck.labelFor((byte) rank, this.game));
            if (suit == 0 || suit == 1) { // (spade || club)
                // The colour goes to the object index of betColorWidgetId, not to the face widget
                // itself.
                game.setTextColor(0, 0, 0, this.game.getObjectIndex(this.betColorWidgetId));
            } else { // (heart || diamond)
                game.setTextColor(255, 0, 0, this.game.getObjectIndex(this.betColorWidgetId));
            }

            switch (suit) {
                case 0:
                    game.setImageByName(this.card0SuitWidgetId, "spade");
                    break;
                case 1:
                    game.setImageByName(this.card0SuitWidgetId, "club");
                    break;
                case 2:
                    game.setImageByName(this.card0SuitWidgetId, "heart");
                    break;
                case 3:
                    game.setImageByName(this.card0SuitWidgetId, "diamond");
                    break;
            }
        } else if (this.cardsDealt >= 2) {
            // Second card: the same steps, aimed at the card1 widgets.
            game.setString(this.card1FaceWidgetId, CardDeck.labelFor((byte) rank, this.game));
            if (suit == 0 || suit == 1) {
                game.setTextColor(0, 0, 0, this.game.getObjectIndex(this.bet1ColorWidgetId));
            } else {
                game.setTextColor(255, 0, 0, this.game.getObjectIndex(this.bet1ColorWidgetId));
            }

            switch (suit) {
                case 0:
                    game.setImageByName(this.card1SuitWidgetId, "spade");
                    break;
                case 1:
                    game.setImageByName(this.card1SuitWidgetId, "club");
                    break;
                case 2:
                    game.setImageByName(this.card1SuitWidgetId, "heart");
                    break;
                case 3:
                    game.setImageByName(this.card1SuitWidgetId, "diamond");
                    break;
            }
        }

        // Compute animation widget IDs for current seat
        int anim1 = 0;
        int anim2 = 0;
        // Each seat has one event pair for its first card and another for its second. For example,
        // seat 2 fires 342 and 343 for the first card and 347 and 348 for the second.
        switch (this.seatIndex) {
            case 0:
                anim1 = this.cardsDealt == 1 ? 630 : 637;
                anim2 = this.cardsDealt == 1 ? 631 : 638;
                break;
            case 1:
                anim1 = this.cardsDealt == 1 ? 433 : 438;
                anim2 = this.cardsDealt == 1 ? 434 : 439;
                break;
            case 2:
                anim1 = this.cardsDealt == 1 ? 342 : 347;
                anim2 = this.cardsDealt == 1 ? 343 : 348;
                break;
            case 3:
                anim1 = this.cardsDealt == 1 ? 297 : 302;
                anim2 = this.cardsDealt == 1 ? 298 : 303;
                break;
            case 4:
                anim1 = this.cardsDealt == 1 ? 387 : 392;
                anim2 = this.cardsDealt == 1 ? 388 : 393;
                break;
            case 5:
                anim1 = this.cardsDealt == 1 ? 478 : 483;
                anim2 = this.cardsDealt == 1 ? 479 : 484;
                break;
        }
        if (!this.active) {
            return;
        }
        // Without animation, both card bits are cleared at once, card1 included even when only one
        // card has been dealt.
        if (animate) {
            game.handleEventId((short) anim1);
            game.handleEventId((short) anim2);
        } else {
            game.clearFlagBit(this.card0WidgetId);
            game.clearFlagBit(this.card1WidgetId);
        }
    }

    /**
     * Announces the player's action (bet amount, check, fold, raise).
     */
    public final void announceAction(int amount) {
        String plateName;
        // betPlateLabel returns null for any phase other than 1, 3, 4, 6, 7 or 8, and then nothing
        // more happens. Otherwise it has already written the bet label, and for seat 0 fired an
        // event, before the plate image is set.
        if ((plateName = betPlateLabel(amount)) != null) {
            GameEngine.getInstance().setImageByName(this.actionTextWidgetId, plateName);
            if (this.seatIndex != 0) {
                this.moveBlindMarker();
            }
            // Widget ids double as event ids here: the blind icon id first, then the fold icon id
            // or the fold id.
            game.handleEventId((short) this.blindIconWidgetId);
            // foldIconWidgetId fires when the table has no pending action and its state is above
            // 2; otherwise foldWidgetId fires. For seat 0 both ids are 621.
            if (!this.session.pendingAction && this.session.state > 2) {
                game.handleEventId((short) this.foldIconWidgetId);
            } else {
                game.handleEventId((short) this.foldWidgetId);
            }
        }
    }

    /**
     * Maps bettingPhase to a plate image name and, as a side effect, writes betLabelWidgetId.
     * Phase 1 shows string 12. Phases 3 and 4 show string 10 when amount is 0 or less, else the
     * amount. Phases 6 to 8 always show the amount. Seat 0 also fires 64, 61 or 68 for those three
     * groups. Example: phase 7 with amount 12500 writes formatNumberWithCommas(12500) and returns
     * raise_bet_plate, while phase 2 returns null and writes nothing.
     */
    public final String betPlateLabel(int amount) {
        String plateName;
        plateName = null;

        switch (this.bettingPhase) {
            case 1:
                plateName = "fold_bet_plate";
                this.game.setString(this.betLabelWidgetId, this.game.strings[12]);
                if (this.seatIndex == 0) {
                    this.game.handleEventId((short) 64);
                }
                return plateName;
            case 3: // check
            case 4:
                plateName = "check_bet_plate";
                if (this.seatIndex == 0) {
                    this.game.handleEventId((short) 61);
                }
                if (amount <= 0) {
                    this.game.setString(this.betLabelWidgetId, this.game.strings[10]);
                    return plateName;
                }
                break;
            case 6: // raise
            case 7:
            case 8:
                plateName = "raise_bet_plate";
                if (this.seatIndex == 0) {
                    this.game.handleEventId((short) 68);
                }
                break;
            default:
                return plateName;
        }

        // Reached only for phases 3 and 4 with a positive amount, and for phases 6 to 8.
        String numStr = this.game.formatNumberWithCommas(amount);
        this.game.setString(this.betLabelWidgetId, numStr);

        return plateName;
    }

    /**
     * Maps indexes 0 to 12 to an image name. Any other index, negatives included, gets the same
     * name as index 0. Index 12 is reachable only through an explicit buyInAmount or seat 0's
     * scene values.
     */
    public static String iconNameFor(final int iconIndex) {
        String name;
        Object PH;
        PH = null;

        switch (iconIndex) {
            case 0:
                name = "diamond_icon";
                break;
            case 1:
                name = "club_icon";
                break;
            case 2:
                name = "heart_icon";
                break;
            case 3:
                name = "spade_icon";
                break;
            case 4:
                name = "biohazard_icon";
                break;
            case 5:
                name = "nuclear_icon";
                break;
            case 6:
                name = "seven_icon";
                break;
            case 7:
                name = "pig_icon";
                break;
            case 8:
                name = "lightning_icon";
                break;
            case 9:
                name = "eightball_icon";
                break;
            case 10:
                name = "chip_icon";
                break;
            case 11:
                name = "clover_icon";
                break;
            case 12:
                name = "phil_player_icon";
                break;
            default:
                name = "diamond_icon";
                break;
        }

        return name;
    }
}
