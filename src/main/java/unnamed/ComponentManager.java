package unnamed;

/**
 * Keeps the loop's components and which one is selected; -1 selects none.
 */
public final class ComponentManager {
	public int selectedIndex = -1;
	private ObjectBuffer components = new ObjectBuffer();

	public Component getSelected() {
		// An index out of range, including -1, gives null instead of an exception.
		if (selectedIndex < 0 || selectedIndex >= components.size()) {
			return null;
		}
		return (Component) components.get(selectedIndex);
	}
}
