package unnamed;

/**
 * "2D - UTM Projection": map points are UTM eastings and northings in metres (WGS84). The zone is
 * taken from the first anchor projected and then kept, so all tracks share one plane.
 */
public final class UtmProjection extends Projection {
	/**
	 * WGS84 semi-major axis (metres) and flattening; E2 and EP2 are the first and second
	 * eccentricity squared, and K0 is the scale on the central meridian.
	 */
	private static final double A = 6378137.0;
	private static final double F = 1 / 298.257223563;
	private static final double E2 = F * (2 - F);
	private static final double EP2 = E2 / (1 - E2);
	private static final double K0 = 0.9996;

	/** The central meridian, in degrees; NaN until the first anchor is projected. */
	private double centralMeridian = Double.NaN;

	public UtmProjection() {
		projection = new UtmPoint(anchor);
	}

	public final GeoPoint createProjection(final Anchor anchor) {
		return new UtmPoint(anchor);
	}

	public final GeoPoint createInverse(final Anchor anchor) {
		return new CoordinateProjection(anchor);
	}

	public final String getName() {
		return "UTM Projection";
	}

	public Anchor toAnchor(double x, double y) {
		double[] lonLat = inverse(x, y);
		// The plane has no elevation, so the anchor gets altitude 0.
		return new Anchor(lonLat[0], lonLat[1], 0);
	}

	private double meridian(double lon) {
		// Only the first call picks the zone. Later points in other zones reuse that meridian, so
		// distortion grows with their distance from it.
		if (Double.isNaN(centralMeridian)) {
			// Example: lon 8 gives floor(188 / 6) + 1 = zone 32, whose meridian is 31 * 6 - 180 +
			// 3 = 9 degrees.
			int zone = (int) Math.floor((lon + 180) / 6) + 1;
			centralMeridian = (zone - 1) * 6 - 180 + 3;
		}
		return centralMeridian;
	}

	/** Easting and northing (a false northing of 10000 km south of the equator is not used). */
	public double[] forward(double lon, double lat) {
		double lon0 = Math.toRadians(meridian(lon));
		double phi = Math.toRadians(lat);
		double n = A / Math.sqrt(1 - E2 * Math.sin(phi) * Math.sin(phi));
		double t = Math.tan(phi) * Math.tan(phi);
		double c = EP2 * Math.cos(phi) * Math.cos(phi);
		double a = Math.cos(phi) * (Math.toRadians(lon) - lon0);
		double m = arc(phi);
		double x = K0 * n * (a + (1 - t + c) * a * a * a / 6
			+ (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120) + 500000.0;
		// No false northing is added, so points south of the equator get negative northings;
		// inverse assumes the same.
		double y = K0 * (m + n * Math.tan(phi) * (a * a / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
			+ (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720));
		return new double[] { x, y };
	}

	/** Longitude and latitude of an easting and northing. */
	public double[] inverse(double x, double y) {
		// Before any forward call, the meridian of zone 31 (3 degrees) is used.
		double lon0 = Math.toRadians(Double.isNaN(centralMeridian) ? 3 : centralMeridian);
		double m = y / K0;
		double mu = m / (A * (1 - E2 / 4 - 3 * E2 * E2 / 64 - 5 * E2 * E2 * E2 / 256));
		double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
		double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
			+ (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
			+ (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu);
		double sin1 = Math.sin(phi1);
		double n1 = A / Math.sqrt(1 - E2 * sin1 * sin1);
		double t1 = Math.tan(phi1) * Math.tan(phi1);
		double c1 = EP2 * Math.cos(phi1) * Math.cos(phi1);
		double r1 = A * (1 - E2) / Math.pow(1 - E2 * sin1 * sin1, 1.5);
		double d = (x - 500000.0) / (n1 * K0);
		double lat = phi1 - (n1 * Math.tan(phi1) / r1) * (d * d / 2
			- (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * EP2) * Math.pow(d, 4) / 24
			+ (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * EP2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
		double lon = lon0 + (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
			+ (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * EP2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / Math.cos(phi1);
		return new double[] { Math.toDegrees(lon), Math.toDegrees(lat) };
	}

	/**
	 * Meridian arc length in metres from the equator to latitude phi (radians).
	 */
	private static double arc(double phi) {
		return A * ((1 - E2 / 4 - 3 * E2 * E2 / 64 - 5 * E2 * E2 * E2 / 256) * phi
			- (3 * E2 / 8 + 3 * E2 * E2 / 32 + 45 * E2 * E2 * E2 / 1024) * Math.sin(2 * phi)
			+ (15 * E2 * E2 / 256 + 45 * E2 * E2 * E2 / 1024) * Math.sin(4 * phi)
			- (35 * E2 * E2 * E2 / 3072) * Math.sin(6 * phi));
	}

	/**
	 * UTM point bound to an anchor: reading projects the anchor, writing moves the anchor.
	 */
	private final class UtmPoint extends GeoPoint {
		private Anchor anchor;

		UtmPoint(Anchor anchor) {
			this.anchor = anchor;
		}

		public double getX() {
			// Without an anchor the point keeps its own x and y. With one, each read projects the
			// anchor again, and getX and getY each run forward.
			return anchor == null ? x : forward(anchor.x, anchor.y)[0];
		}

		public double getY() {
			return anchor == null ? y : forward(anchor.x, anchor.y)[1];
		}

		public void set(double x, double y) {
			if (anchor == null) {
				super.set(x, y);
			} else {
				// Writing moves the anchor to the lon/lat whose projection is (x, y), within the
				// precision of the series.
				double[] lonLat = inverse(x, y);
				anchor.set(lonLat[0], lonLat[1]);
			}
		}
	}
}
