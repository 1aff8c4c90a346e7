package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A recorded track: its points in time order, the values derived from them (distances, speeds,
 * accelerations, ...) and their extremes, three wind direction histograms, and its display state.
 * Observers of its points get an event of kind 0 when points are added, 1 before points are
 * removed and 2 when the points changed; change listeners are told of every change.
 */
public class Track extends Broadcaster implements Positioned, Bounded, PlaybackTarget {
	public String name = "";
	public Color color = Color.BLUE;
	public String description;
	public int numGps;
	/** Gaps longer than this (ms) have no data: no speed is computed over them (0 = no limit). */
	public long maxNoDataDuration;
	/** The points, TrackPoint objects in time order. */
	public final ArrayList points = new ArrayList();

	public boolean hidden;
	public boolean leading;
	public boolean reversed;
	/** Use the Doppler speed of the points rather than the speed over ground. */
	public boolean doppler;
	public int highlightIndex = -1;
	public int highlightEnd = -1;
	/** Number of extra channels the points carry (TrackPoint.channelValue). */
	public int channelCount;

	/** Histograms of the speed by course, by compass heading and by angle to the wind model. */
	public final WindDirectionHistogram compassHistogram, nmeaHistogram, windProviderHistogram;
	/** The histogram the track's wind direction is read from (windDirection, degrees). */
	public final WindDirectionHistogram windHistogram;

	public double minSpeed, maxSpeed;
	public double minAltitude, maxAltitude;
	/** Bounds of the cumulated descent (cumulativeNegative): 0 and its largest value. */
	public double minElevation, maxElevation;
	public double minAcceleration, maxAcceleration;
	public double minNormalAcceleration, maxNormalAcceleration;
	public double minRate, maxRate, minCumulative, maxCumulative;
	public double lastHeading;

	private double minLon, maxLon, minLat, maxLat;
	private final HashMap properties = new HashMap();
	private final ArrayList trackObservers = new ArrayList();

	/**
	 * Bits of TrackPoint.computed, set when compute filled in the value itself. Later runs compute
	 * such a value again rather than keep it as device data.
	 */
	private static final int SPEED_COMPUTED = 1, HEADING_COMPUTED = 2, DOPPLER_COMPUTED = 4;

	public Track(long maxNoDataDuration) {
		this.maxNoDataDuration = maxNoDataDuration;
		compassHistogram = new WindDirectionHistogram(this);
		nmeaHistogram = new WindDirectionHistogram(this, true);
		windProviderHistogram = new WindDirectionHistogram(this);
		// windHistogram is the same object as compassHistogram, so the wind direction is read from
		// the course histogram.
		windHistogram = compassHistogram;
	}

	public String channel() {
		return "track";
	}

	public String toString() {
		return name;
	}

	public int size() {
		return points.size();
	}

	public TrackPoint getPoint(int index) {
		return (TrackPoint) points.get(index);
	}

	/** Same as getPoint. */
	public TrackPoint pointAt(int index) {
		return getPoint(index);
	}

