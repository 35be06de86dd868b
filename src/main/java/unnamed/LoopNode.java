/*
 * Runs the body nodes between this loop node and the type-9 node that closes it; i+1 holds where
 * to resume and shorts[i+2]+1 the index after the loop. When the envelope in pendingChar has set
 * limitHit, process rewinds the body, counts the cycle at the envelope's i+6 and returns the
 * envelope's index so it runs again.
 */
package unnamed;

public final class LoopNode extends EventHandler {
	public final char advance(char i, GameEngine a) {
		short[] shorts = a.dataShorts;
		shorts[i + 1] = GameData.charToShort((char) (i + 3));
		char j = (char) (GameData.shortToChar(shorts[i + 2]) + 1);
		char node = (char) (i + 3);
		while (node != 0 && shorts[node] != 9) node = a.nextEvent(node);
		return j;
	}

	public final char process(char i, char j, GameEngine a) {
		short[] shorts = a.dataShorts;
		char end = (char) (GameData.shortToChar(shorts[i + 2]) + 1);
		char resumeSlot = (char) (i + 1);
		char event;
		char lastEvent = event = GameData.shortToChar(shorts[i + 1]);
		// runs the body until the node of type 9 that closes the loop
		while (event != 0) {
			if (shorts[event] != 9) {
				if ((event = a.handleEventPair(event, j)) != 0) lastEvent = event;
				continue;
			}
			if (a.limitHit) {
				shorts[i + 1] = GameData.charToShort((char) (i + 3));
				char envelope = a.pendingChar;
				System.out.println("EventLoopE.NUM_LOOPED++:" + shorts[envelope + 6]);
				shorts[envelope + 6]++;
				return envelope;
			}
			break;
		}
		if (a.dirty) shorts[resumeSlot] = GameData.charToShort(lastEvent);
		return end;
	}

}
