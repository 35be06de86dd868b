/*
 * Tracks a countdown in milliseconds against the system clock, truncated to int. start stores a
 * start and an end time. For a timer built to register, start also adds it once to the current
 * engine's object list. elapsed and remaining read the clock on every call, and shiftTimes moves
 * both stored times by the same offset.
 */
package unnamed;

public final class CountdownTimer {
    private int startTime;
    private int endTime;
    private int durationMs;
    private int accumulatedMs;
    private boolean stopped;
    private boolean registered;

    public CountdownTimer() {
        this.reset(true);
    }

    public CountdownTimer(boolean register) {
        this.reset(register);
    }

    private void reset(boolean register) {
        this.accumulatedMs = 0;
        this.startTime = 0;
        this.durationMs = 0;
        this.endTime = 0;
        this.stopped = true;
        this.registered = register;
    }

    public final void start(int durationMs) {
        if (this.registered) {
            GameEngine2.current().objectList().add(this);
            // Cleared so that a restart does not add the same timer to the list again.
            this.registered = false;
        }

        this.durationMs = durationMs;
        this.startTime = (int) System.currentTimeMillis();
        this.endTime = this.startTime + this.durationMs;
        this.stopped = false;
    }

    public final void shiftTimes(int offsetMs) {
        this.endTime -= offsetMs;
        this.startTime -= offsetMs;
    }

    public final int elapsed() {
        int result = 0;
        result = this.stopped
                ? 0
                : (int) System.currentTimeMillis() - this.startTime;
        // Clamped at zero. remaining has no such clamp and goes negative once endTime has passed.
        if (result < 0) {
            result = 0;
        }

        return result;
    }

    public final int remaining() {
        return this.stopped ? this.durationMs
                : this.endTime - (int) System.currentTimeMillis();
    }

    public final boolean isStopped() {
        return this.stopped;
    }
}
