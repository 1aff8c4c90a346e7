package unnamed;

import java.util.ArrayList;

/**
 * The registry of the graph types (AppContext) of the main window, in the order they were
 * registered. A type already in the set is not added twice.
 */
public class GraphViewSet {
	public ArrayList views = new ArrayList();

	public LayoutModel layout;

	/** heading in degrees under the mouse in a polar plot, -1 for none */
	public int hoverAngle = -1;

	public GraphViewSet(LayoutModel layout) {
		this.layout = layout;
	}

	public void add(AppContext type) {
		if (type == null || views.contains(type))
			return;
		views.add(type);
	}

	/**
	 * @return the type whose name is the given one, or null
	 */
	public AppContext get(String name) {
		for (int i = 0; i < views.size(); i++) {
			AppContext type = (AppContext) views.get(i);
			if (type.getName().equals(name))
				return type;
		}
		return null;
	}

	public int size() {
		return views.size();
	}

	public void setHoverAngle(int angle) {
		hoverAngle = angle;
	}
}
