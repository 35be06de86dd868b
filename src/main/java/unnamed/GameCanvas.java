package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas of the game loop: passes drawing, keys and pointer to it and runs the loop
 * thread, one tick and one painted frame per pass.
 */
public final class GameCanvas extends Canvas implements Runnable {
	private GameEngine2 e;

	public GameCanvas(GameEngine2 e) {
		this.e = e;
	}

	protected void paint(Graphics g) {
		e.render(g);
	}

	protected void keyPressed(int keyCode) {
		e.keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode) {
		e.keyReleased(keyCode);
	}

	protected void pointerPressed(int x, int y) {
		e.pointerPressed(x, y);
	}

	protected void pointerReleased(int x, int y) {
		e.pointerReleased(x, y);
	}

	protected void pointerDragged(int x, int y) {
		e.pointerDragged(x, y);
	}

	protected void showNotify() {
		e.visible = true;
	}

	protected void hideNotify() {
		e.visible = false;
	}

	public void run() {
		// serviceRepaints waits for the paint to finish, so the next tick never starts while this
		// frame is still being drawn.
		while (!e.finished) {
			e.tick();
			repaint();
			serviceRepaints();
			// Yielding gives the event thread time to deliver keys and pointer events between
			// frames.
			Thread.yield();
		}
	}
}
