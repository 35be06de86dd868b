package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The running game: hands the loop's hooks to the GameEngine and turns canvas key codes into the
 * engine's key bits.
 */
public final class GameLoop extends GameEngine2 {
	/** Set while the application is paused by the device; no logic and no music run meanwhile. */
	public boolean interrupted = false;
	public GameEngine engine;
	private String dataFile;

	/** The engine exists before the canvas is shown, so an early paint draws the loading bar. */
	public GameLoop(String dataFile) {
		this.dataFile = dataFile;
		engine = new GameEngine();
	}

	public void onStart() {
		// The engine is initialised before the loop thread starts, so the first tick sees a ready
		// engine.
		engine.init(dataFile, AppShell.getInstance().getAppProperty("MIDlet-Name"),
				canvas.getWidth(), canvas.getHeight());
		// The canvas is the Runnable whose run method ticks and paints until finished.
		new Thread(canvas).start();
	}

	public void onUpdate() {
		engine.nextFrame();
	}

	public void onRender(Graphics g) {
		engine.paint(g);
	}

	public void onKeyPressed(int keyCode) {
		engine.handleKeyPress(bits(keyCode), keyCode);
	}

	public void onKeyReleased(int keyCode) {
		// The release does not depend on which key was let go.
		engine.handleKeyRelease();
	}

	public void onPause() {
		engine.pauseGame();
	}

	public void onResume() {
		engine.resumeGame();
	}

	/** On exit the screens get command 17, which saves a running tourney. */
	public void onFinish() {
		engine.sendSoftKey();
	}

	public void onPointerReleased(int x, int y) {
		engine.onPointerReleased(x, y);
	}

	public void onPointerDragged(int x, int y) {
		engine.onPointerDragged(x, y);
	}

	public void onPointerHeld(int x, int y) {
		engine.onPointerHeld(x, y);
	}

	/**
	 * Number keys are tested first (NUM2/4/5/6/8 become directions in the engine); -6 and -7 are
	 * the left and right soft keys, -8 is CLEAR. Unknown keys give 0.
	 */
	private int bits(int keyCode) {
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			// KEY_NUM0 is 48. NUM5 gives 0x1000 << 5 = 0x20000 and NUM9 gives 0x200000, all below
			// the soft-key bits.
			return 0x1000 << (keyCode - Canvas.KEY_NUM0);
		}
		switch (keyCode) {
		case -6:
			return 0x1000000;
		case -7:
			return 0x800000;
		case -8:
			return 0x2000000;
		case Canvas.KEY_STAR:
			return 0x800;
		case Canvas.KEY_POUND:
			return 0x400;
		}
		// Only keys not matched above get here, so a number key never becomes a game action even
		// where the device maps it to one.
		switch (canvas.getGameAction(keyCode)) {
		case Canvas.UP:
			return 0x20000000;
		case Canvas.DOWN:
			return 0x40000000;
		case Canvas.LEFT:
			return 0x8000000;
		case Canvas.RIGHT:
			return 0x10000000;
		case Canvas.FIRE:
			return 0x4000000;
		}
		return 0;
	}
}
