package unnamed;

public final class ObjectBuffer {
	/**
	 * The items in this buffer.
	 */
	private Object[] items;
	
	/**
	 * The capacity, or the number of items that fit into the allocated memory for this buffer.
	 */
	private int capacity;
	
	/**
	 * The actual number of items in this buffer that are being used
	 */
	private int count;
	
	/**
	 * The number of items to grow by when more space is needed.
	 */
	private int growStep;


	/**
	 * Creates a new ObjectBuffer
	 */
	public ObjectBuffer() {
		growStep = 64;
		ensureCapacity(16);
		count = 0;
	}

	public final void add(Object obj) {
		// Grows by growStep (64) slots at a time. Starts at 16.
		if (capacity < count + 1) {
			int newcapacity = this.capacity + this.growStep;
			ensureCapacity(newcapacity);
		}
		items[count] = obj;
		count++;
	}

	public final int size() {
		return count;
	}

	public final Object get(int i) {
		// Indices at or above count but within capacity return null instead of throwing.
		return items[i];
	}

	// Resizes Items[] to be as large as off
	private void ensureCapacity(int off) {
		Object newitems[] = new Object[off];
		if(items != null) { //Copies the existing items into the new array
			// Copies only count items, so call this only with off >= count.
			System.arraycopy(items, 0, newitems, 0, count);
		}
		items = newitems;
		capacity = off;
	}
}
