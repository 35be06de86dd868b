package unnamed;

/**
 * Each channel record spans six shorts; both methods return the index just past it.
 */
public final class ToneChannel extends EventHandler {
	public final char advance(char i, GameEngine a) {

		short[] shorts = a.dataShorts;
		// -32767 marks the start value as not yet captured
		if ((shorts[i] & 0x400) != 0) {
			// -32767 is a sentinel that process() replaces with the target's current value on
			// first use.
			shorts[i + 2] = -32767;
		} else {
			shorts[i + 2] = 0;
		}
		return (char) (i + 6);
	}

	public final char process(char i, char j, GameEngine a) {
		short[] shorts = a.dataShorts;
		short l1 = shorts[a.pendingChar + 5];
		short j2 = shorts[i];
		short k2 = shorts[i + 5];
		short k3 = 0;
		if (k2 != 0) {
			short sRetval1 = 0;
			short sRetval2 = 0;
			if ((k2 & 0x78f0) != 0) {
				int k = shorts[j + 1] - 1;
				sRetval1 = (short) a.getImageWidth(k);
				sRetval2 = (short) a.getImageHeight(k);
			}
			short normalX = (short) GameEngine.computeLeftOffset(k2, sRetval1);
			k3 = (short) (normalX + GameEngine.computeTopOffset(k2, sRetval2));
		}
		if ((j2 & 0x400) != 0) {
			short sTargetV = (short) (shorts[i + 1] + k3);
			short sLastV;
			// The int constant 0xffff8001 equals the short -32767, so this matches the sentinel
			// set in advance().
			if ((sLastV = shorts[i + 2]) == 0xffff8001) {
				sLastV = shorts[j + GameData.shortToChar(shorts[i + 4])];
				shorts[i + 2] = sLastV;
			}
			if (l1 == 0x7fff) {
				shorts[j + GameData.shortToChar(shorts[i + 4])] = sTargetV;
			} else {
				// Blends from the captured start toward the target by l1/32768. For example, l1 =
				// 16384, start 0 and target 100 gives 50.
				shorts[j + GameData.shortToChar(shorts[i + 4])] = (short) (sLastV + (l1 * (sTargetV - sLastV) >> 15));
			}
		} else {
			int result;
			if (l1 == 0x7fff) {
				result = shorts[i + 1] + k3;
			} else {
				result = l1 * (shorts[i + 1] + k3) >> 15;
			}
			int x;
			// Only the change since the last step is added, so other channels writing the same
			// slot keep their share.
			if ((x = result - shorts[i + 2]) != 0) {
				shorts[j + GameData.shortToChar(shorts[i + 4])] += x;
			}
			if (a.dirty) {
				shorts[i + 2] += (short) x;
			}
		}

		return (char) (i + 6);
	}

}
