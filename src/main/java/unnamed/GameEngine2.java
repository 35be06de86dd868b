/*
 * Base game loop that subclasses extend by overriding the empty on* hooks. The final methods
 * filter input and frames by the paused and visible state and call the render, input and update
 * hooks while holding one shared static lock. start registers the instance, shows a new
 * full-screen GameCanvas and calls onStart. pause records when play stopped and marks a resume as
 * pending. After resume, the next tick passes the negated paused time to every running
 * CountdownTimer in the object buffer, then calls onResume and onUpdate.
 */
package unnamed;

import com.oasysmobile.OMApp;

import javax.microedition.lcdui.Graphics;

public abstract class GameEngine2 {
	public static boolean started = false;

	public ComponentManager components = new ComponentManager();
	/**
	 * Static, so the render, input and update hooks of any instance run one at a time.
	 */
	public static final Object lock = new Object();
	public static GameEngine2 instance;
	public GameCanvas canvas;
	public boolean visible = false;
	/**
	 * Used by render as the clip rectangle set before every frame.
	 */
	public static int screenWidth = 240, screenHeight = 298;
	private long lastTime, elapsed;
	public boolean finished;
	private boolean paused;
	public boolean stopped;
	private ObjectBuffer objects;
	/**
	 * Set by pause and cleared by the first tick after resume; while it is set, render draws
	 * nothing.
	 */
	private boolean pendingResume;
	/**
	 * Moment the current pause began, moved back by pause when an earlier resume was not yet
	 * handled.
	 */
	private long pauseTime;

	public void onStart() {
	}

	public void onPointerPressed(int x, int y) {
	}

	public void onKeyPressed(int keyCode) {
	}

	public void onKeyReleased(int keyCode) {
	}

	public void onRender(Graphics g) {
	}

	public void onUpdate() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onFinish() {
	}

	public void onPointerReleased(int x, int y) {
	}

	public void onPointerDragged(int x, int y) {
	}

	public void onPointerHeld(int x, int y) {
	}

	public static GameEngine2 current() {
		return instance;
	}

	/**
	 * Shows the selected component, if any, then clears the selection by setting the index to -1.
	 */
	public void reset() {
		Component selectedComponent;
		if ((selectedComponent = components.getSelected()) != null) {
			selectedComponent.show();
		}
		components.selectedIndex = -1;
	}

	public final ObjectBuffer objectList() {
		if (objects == null) {
			objects = new ObjectBuffer();
		}
		return objects;
	}

	public GameEngine2() {
		stopped = false;
		objects = new ObjectBuffer();
		paused = false;
		pendingResume = false;
		pauseTime = 0;
	}

	public final void start() {
		instance = this;
		canvas = new GameCanvas(this);
		OMApp.instance.display.setCurrent(canvas);
		lastTime = System.currentTimeMillis();
		// started is reset here; nothing in this class sets it to true.
		GameEngine2.started = false;
		canvas.setFullScreenMode(true);
		canvas.isDoubleBuffered();
		onStart();
	}

	public final void render(Graphics g) {
		if (paused) {
			return;
		}
		if (pendingResume) {
			return;
		}
		if (!visible) {
			return;
		}
		synchronized (lock) {
			g.setClip(0, 0, screenWidth, screenHeight);
			onRender(g);
		}
	}

	public final void pointerPressed(int x, int y) {
		if (paused) {
			return;
		}
		// A press at (0,0) is ignored.
		if (x == 0 && y == 0) {
			return;
		}
		synchronized (lock) {
			onPointerPressed(x, y);
			Flags.setBits(x);
		}
	}

	public final void keyPressed(int keyCode) {
		if (paused) {
			return;
		}
		// Key code 0 is ignored, both on press and on release.
		if (keyCode == 0) {
			return;
		}
		synchronized (lock) {
			onKeyPressed(keyCode);
			Flags.clearBits(keyCode);
			Flags.reset();
		}
	}

	public final void keyReleased(int keyCode) {
		if (paused) {
			return;
		}
		if (keyCode == 0) {
			return;
		}
		synchronized (lock) {
			onKeyReleased(keyCode);
		}
	}

	/**
	 * Pointer release, drag and hold are delivered even while paused, unlike presses and key
	 * events.
	 */
	public final void pointerReleased(int x, int y) {
		synchronized (lock) {
			onPointerReleased(x, y);
		}
	}

	public final void pointerDragged(int x, int y) {
		synchronized (lock) {
			onPointerDragged(x, y);
		}
	}

	public final void pointerHeld(int x, int y) {
		synchronized (lock) {
			onPointerHeld(x, y);
		}
	}

	public final void tick() {
		if (paused) {
			return;
		}
		if (stopped) {
			return;
		}
		if (pendingResume) {
			// Shift running timers by the time spent paused
			long currentTimeMillis = System.currentTimeMillis();
			// Example: paused at 10000 ms and ticked at 13500 ms gives timeDiff 3500, passed to
			// shiftTimes as -3500.
			int timeDiff = (int) (currentTimeMillis - pauseTime);
			for (int i = 0; i < objects.size(); ++i) {
				// Every object in the buffer is cast to CountdownTimer, so the buffer must hold
				// only timers or the cast fails.
				CountdownTimer timerObj = (CountdownTimer) objects.get(i);
				if (!timerObj.isStopped()) {
					timerObj.shiftTimes(-timeDiff);
				}
			}
			pendingResume = false;
			// onResume runs outside the lock, before the update in the same tick.
			onResume();
		}
		synchronized (lock) {
			elapsed = System.currentTimeMillis() - lastTime;
			// A tick in the same millisecond as the previous one skips onUpdate and leaves
			// lastTime unchanged.
			if (elapsed <= 0) {
				return;
			}
			GameEngine2 self = this;
			lastTime = System.currentTimeMillis();
			onUpdate();
		}
	}

	public final void pause() {
		if (paused) {
			return;
		}
		onPause();
		paused = true;
		// A resume that no tick has handled yet keeps its paused time (resume set lastTime).
		pauseTime = System.currentTimeMillis() - (pendingResume ? lastTime - pauseTime : 0);
		// Example: paused at 1000, resumed at 4000 and paused again at 6000 before any tick gives
		// pauseTime 3000. A resume and tick at 8000 then shift by 5000, which is both pauses
		// together.
		pendingResume = true;
	}

	/**
	 * Only clears paused and restarts the frame timer; the timer shift and onResume wait for the
	 * next tick, and render keeps skipping until then.
	 */
	public final void resume() {
		if (!paused) {
			return;
		}
		paused = false;
		GameEngine2 self = this;
		lastTime = System.currentTimeMillis();
	}

	/**
	 * pause runs first, so onPause precedes onFinish; if already paused, onPause is not called
	 * again.
	 */
	public final void finish() {
		pause();
		finished = true;
		onFinish();
	}
}
