package unnamed;

/**
 * A geographic point: x is the longitude, y the latitude (degrees), z the elevation (m). Its
 * listeners hear every move, so the map points bound to it follow.
 */
public class Anchor extends Broadcaster {
	public double x;
	public double y;
	public double z;

	public Anchor() {
	}

	/**
	 * Arguments come longitude first, matching x, y, z.
	 */
	public Anchor(double lon, double lat, double ele) {
		x = lon;
		y = lat;
		z = ele;
	}

	/**
	 * Moves the anchor to the given longitude and latitude.
	 */
	public void set(double lon, double lat) {
		// z is left unchanged; listeners hear the new longitude and latitude only.
		x = lon;
		y = lat;
		fireStateChanged();
	}

	/**
	 * Longitude, latitude and elevation, one per line, as read back by the map loader.
	 */
	public String toText() {
		// Every value, the last included, ends with a newline.
		return x + "\n" + y + "\n" + z + "\n";
	}
}
