package unnamed;

/**
 * Distances between points: track points in metres on the earth, map points in map units.
 */
public final class Geometry {
	/** Mean earth radius in metres. */
	public static final double EARTH_RADIUS = 6371000.0;

	private Geometry() {
	}

	/**
	 * Great-circle distance in metres between two track points (haversine formula).
	 */
	public static double distance(TrackPoint p1, TrackPoint p2) {
		return distance(p1.latitude, p1.longitude, p2.latitude, p2.longitude);
	}

	/**
	 * Great-circle distance in metres between two positions given in degrees.
	 */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		// Haversine: a is the square of half the chord. The atan2 form stays accurate for tiny
		// distances and for nearly opposite points. One degree of latitude gives about 111195 m.
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double dPhi = phi2 - phi1;
		double dLambda = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
			+ Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
		return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * Straight distance between two map points, in map units.
	 */
	public static double distance(GeoPoint p1, GeoPoint p2) {
		// This is a plane distance in map units, not metres, so it must not be mixed with the
		// track distances.
		double dx = p2.getX() - p1.getX();
		double dy = p2.getY() - p1.getY();
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Initial bearing in degrees (0 = north, clockwise, 0..360) from p1 to p2.
	 */
	public static double bearing(TrackPoint p1, TrackPoint p2) {
		double phi1 = Math.toRadians(p1.latitude);
		double phi2 = Math.toRadians(p2.latitude);
		double dLambda = Math.toRadians(p2.longitude - p1.longitude);
		double y = Math.sin(dLambda) * Math.cos(phi2);
		double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLambda);
		double b = Math.toDegrees(Math.atan2(y, x));
		// atan2 gives -180 to 180, so a negative bearing is shifted up, e.g. -90 (west) becomes
		// 270.
		return b < 0 ? b + 360 : b;
	}
}
