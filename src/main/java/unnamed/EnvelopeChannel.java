/*
 * Turns elapsed time into a 0..32767 progress value at i+5 for the nodes after it. advance stores
 * the start time split into 15-bit high and low halves and zeroes the cycle counter at i+6.
 * process leaves its own index in pendingChar, where ToneChannel and LoopNode read it.
 */
package unnamed;

public final class EnvelopeChannel extends EventHandler {
	public final char advance(char i, GameEngine a) {
		short[] shorts = a.dataShorts;
		long t = a.currentTime;
		short time = (short) (t & 0x7fff);
		shorts[i + 3] = (short) (t >> 15);
		shorts[i + 4] = time;
		shorts[i + 6] = 0;
		return (char) (i + 8 + shorts[i + 1]);
	}

	public final char process(char i, char j, GameEngine a) {
		short[] shorts = a.dataShorts;
		int t = (shorts[i + 3] << 15) + shorts[i + 4];
		short flags;
		if (((flags = shorts[i]) & 0x100) != 0) {
			int x;
			short time = (short) ((x = t + (a.currentTime - a.lastTime)) & 0x7fff);
			shorts[i + 3] = (short) (x >> 15);
			shorts[i + 4] = time;
			return 0;
		}
		int elapsed = a.currentTime - t;
		if ((flags & 0x2000) != 0) {
			elapsed = 0;
		}
		int numLooped = shorts[i + 2] << 3;
		int y = elapsed / numLooped;
		int z;
		// Cycle length is shorts[i+2]*8: with 10 it is 80, so elapsed 20 gives 20*32768/80 = 8192.
		int value = ((z = elapsed % numLooped) << 15) / numLooped;
		short nLoop = shorts[i + 7];
		a.limitHit = false;
		if (numLooped != 8 && y <= 0 || nLoop != 1) {
			if (shorts[i + 6] != (short) y && nLoop > 1) {
				if (y < nLoop) {
					a.limitHit = true;
				} else {
					a.eventHandled = true;
					shorts[i + 6] = (short) (nLoop - 1);
				}
				shorts[i + 5] = 0x7fff;
			} else {
				shorts[i + 5] = (short) value;
			}
		} else {
			shorts[i + 5] = 0x7fff;
			a.eventHandled = true;
		}
		a.pendingChar = i;
		return (char) (i + 8 + shorts[i + 1]);
	}

}
