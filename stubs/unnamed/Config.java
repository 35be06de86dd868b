// Stand-in for the outside SDK's configuration and services class (language strings, sound,
// memory, portal flags), which is not part of this project. It holds only the members the game
// calls. The language data stays hidden: string/lookup/getString answer "".
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class Config {
	// Strings
	public static String[] paths = { "english" };

	// Sound
	public static boolean soundOn = true;
	public static boolean restartLoops = false;
	private static String[] soundNames;
	private static boolean[] soundFlags;
	private static Player[] players;

	// Memory
	public static boolean ready = false;

	// Portal flags
	public static boolean online = false;
	public static int mode = 0;
	public static int lastMode = 0;
	public static int selectedId = 0;
	public static int pendingId = 0;
	public static String moreText = "";
	public static String title = "";
	public static String userName = "";
	public static boolean extraOption = false;
	public static boolean alternate = false;
	public static boolean hasSavedGame = false;

	// Licence and storage
	public static boolean trialMode = true;
	public static boolean storageDisabled = false;
	public static boolean savesDisabled = false;
	public static boolean disableStats = false;
	public static boolean resetProgress = false;

	public static void load(MIDlet midlet, String file, String language, int count) {
	}

	public static String string(int id) {
		return "";
	}

	public static String lookup(short id) {
		return "";
	}

	public static String getString(short id) {
		return "";
	}

	/** Puts value in place of every key in template. */
	public static String format(String key, String value, String template) {
		StringBuffer sb = new StringBuffer();
		int from = 0;
		int at;
		while ((at = template.indexOf(key, from)) >= 0) {
			sb.append(template.substring(from, at)).append(value);
			from = at + key.length();
		}
		return sb.append(template.substring(from)).toString();
	}

	public static String replace(String key, String value, String template) {
		return format(key, value, template);
	}

	public static String manifest(MIDlet midlet, String key) {
		return midlet.getAppProperty(key);
	}

	public static void setSoundNames(String[] names, boolean[] flags) {
		soundNames = names;
		soundFlags = flags;
		players = new Player[names.length];
	}

	public static boolean isEnabled(int id) {
		return soundFlags != null && soundFlags[id];
	}

	/** loops: 1 plays once, -1 repeats until stopped. A sound with no file stays silent. */
	public static void playSound(int id, int loops) {
		if (soundNames == null || id < 0 || id >= soundNames.length || soundNames[id] == null) {
			return;
		}
		stopSound(id);
		try {
			InputStream in = Config.class.getResourceAsStream("/" + soundNames[id]);
			if (in == null) {
				return;
			}
			Player p = Manager.createPlayer(in, "audio/midi");
			p.setLoopCount(loops);
			p.start();
			players[id] = p;
		} catch (Exception e) {
			System.out.println("sound " + soundNames[id] + ": " + e);
		}
	}

	public static void stopSound(int id) {
		if (players == null || id < 0 || id >= players.length || players[id] == null) {
			return;
		}
		players[id].close();
		players[id] = null;
	}

	public static void stopAllSounds() {
		if (players == null) {
			return;
		}
		for (int i = 0; i < players.length; i++) {
			stopSound(i);
		}
	}

	/** True while the sound is playing. */
	public static boolean isPending(int id) {
		return players != null && id >= 0 && id < players.length && players[id] != null
				&& players[id].getState() == Player.STARTED;
	}

	public static void clearCache() {
		System.gc();
	}

	public static void freeMemory() {
		System.gc();
	}

	public static void releaseMemory() {
		System.gc();
	}

	/** Clears the per-visit portal options. */
	public static void reset() {
		extraOption = false;
		alternate = false;
	}
}
