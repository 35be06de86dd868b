/*
 * Growable object list. add appends an element and enlarges the array by 4 once count reaches
 * length minus 1, and get accepts only indexes below count. Capacity always starts at 4, whatever
 * argument the constructor receives.
 */
package unnamed;

public final class ObjectList2 {

    public Object[] items;

    private int count;


    public ObjectList2() {
        this(4);
    }

    private ObjectList2(int k) {
        items = new Object[4];
    }


    public final int size() {
        return count;
    }

    public final Object add(Object element) {
        // For example, with 3 items in a 4-slot array the array becomes 8 slots before the fourth
        // item is stored.
        if (count >= items.length - 1) {
            ObjectList2 list = this;
            Object[] newElements = new Object[list.items.length + 4];
            System.arraycopy(list.items, 0, newElements, 0, list.items.length);
            list.items = null;
            list.items = newElements;
        }

        items[count] = element;
        count++;

        return element;
    }

    public final Object get(int index) {
        if (index >= 0 && index < count) {
            return items[index];
        }

        throw new ArrayIndexOutOfBoundsException();
    }
}
