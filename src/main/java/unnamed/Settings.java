/*
 * Static settings: sound starts enabled, offset starts at -10, debug starts off, plus a level.
 */
package unnamed;

public final class Settings {
	// Static fields
	public static boolean soundEnabled = true;
	public static int level;
	public static int offset = -10;
	public static boolean debug = false;

	public Settings() {
	}
}
