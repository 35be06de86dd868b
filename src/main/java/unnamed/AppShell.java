package unnamed;

import com.oasysmobile.OMApp;

import javax.microedition.lcdui.Display;

/**
 * The MIDlet: starts the game loop on the first start, pauses and resumes it with the
 * application, and ends it on exit.
 */
public final class AppShell extends OMApp {
	public static GameLoop screen = null;

	public static AppShell getInstance() {
		return (AppShell) instance;
	}

	protected void startApp() {
		// screen stays set after the first start, so any later startApp resumes the same loop
		// instead of making a second one.
		if (screen == null) {
			display = Display.getDisplay(this);
			screen = new GameLoop("/game.ddl");
			screen.start();
		} else {
			// The flag is cleared before resume so that logic and music run again once the loop
			// continues.
			screen.interrupted = false;
			screen.resume();
		}
	}

	protected void pauseApp() {
		// This relies on startApp having run first, as the MIDlet lifecycle ensures.
		screen.interrupted = true;
		screen.pause();
	}

	protected void destroyApp(boolean unconditional) {
		screen.finish();
	}

	/** Called by the engine once the player has chosen to quit. */
	public void shutdown() {
		screen.finish();
		notifyDestroyed();
	}
}
