package unnamed;

/**
 * Scrolling list drawn on a fixed set of row objects. Each row object (a text node) shows the
 * string its +8 field names; the rows show the items from the first visible one on, the selected row takes the
 * highlight colour and the two arrow objects show when items lie above or below the rows.
 */
public final class ChoiceList {

    public String[] labels;

    private GameEngine game;

    private short[] rowIds;
    private short[] arrowIds;
    private int slotCount;
    private int visibleCount;
    private int itemCount;

    private int selected;
    private int top;

    private String[] values;
    private short[] valueIds;

    private short[] iconIds;
    private int onlineCount;
    private String onImage;
    private String offImage;

    private short scrollKnob;
    private int scrollRange;
    private int knobY;

    private int highlightColor;
    private int normalColor;

    public ChoiceList(GameEngine game) {
        this.game = game;
        // -1 means no item is selected until setup gives the list items.
        selected = -1;
        top = 0;
        itemCount = 0;
        slotCount = 0;
        visibleCount = 0;
        highlightColor = 0xffff00;
        normalColor = 0x808080;
    }

    /**
     * Fills up to slotCount rows with labels from the first item on and selects the first item.
     * arrowIds holds the up and down arrow objects, or is null.
     */
    public final void setup(byte slotCount, String[] labels, short[] rowIds, byte itemCount, short[] arrowIds) {
        this.slotCount = slotCount;
        this.visibleCount = slotCount;
        this.labels = labels;
        this.rowIds = rowIds;
        this.itemCount = itemCount;
        this.arrowIds = arrowIds;
        top = 0;
        // An empty list keeps -1, which getSelectedIndex reports and from which selectNext will
        // not move.
        selected = itemCount > 0 ? 0 : -1;
        // rowIds must hold at least slotCount entries, because refresh reads one per slot.
        refresh();
    }

    /**
     * Second column: values[item] is shown in valueIds[row] beside each row.
     */
    public final void bindValues(String[] values, short[] valueIds) {
        this.values = values;
        this.valueIds = valueIds;
        refresh();
    }

    /**
     * Row icons: items below n show onImage, the rest offImage.
     */
    public final void setIcons(byte n, short[] iconIds, String onImage, String offImage) {
        this.onlineCount = n;
        this.iconIds = iconIds;
        this.onImage = onImage;
        this.offImage = offImage;
        refresh();
    }

    /**
     * The knob moves down by up to range as the selection goes from the first item to the last.
     */
    public final void setScrollBar(short bar, int range, short knob, short end) {
        scrollKnob = knob;
        scrollRange = range;
        // The knob's field 1 is read once as the base that refresh adds the scroll offset to.
        knobY = game.getObjectField(knob, (byte) 1);
        refresh();
    }

    public final void setHighlightColor(int r, int g, int b) {
        // Each channel must be 0 to 255. For example, 255, 255, 0 gives 0xffff00.
        highlightColor = (r << 16) | (g << 8) | b;
    }

    public final void setNormalColor(int r, int g, int b) {
        normalColor = (r << 16) | (g << 8) | b;
    }

    public final void setVisibleItems(int n) {
        // The count is clamped to the row objects that exist. top then moves so the selection
        // stays on a visible row.
        visibleCount = n < slotCount ? n : slotCount;
        if (selected >= top + visibleCount) {
            // For example, with 4 visible rows and item 6 selected, top becomes 3 and the rows
            // show items 3 to 6.
            top = selected - visibleCount + 1;
        }
        refresh();
    }

    public final void selectPrevious() {
        if (selected > 0) {
            selected--;
            if (selected < top) {
                top = selected;
            }
            refresh();
        }
    }

    public final void selectNext() {
        // Nothing moves at the last item or on an empty list, where selected is -1.
        if (selected >= 0 && selected < itemCount - 1) {
            selected++;
            if (selected >= top + visibleCount) {
                top = selected - visibleCount + 1;
            }
            refresh();
        }
    }

    /**
     * The selected item, or -1 while the list is empty.
     */
    public final int getSelectedIndex() {
        return selected;
    }

    public final void refresh() {
        for (int i = 0; i < slotCount; i++) {
            int item = top + i;
            // Slots past visibleCount or past the last item are hidden and blanked with a space.
            boolean used = i < visibleCount && item < itemCount;
            int color = item == selected ? highlightColor : normalColor;
            showRow(rowIds[i], used, used ? labels[item] : " ", color);
            // Value and icon objects are optional per slot. A missing array, a shorter array or an
            // id of 0 or less skips that slot.
            if (valueIds != null && i < valueIds.length) {
                showRow(valueIds[i], used, used ? values[item] : " ", color);
            }
            if (iconIds != null && i < iconIds.length && iconIds[i] > 0) {
                if (used) {
                    game.setImageByName(iconIds[i], item < onlineCount ? onImage : offImage);
                    game.clearFlagBit(iconIds[i]);
                } else {
                    game.setFlagBit(iconIds[i]);
                }
            }
        }
        // A set flag bit hides an object and a cleared one shows it, as in showRow. Up shows while
        // items lie above top, down while items lie below the last visible row.
        if (arrowIds != null) {
            if (top > 0) {
                game.clearFlagBit(arrowIds[0]);
            } else {
                game.setFlagBit(arrowIds[0]);
            }
            if (top + visibleCount < itemCount) {
                game.clearFlagBit(arrowIds[1]);
            } else {
                game.setFlagBit(arrowIds[1]);
            }
        }
        if (scrollKnob > 0) {
            int knob = game.getObjectIndex(scrollKnob);
            // only a sprite (type 1) has its y at +3
            if (knob > 0 && (game.dataShorts[knob] & 0xff) == 1) {
                int offset = 0;
                // This guard avoids dividing by zero with one item. For example, range 40 with 5
                // items and item 2 selected gives 40 * 2 / 4 = 20, and the last item gives the
                // full 40.
                if (itemCount > 1 && selected > 0) {
                    offset = scrollRange * selected / (itemCount - 1);
                }
                game.dataShorts[knob + 3] = (short) (knobY + offset);
            }
        }
    }

    private void showRow(short id, boolean used, String text, int color) {
        // An id of 0 or less means this slot has no object.
        if (id <= 0) {
            return;
        }
        game.setString(game.getObjectField(id, (byte) 6), text);
        if (used) {
            // The colour is only set on shown rows, so hidden rows keep their old colour.
            game.setTextColor(color >> 16, (color >> 8) & 0xff, color & 0xff, game.getObjectIndex(id));
            game.clearFlagBit(id);
        } else {
            game.setFlagBit(id);
        }
    }
}
