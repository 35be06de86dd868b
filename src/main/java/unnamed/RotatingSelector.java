/*
 * Tracks one selected position among twelve object ids, marking it by clearing its flag bit and
 * setting the bits of all the others. selectNext and selectPrevious move one place with
 * wraparound, while scrollForward and scrollBack jump by step, which the constructor derives once
 * from the objects' group values.
 */
package unnamed;

public final class RotatingSelector {
    private int size;
    private int step;
    private int groups;
    private short[] ids;
    public int current;
    private int previous;
    private GameEngine canvas;

    public RotatingSelector(GameEngine engine, short[] objectIds, int itemCount) {
        this.canvas = engine;
        this.ids = objectIds;
        this.size = 12;
        this.step = 0;
        this.groups = 0;
        this.current = 0;
        this.previous = 0;
        this.computeGroups();
    }

    // Counts runs of objects sharing the same group value and derives the row step from them.
    private void computeGroups() {
        this.refresh();
        short lastGroup = 0;

        for(int i = 0; i < this.size; ++i) {
            this.canvas.getObjectIndex(this.ids[i]);
            // A leading group value of 0 adds no run, since lastGroup starts at 0.
            short group = this.canvas.dataShorts[this.canvas.getObjectIndex(this.ids[i]) + 3];
            if(lastGroup != group) {
                lastGroup = group;
                ++this.groups;
            }
        }

        // Rounds up: 3 runs over 12 give a step of 4, while 5 runs give 12 / 5 = 2 plus one, so 3.
        this.step = this.size % this.groups == 0?this.size / this.groups:this.size / this.groups + 1;
    }

    public final void refresh() {
        for(int i = 0; i < this.size; ++i) {
            // Only the current id gets its flag bit cleared; each other id gets it set.
            if(i == this.current) {
                this.canvas.clearFlagBit(this.ids[i]);
            } else {
                this.canvas.setFlagBit(this.ids[i]);
            }
        }

    }

    public final void scrollBack() {
        this.previous = this.current;
        this.current -= this.step;
        if(this.current < 0) {
            // With 3 groups (step 4), current 1 becomes -3, then wraps to 12 - (4 - 1) = 9.
            this.current = this.size - (this.size / this.groups - this.previous);
        }

        this.refresh();
    }

    public final void scrollForward() {
        this.previous = this.current;
        this.current += this.step;
        if(this.current > this.size - 1) {
            // With 3 groups, current 9 becomes 13, past 11, so it wraps to 9 % 4 = 1.
            this.current = this.previous % (this.size / this.groups);
        }

        this.refresh();
    }

    public final void selectPrevious() {
        // A size of 1 would leave nothing to move to; size is always 12 here.
        if(this.size != 1) {
            this.previous = this.current;
            --this.current;
            if(this.current < 0) {
                this.current = this.size - 1;
            }

            this.refresh();
        }
    }

    public final void selectNext() {
        if(this.size != 1) {
            this.previous = this.current;
            ++this.current;
            if(this.current > this.size - 1) {
                this.current = 0;
            }

            this.refresh();
        }
    }
}
