/*
 * Two static bit sets: setBits marks bits in both, while clearBits and reset only touch the active
 * set, so changedBits only ever accumulates.
 */
package unnamed;

public final class Flags {
	// Static fields
	private static int activeBits;
	private static int changedBits;

	public Flags() {
	}

	public static void setBits(int mask) {
		activeBits |= mask;
		changedBits |= mask;
	}

	public static void clearBits(int mask) {
		activeBits &= (~mask);
	}

	public static void reset() {
		activeBits = 0;
	}
}
