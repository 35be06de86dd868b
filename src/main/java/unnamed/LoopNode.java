package unnamed;

public final class LoopNode extends EventHandler {
	public final char advance(char i, GameEngine a) {
		short[] shorts = a.dataShorts;
		// Slot 1 stores where the body resumes, which starts just after this three-short node.
		shorts[i + 1] = GameData.charToShort((char) (i + 3));
		char j = (char) (GameData.shortToChar(shorts[i + 2]) + 1);
		char i1 = (char) (i + 3);
		while (i1 != 0 && shorts[i1] != 9) i1 = a.nextEvent(i1);
		return j;
	}

	public final char process(char i, char j, GameEngine a) {
		short[] shorts = a.dataShorts;
		char k = i;
		char i1 = (char) (GameData.shortToChar(shorts[i + 2]) + 1);
		char j1 = (char) (i + 1);
		char k1;
		char lastEvent = k1 = GameData.shortToChar(shorts[i + 1]);
		// runs the body until the node of type 9 that closes the loop
		while (k1 != 0) {
			if (shorts[k1] != 9) {
				if ((k1 = a.handleEventPair(k1, j)) != 0) lastEvent = k1;
				continue;
			}
			// Reaching the end while the envelope reports limitHit restarts the body, counts a
			// loop and jumps back to the envelope.
			if (a.limitHit) {
				shorts[k + 1] = GameData.charToShort((char) (k + 3));
				char l1 = a.pendingChar;
				System.out.println("EventLoopE.NUM_LOOPED++:" + shorts[l1 + 6]);
				shorts[l1 + 6]++;
				return l1;
			}
			break;
		}
		// Stores the last event reached so the next frame resumes there.
		if (a.dirty) shorts[j1] = GameData.charToShort(lastEvent);
		return i1;
	}

}
