package unnamed;

import java.util.ArrayList;

/**
 * The registry of the graph types (AppContext) of the main window, in the order they were
 * registered. A type already in the set is not added twice.
 */
public class GraphViewSet {
	public ArrayList views = new ArrayList();

	public LayoutModel layout;

	public GraphViewSet(LayoutModel layout) {
		this.layout = layout;
	}

	public void add(AppContext type) {
		// Null and types already present (by equals) are ignored, so each type is listed once in
		// the menus.
		if (type == null || views.contains(type))
			return;
		views.add(type);
	}
}