	/** Same as getPoint. */
	public TrackPoint entry(int index) {
		return getPoint(index);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setColor(Color color) {
		this.color = color;
		fireStateChanged();
	}

	/**
	 * Appends a point (it must not be earlier than the last one) and computes its values.
	 */
	public void addPoint(TrackPoint point) {
		points.add(point);
		int n = points.size();
		// Recomputing from n - 3 covers the new point and the two before it, because the previous
		// point needed the new one as its neighbour. Example: with 10 points it runs from 7, and
		// the second pass of compute from 6.
		compute(Math.max(0, n - 3));
		fireItemsAdded(n - 1, n - 1);
	}

	/**
	 * Removes the point at index and recomputes the values of the track.
	 */
	public void removePoint(int index) {
		// Observers are told before the point goes, while index still names it.
		fireItemsRemoving(index, index);
		points.remove(index);
		updateStatistics();
		// Every index after the removed one shifted, so the whole range is reported as changed. An
		// emptied track reports no range.
		if (points.size() > 0) fireItemsChanged(0, points.size() - 1);
		fireStateChanged();
	}

	/**
	 * Start time of the track in ms (0 when it has no point).
	 */
	public long getOffset() {
		return points.isEmpty() ? 0 : getPoint(0).time.getTime();
	}

	/**
	 * Time of the last point (null when the track has no point).
	 */
	public Date getEnd() {
		return points.isEmpty() ? null : getPoint(points.size() - 1).time;
	}

	/**
	 * Index of the last point at or before time (ms). A time before the start gives 0, a time after
	 * the end the last index; -1 only when the track has no point.
	 */
	public int indexOfTime(long time) {
		int lo = 0, hi = points.size() - 1;
		if (hi < 0) return -1;
		// A time at or before the start gives 0 without searching.
		if (time <= getPoint(0).time.getTime()) return 0;
		while (lo < hi) {
			// mid rounds up so that lo = mid always moves. Rounding down would loop forever when
			// hi = lo + 1.
			int mid = (lo + hi + 1) / 2;
			// On equal times the last point at or before time wins.
			if (getPoint(mid).time.getTime() <= time) lo = mid;
			else hi = mid - 1;
		}
		return lo;
	}

	public int indexOfTime(Date time) {
		return indexOfTime(time.getTime());
	}

	/**
	 * Distance in metres covered between the times from and to (ms), at the Doppler speed when
	 * doppler is true, else at the speed over ground.
	 */
	public double integrate(long from, long to, boolean doppler) {
		double sum = 0;
		int n = points.size();
		// indexOfTime gives -1 only for an empty track, hence the max. i stops at n - 2, because
		// the last point covers no time. Example: a point at 1000 lasting 2000 ms, with from 1500
		// and to 2500, overlaps 1000 ms; at 5 m/s that adds 5 m.
		for (int i = Math.max(0, indexOfTime(from)); i < n - 1; i++) {
			TrackPoint p = getPoint(i);
			long start = p.time.getTime();
			if (start >= to) break;
			long end = start + p.duration;
			long overlap = Math.min(end, to) - Math.max(start, from);
			if (overlap > 0) sum += p.speed(doppler) * overlap / 1000.0;
		}
		return sum;
	}

	/**
	 * Fills the duration (time to the next point) of every point.
	 */
	public void computeTimeGaps() {
		int n = points.size();
		for (int i = 0; i < n; i++) {
			TrackPoint p = getPoint(i);
			// The last point has no next point and gets 0.
			p.duration = i + 1 < n ? getPoint(i + 1).time.getTime() - p.time.getTime() : 0;
		}
	}

	/**
	 * Computes every derived value of the points, the extremes of the track and its histograms.
	 */
	public void updateStatistics() {
		// Computing from 0 starts the extremes afresh.
		compute(0);
		compassHistogram.refresh();
		compassHistogram.computeDirection();
		nmeaHistogram.refresh();
	}

	/**
	 * Computes the derived values of the points from index from to the end; the points before it
	 * are taken as computed. From 0 the extremes start afresh, else they are widened.
	 */
	private void compute(int from) {
		int n = points.size();
		if (n == 0) return;
		if (from == 0) {
			TrackPoint first = getPoint(0);
			minLon = maxLon = first.longitude;
			minLat = maxLat = first.latitude;
			// The extremes start at the opposite ends so that the first point sets them. The
			// descent bounds start at 0.
			minSpeed = minAltitude = minAcceleration = minNormalAcceleration = Double.MAX_VALUE;
			maxSpeed = maxAltitude = maxAcceleration = maxNormalAcceleration = -Double.MAX_VALUE;
			minElevation = maxElevation = 0;
		}
		// elapsed counts from the first point even when from is above 0.
		long start = getPoint(0).time.getTime();
		// positions, distances and the speeds and courses the device did not give
		for (int i = from; i < n; i++) {
			TrackPoint p = getPoint(i);
			TrackPoint next = i + 1 < n ? getPoint(i + 1) : null;
			if (i == 0) {
				p.length = 0;
				p.cumulativeNegative = 0;
			} else {
				TrackPoint prev = getPoint(i - 1);
				// This reads prev.distance, so the points before from must already hold their
				// distances.
				p.length = prev.length + prev.distance;
				// Only drops in altitude add: going from 100 m to 95 m adds 5, and a climb adds 0.
				p.cumulativeNegative = prev.cumulativeNegative + Math.max(0, prev.altitude - p.altitude);
			}
			p.elapsed = p.time.getTime() - start;
			if (next != null) {
				p.duration = next.time.getTime() - p.time.getTime();
				p.distance = Geometry.distance(p, next);
			} else {
				p.duration = 0;
				p.distance = 0;
			}
			// A speed of 0 counts as not given by the device. A speed that compute filled in
			// before is filled in again.
			if (p.speed == 0 || (p.computed & SPEED_COMPUTED) != 0) {
				if (next != null) {
					// Over a gap longer than maxNoDataDuration the speed is 0 rather than an
					// average over the gap.
					boolean noData = maxNoDataDuration > 0 && p.duration > maxNoDataDuration;
					// Distance over duration in ms: 50 m in 10000 ms gives 5 m/s.
					p.speed = p.duration > 0 && !noData ? p.distance * 1000.0 / p.duration : 0;
				} else {
					// The last point has no next point and repeats the previous speed.
					p.speed = i > 0 ? getPoint(i - 1).speed : 0;
				}
				p.computed |= SPEED_COMPUTED;
			}
			if (p.speedDoppler == 0 || (p.computed & DOPPLER_COMPUTED) != 0) {
				// Without a Doppler speed, the point uses its speed over ground.
				p.speedDoppler = p.speed;
				p.computed |= DOPPLER_COMPUTED;
			}
			if (p.heading == 0 || (p.computed & HEADING_COMPUTED) != 0) {
				// With zero distance there is no bearing, so the previous heading is kept.
				if (next != null && p.distance > 0) p.heading = Geometry.bearing(p, next);
				else if (i > 0) p.heading = getPoint(i - 1).heading;
				p.computed |= HEADING_COMPUTED;
			}
			minLon = Math.min(minLon, p.longitude);
			maxLon = Math.max(maxLon, p.longitude);
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
		}
		// values that need the speeds and courses of both neighbours
		for (int i = Math.max(0, from - 1); i < n; i++) {
			TrackPoint p = getPoint(i);
			// At the ends the point itself takes the place of the missing neighbour, so dt spans
			// one gap there and two elsewhere.
			TrackPoint before = getPoint(Math.max(0, i - 1));
			TrackPoint after = getPoint(Math.min(n - 1, i + 1));
			// Example: neighbours 2000 ms apart with speeds of 4 and 6 m/s give an acceleration of
			// 1 m/s².
			double dt = (after.time.getTime() - before.time.getTime()) / 1000.0;
			double speed = p.speed(doppler);
			p.delta = i > 0 ? speed - before.speed(doppler) : 0;
			if (dt > 0) {
				p.acceleration = (after.speed(doppler) - before.speed(doppler)) / dt;
				// The turn is wrapped into -180..180, so going from 350 to 10 degrees is a turn of
				// +20, not -340.
				double turn = after.heading - before.heading;
				while (turn > 180) turn -= 360;
				while (turn < -180) turn += 360;
				// Speed times turn rate: 5 m/s turning 20 degrees over 2 s gives about 0.87 m/s².
				p.normalAcceleration = speed * Math.toRadians(turn) / dt;
			} else {
				p.acceleration = 0;
				p.normalAcceleration = 0;
			}
			// When from is above 0 the extremes are only widened.
			minSpeed = Math.min(minSpeed, speed);
			maxSpeed = Math.max(maxSpeed, speed);
			minAltitude = Math.min(minAltitude, p.altitude);
			maxAltitude = Math.max(maxAltitude, p.altitude);
			maxElevation = Math.max(maxElevation, p.cumulativeNegative);
			minAcceleration = Math.min(minAcceleration, p.acceleration);
			maxAcceleration = Math.max(maxAcceleration, p.acceleration);
			minNormalAcceleration = Math.min(minNormalAcceleration, p.normalAcceleration);
			maxNormalAcceleration = Math.max(maxNormalAcceleration, p.normalAcceleration);
		}
	}

	public double minLeft() {
		return minLon;
	}

	public double maxRight() {
		return maxLon;
	}

	public double minBottom() {
		return minLat;
	}

	public double maxTop() {
		return maxLat;
	}

	/**
	 * Shows or hides the track; track observers and change listeners are told.
	 */
	public void setHidden(boolean hidden) {
		// Nothing is sent when the state does not change.
		if (this.hidden == hidden) return;
		this.hidden = hidden;
		// The observers are copied, so an observer may add or remove itself while being told.
		Object[] list = trackObservers.toArray();
		for (int i = 0; i < list.length; i++) {
			((TrackObserver) list[i]).onTrackToggled(this);
		}
		fireStateChanged();
	}

	public void addTrackObserver(TrackObserver observer) {
		// An observer is kept once, however often it is added.
		if (!trackObservers.contains(observer)) trackObservers.add(observer);
	}

	public void removeTrackObserver(TrackObserver observer) {
		trackObservers.remove(observer);
	}

	/** Stores a value under key (null removes it). */
	public void putProperty(String key, Object value) {
		if (value == null) properties.remove(key);
		else properties.put(key, value);
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	/** Ends the highlight of a range of points. */
	public void clearHighlight() {
		highlightIndex = -1;
		highlightEnd = -1;
		fireStateChanged();
	}

	/** Sets the last point of the highlighted range that starts at highlightIndex. */
	public void setEndIndex(int index) {
		highlightEnd = index;
		fireStateChanged();
	}
}
