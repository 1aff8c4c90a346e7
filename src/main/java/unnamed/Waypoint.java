package unnamed;

/**
 * A GPX waypoint: a named anchor, item of the "waypoint" channel.
 */
public class Waypoint extends Anchor implements Positioned {
	public String label;

	public Waypoint(double lon, double lat, double ele, String name) {
		super(lon, lat, ele);
		// toString returns the label, so lists show it; it may be null.
		label = name;
	}

	public String channel() {
		return "waypoint";
	}

	public String toString() {
		return label;
	}
}
