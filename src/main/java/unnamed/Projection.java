package unnamed;

/**
 * A map projection: turns anchors (longitude, latitude) into map points and map points back
 * into anchors.
 */
public abstract class Projection {
	public GeoPoint projection;
	public Anchor anchor;

	/** The map point of the anchor, bound to it. */
	public abstract GeoPoint createProjection(Anchor anchor);

	public abstract GeoPoint createInverse(Anchor anchor);

	public abstract String getName();

	/** The map point of the anchor; moving the point moves the anchor. */
	public GeoPoint toGeoPoint(Anchor anchor) {
		return createProjection(anchor);
	}

	/** A new anchor at the given latitude and longitude. */
	public Anchor createPoint(double lat, double lon, double ele) {
		// Anchor takes longitude first, so lat and lon are swapped here.
		return new Anchor(lon, lat, ele);
	}

	/** The anchor under the map point x, y (the naive projection: x = longitude, y = latitude). */
	public Anchor toAnchor(double x, double y) {
		// The base maps x to longitude and y to latitude, with elevation 0.
		return new Anchor(x, y, 0);
	}

	public String toString() {
		return getName();
	}
}
