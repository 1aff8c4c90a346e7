package unnamed;

/**
 * Map tool of the regatta definer: each click adds a step at the end of the course (channel
 * "steps"). With a mark type (2 starboard, 3 downwind, as MarkBase.getType) a click puts that
 * mark under the mouse; with type 0 two clicks draw a line (gate), whose end follows the mouse
 * in between.
 */
public final class RegattaTool extends ToolBase {
	private int type;
	private GeoPoint lineEnd = null;

	public RegattaTool(MapView view, int type) {
		super(view);
		this.type = type;
	}

	public final String toString() {
		return Messages.get("defineRegatta");
	}

	public final String getFirstClickHint() {
		return Messages.get(type == 0 ? "addDoorClick1" : "addMarkClick");
	}

	public final String getSecondClickHint() {
		return Messages.get("addDoorClick2");
	}

	public final String getDefaultHint() {
		return "";
	}

	/**
	 * Gets both click positions. A line takes them as its two ends, and lineEnd keeps the end's
	 * geo point so updateEnd can move it with the mouse. A mark uses the first position only.
	 */
	public final void addRun(double lat1, double lon1, double lat2, double lon2) {
		Anchor start = mapView.projection.createPoint(lat1, lon1, 0);
		if (type == 0) {
			Course line = new Course(start, mapView.projection.createPoint(lat2, lon2, 0));
			lineEnd = mapView.projection.toGeoPoint(line.end);
			mapView.eventSink.addEvent(line);
			return;
		}
		// Type 2 makes a starboard buoy; any other non-zero type makes a downwind mark.
		mapView.eventSink.addEvent(type == 2 ? new StarboardBuoy(start, mapView.model.headingView)
				: new DownwindBuoyMark(start, mapView.model.headingView));
		// A mark needs one click only.
		super.editRunName();
	}

	/**
	 * Moves something only between the two clicks of a line, while lineEnd is set.
	 */
	public final void updateEnd(double lat, double lon) {
		if (lineEnd != null)
			lineEnd.setTo(mapView.projection.toGeoPoint(new Anchor(lon, lat, 0)));
	}

	public final void editRunName() {
		super.editRunName();
		// Clearing lineEnd stops later mouse moves from changing the finished line.
		lineEnd = null;
	}
}
