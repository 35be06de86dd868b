/*
 * Keeps a hand of at most five card values and updates display objects and strings in the engine
 * for each one. The constructor fills the per-slot flag ids, then calls reset(), which empties
 * every slot to -1, sets the slot and card-object flags, zeroes count and writes strings[14] plus
 * "0" into string 631. addCard() stores a card in the next free slot, splits it into suit = card /
 * 13 and rank = card % 13, and picks a fixed set of object ids for that position. It then sets the
 * rank label, its text colour and the suit image. cardAt() reads back a stored value.
 */
package unnamed;

public final class CardHand extends GameComponent
{
	/**
	 * Card value per position, with -1 meaning empty after reset().
	 */
	public byte[] slotStates = new byte[5];
	public short[] slotIds = new short[5];
	/**
	 * Number of cards held, which is also the index of the next free slot; stays between 0 and 5.
	 */
	public int count;

	public CardHand(GameEngine game)
	{
		super(game);
		engine = game;
		slotIds[0] = 496;
		slotIds[1] = 502;
		slotIds[2] = 508;
		slotIds[3] = 514;
		slotIds[4] = 520;
		// reset() loops over slotIds, so the ids must be filled before it runs.
		reset();
	}

	public final void reset()
	{
		short sc = 0;
		while( sc < 5 ) {
			slotStates[sc] = -1;
			sc++;
		};
		sc = 0;
		while( sc < 5 ) {
			engine.setFlagBit(slotIds[sc]);
			sc++;
		};
		engine.setFlagBit((short)491);
		engine.setFlagBit((short)497);
		engine.setFlagBit((short)503);
		engine.setFlagBit((short)509);
		engine.setFlagBit((short)515);
		count = 0;
		engine.setString(631, new StringBuffer().append(engine.strings[14]).append("0").toString());
		engine.clearFlagBit((short)144);
	}

	public final boolean addCard(byte card, boolean animate)
	{
		// A full hand is refused without changing any state.
		if( count >= 5 ) {
			return false;
		}
		//add card to hand
		slotStates[count++] = card;
		int suit = card / 13;
		int rank = card % 13;
		//select data of each slot for current card index
		short cardObject, rankText, rankString, suitImage, firstAction, secondAction;
		// count was incremented above, so it is the 1-based position here (1 to 5), and the
		// default branch repeats case 1. Example: card 27 goes to the first slot as suit 27 / 13 =
		// 2, rank 27 % 13 = 1, giving red text and the heart image.
		switch( count ) {
			case 1:
				cardObject = 491;
				rankText = 495;
				rankString = 645;
				suitImage = 494;
				firstAction = 492;
				secondAction = 493;
			break;
			case 2:
				cardObject = 497;
				rankText = 501;
				rankString = 646;
				suitImage = 500;
				firstAction = 498;
				secondAction = 499;
			break;
			case 3:
				cardObject = 503;
				rankText = 507;
				rankString = 647;
				suitImage = 506;
				firstAction = 504;
				secondAction = 505;
			break;
			case 4:
				cardObject = 509;
				rankText = 513;
				rankString = 648;
				suitImage = 512;
				firstAction = 510;
				secondAction = 511;
			break;
			case 5:
				cardObject = 515;
				rankText = 519;
				rankString = 649;
				suitImage = 518;
				firstAction = 516;
				secondAction = 517;
			break;
			default:
				cardObject = 491;
				rankText = 495;
				rankString = 645;
				suitImage = 494;
				firstAction = 492;
				secondAction = 493;
			break;
		};
		String cardLabel = CardDeck.labelFor(rank, engine);
		engine.setString(rankString, cardLabel);
		//suits 0 and 1 are black, all others red
		if( suit != 0 && suit != 1 ) {
			engine.setTextColor(255, 0, 0, engine.getObjectIndex(rankText));
		} else {
			engine.setTextColor(0, 0, 0, engine.getObjectIndex(rankText));
		}
		switch( suit ) {
			case 0:
				engine.setImageByName(suitImage, "spade");
			break;
			case 1:
				engine.setImageByName(suitImage, "club");
			break;
			case 2:
				engine.setImageByName(suitImage, "heart");
			break;
			case 3:
				engine.setImageByName(suitImage, "diamond");
			break;
		}
		// With animate, both slot events fire in order; otherwise the card object's flag, which
		// reset() had set, is cleared directly.
		if( animate ) {
			engine.handleEventId(firstAction);
			engine.handleEventId(secondAction);
		} else
			engine.clearFlagBit(cardObject);
		return true;
	}

	public final byte cardAt(int index)
	{
		// An index of 5 or more answers -1, the same as an empty slot; a negative index throws
		// ArrayIndexOutOfBoundsException.
		if( index >= 5 ) {
			return -1;
		}
		return slotStates[index];
	}
}
