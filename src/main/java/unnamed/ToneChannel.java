/*
 * Moves one short field of a target record by the progress value that EnvelopeChannel leaves at
 * pendingChar+5. With flag 0x400 it blends from a captured start toward an absolute target.
 * Otherwise it applies a relative amount, adding only the change since the last frame.
 */
package unnamed;

public final class ToneChannel extends EventHandler {
	public final char advance(char i, GameEngine a) {

		short[] shorts = a.dataShorts;
		// -32767 marks the start value as not yet captured
		if ((shorts[i] & 0x400) != 0) {
			shorts[i + 2] = -32767;
		} else {
			shorts[i + 2] = 0;
		}
		return (char) (i + 6);
	}

	public final char process(char i, char j, GameEngine a) {
		short[] shorts = a.dataShorts;
		short blend = shorts[a.pendingChar + 5];
		short flags = shorts[i];
		short anchor = shorts[i + 5];
		short anchorOffset = 0;
		if (anchor != 0) {
			short width = 0;
			short height = 0;
			if ((anchor & 0x78f0) != 0) {
				// The anchor size comes from the target record's 1-based image index at j+1.
				int k = shorts[j + 1] - 1;
				width = (short) a.getImageWidth(k);
				height = (short) a.getImageHeight(k);
			}
			short normalX = GameEngine.computeLeftOffset(anchor, width);
			anchorOffset = (short) (normalX + GameEngine.computeTopOffset(anchor, height));
		}
		if ((flags & 0x400) != 0) {
			short target = (short) (shorts[i + 1] + anchorOffset);
			short start;
			if ((start = shorts[i + 2]) == 0xffff8001) {
				start = shorts[j + GameData.shortToChar(shorts[i + 4])];
				shorts[i + 2] = start;
			}
			if (blend == 0x7fff) {
				shorts[j + GameData.shortToChar(shorts[i + 4])] = target;
			} else {
				// Blends from the captured start toward the target by blend/32768. For example, blend =
				// 16384, start 0 and target 100 gives 50.
				shorts[j + GameData.shortToChar(shorts[i + 4])] = (short) (start + (blend * (target - start) >> 15));
			}
		} else {
			int result;
			if (blend == 0x7fff) {
				result = shorts[i + 1] + anchorOffset;
			} else {
				result = blend * (shorts[i + 1] + anchorOffset) >> 15;
			}
			int x;
			// i+2 holds the amount already added. With value 100 and progress 16384 the result is
			// 50, so if 20 was added before, 30 more is added.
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
