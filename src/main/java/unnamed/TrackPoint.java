package unnamed;

import java.util.Date;

/**
 * One recorded point of a track. The recorded values are set by the loaders; the values "to the
 * next point" and "from the start" are computed by the Track the point belongs to
 * (Track.updateStatistics).
 */
public class TrackPoint {
	public double longitude, latitude, altitude;
	public Date time;

	/** Speed over ground in m/s (as recorded, or computed from the positions). */
	public double speed;
	/** Doppler speed in m/s (the recorded speed when the device gives none apart). */
	public double speedDoppler;
	/** Change of speed since the previous point, m/s. */
	public double delta;
	public double speedWater;

	public double hdop;
	public int satellites;
	public long tracksInView;
	public long flags;

	/** Course over ground in degrees. */
	public double heading;
	/** Heading given by the device's compass (NMEA), degrees. */
	public double magneticHeading;

	/** Milliseconds to the next point (0 on the last point). */
	public long duration;
	/** Metres to the next point (0 on the last point). */
	public double distance;
	/** Metres from the start of the track. */
	public double length;
	/** Milliseconds from the start of the track. */
	public long elapsed;
	/** Change of speed along the course, m/s². */
	public double acceleration;
	/** Acceleration across the course (speed times rate of turn), m/s². */
	public double normalAcceleration;
	/** Sum of the altitude lost since the start, metres. */
	public double cumulativeNegative;

	public double relativeAngle, lateralRate, cumulativeLateral;
	public double roll;

	public double heartRate;
	public double windDirection, windSpeed, windAngle, trueAngle;
	public double temperature, pressure, humidity;

	/** Extra recorded channels (see Track.channelCount). */
	public double[] channels;
	/** Which of speed, heading, speedDoppler the track computed (bits of Track). */
	int computed;

	/**
	 * time stays null until set. Code calling time.getTime() needs it set first.
	 */
	public TrackPoint() {
	}

	/**
	 * The derived values stay 0 until the owning Track runs updateStatistics.
	 */
	public TrackPoint(double lon, double lat, double alt, Date time) {
		this.longitude = lon;
		this.latitude = lat;
		this.altitude = alt;
		this.time = time;
	}

	/**
	 * Speed in m/s: the Doppler speed when doppler is true, else the speed over ground.
	 */
	public double speed(boolean doppler) {
		return doppler ? speedDoppler : speed;
	}

	/**
	 * Distance in metres covered until the next point at the chosen speed.
	 */
	public double coveredDistance(boolean doppler) {
		// m/s times ms over 1000 gives metres. For example, 5 m/s for 2000 ms gives 10 m.
		return speed(doppler) * duration / 1000.0;
	}

	public double channelValue(int index) {
		// No channels, or an index past the end, reads as 0.
		if (channels == null || index >= channels.length) return 0;
		return channels[index];
	}

	/**
	 * State shown in the points table: empty, or the flags in hexadecimal.
	 */
	public Object status() {
		// For example, flags 255 shows "ff".
		return flags == 0 ? "" : Long.toHexString(flags);
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public void setPosition(double lon, double lat) {
		this.longitude = lon;
		this.latitude = lat;
	}

	/** Non-zero marks a point the speed results leave out (flags holds the device's raw bits). */
	public int flagged;
}
