package unnamed;

/**
 * Moves the map onscreen when it is defined as Tool
 */
public final class MoveMapTool extends Tool {

	public MoveMapTool(MapView mapView, DataSet dataSet) {
		super(mapView, dataSet);
	}
	public final void move(double x, double y) {
		// Only moves the view; the map data is not changed.
		mapView.pan(x,y);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public final String toString() {
		return Messages.get("moveMapNoHtml");
	}

}
