package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * One line of the regatta ranking (ContestRanking): where one track stands at the playback
 * cursor. Rows are ranked by the number of course steps (channel "steps") passed, then by the
 * time the last one was passed, then by the distance covered since the start of their track, the
 * row that has covered the most first.
 */
public final class TrackRow {
	public Track track;
	public ContestRanking ranking;
	/**
	 * Time of the first and the last point of the track (ms).
	 */
	public long startTime;
	public long endTime;
	/**
	 * Index of the last point at or before the cursor, -1 before the start of the track.
	 */
	public int index = -1;
	/**
	 * Distance covered at the cursor (m).
	 */
	public double distance;
	/**
	 * Cursor time of the last update, in the track's own time (ms).
	 */
	public long time;
	/**
	 * Number of course steps passed at the cursor, and the timeline time the last one was passed.
	 */
	public int passed;
	public long lastPass;

	public TrackRow(Track track, ContestRanking ranking) {
		this.track = track;
		this.ranking = ranking;
		update(ranking.model);
	}

	public final int getPointCount() {
		return track.size();
	}

	/**
	 * Reads the track's time span and its position at the cursor time of the model's tracker.
	 */
	public final void update(RaceModel model) {
		int n = track.size();
		// An empty track keeps the previous startTime, endTime, passed and lastPass.
		if (n == 0) {
			index = -1;
			distance = 0;
			return;
		}
		startTime = track.getPoint(0).time.getTime();
		endTime = track.getPoint(n - 1).time.getTime();
		Date cursor = (model == null || model.tracker == null) ? null : model.tracker.getCursorTime();
		// The cursor is a timeline time: in relative time each track is shifted to its start.
		time = cursor == null ? endTime : model.tracker.adjustTime(track, cursor.getTime());
		// Before the first point, index is -1 and the distance is 0.
		index = time < startTime ? -1 : track.indexOfTime(time);
		if (index < 0) {
			distance = 0;
		} else if (index >= n - 1) {
			distance = track.getPoint(n - 1).length;
		} else {
			// Interpolated between the point before the cursor and the next one.
			TrackPoint p = track.getPoint(index);
			TrackPoint q = track.getPoint(index + 1);
			long t0 = p.time.getTime();
			long t1 = q.time.getTime();
			// Equal times give f = 0. For example, t0 = 1000, t1 = 3000 and time = 1500 give f =
			// 0.25.
			double f = t1 > t0 ? (double) (time - t0) / (t1 - t0) : 0;
			distance = p.length + f * (q.length - p.length);
		}
		// Without a model there are no steps, so passed stays 0.
		long[] times = passTimes(track, model == null ? new ArrayList() : model.getChannel("steps").items);
		passed = 0;
		// Stops at the first -1, since every later step is -1 too.
		while (passed < times.length && times[passed] >= 0 && times[passed] <= time)
			passed++;
		// With a tracker, the pass time is turned into a timeline position. Otherwise it stays in
		// track time.
		lastPass = passed == 0 ? 0 : model.tracker == null ? times[passed - 1] : model.tracker.toPosition(track, times[passed - 1]);
	}

	/**
	 * Time (ms) at which the track passed each step of the course, in course order: a line when
	 * the track crosses it, a mark when the track comes within MarkBase.RADIUS of it. -1 for a step
	 * not passed (and the ones after it).
	 */
	public static long[] passTimes(Track track, ArrayList steps) {
		long[] times = new long[steps.size()];
		Arrays.fill(times, -1);
		int step = 0;
		// Steps are matched in course order: a step not passed leaves every later one at -1.
		for (int i = 0; i < track.size() && step < times.length; i++) {
			TrackPoint p = track.getPoint(i);
			if (steps.get(step) instanceof MarkBase) {
				Anchor mark = ((MarkBase) steps.get(step)).position;
				// Geometry.distance takes latitude first, then longitude.
				if (Geometry.distance(p.latitude, p.longitude, mark.y, mark.x) > MarkBase.RADIUS) continue;
				times[step++] = p.time.getTime();
			} else {
				// A line needs a following point, so the last point never crosses one.
				if (i + 1 == track.size()) break;
				Course line = (Course) steps.get(step);
				TrackPoint q = track.getPoint(i + 1);
				// Where the segment p-q cuts the line (fraction f along p-q, g along the line).
				double dx = q.longitude - p.longitude, dy = q.latitude - p.latitude;
				double ex = line.end.x - line.start.x, ey = line.end.y - line.start.y;
				double d = dx * ey - dy * ex;
				// Parallel segment and line: no crossing.
				if (d == 0) continue;
				double f = ((line.start.x - p.longitude) * ey - (line.start.y - p.latitude) * ex) / d;
				double g = ((line.start.x - p.longitude) * dy - (line.start.y - p.latitude) * dx) / d;
				// Both fractions must lie in [0, 1], so the crossing is on the segment and on the
				// line.
				if (f < 0 || f > 1 || g < 0 || g > 1) continue;
				times[step++] = p.time.getTime() + Math.round(f * (q.time.getTime() - p.time.getTime()));
			}
			// The same point may pass the next step too.
			i--;
		}
		return times;
	}

	/**
	 * Negative when this row ranks before the other one.
	 */
	public final int compareTo(Object o) {
		TrackRow other = (TrackRow) o;
		// The row with more steps passed ranks first.
		if (passed != other.passed) return other.passed - passed;
		// Equal steps: the earlier last pass ranks first.
		if (lastPass != other.lastPass) return Long.compare(lastPass, other.lastPass);
		// The larger distance ranks first.
		int c = Double.compare(other.distance, distance);
		if (c != 0) return c;
		// Same distance: the track that started first ranks first.
		return Long.compare(startTime, other.startTime);
	}

	public final void dispose() {
		track.putProperty("TrackContest", null);
		ranking = null;
	}

	public final String toString() {
		return track.name;
	}
}
