package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;

/**
 * A table of the statistics of each track: points, start, duration, distance, maximum and
 * average speed.
 */
public class StatisticsGraph extends TableGraph {
	private static final String[] COLUMNS = { "trackName", "pointCount", "startTime", "statisticsDuration",
			"statisticsDistance", "statisticsMaxSpeed", "statisticsAverageSpeed" };

	public StatisticsGraph(AppContext context, RaceModel model, ChartView view) {
		super(context, model, view, COLUMNS, "statisticsgraph");
		numberFormat = new DecimalFormat("0.00");
		listen(false);
	}

	public Object valueAt(Track track, int column) {
		int n = track.size();
		// The track itself, for the table's TrackCellRenderer.
		if (column == 0)
			return track;
		if (column == 1)
			return Integer.valueOf(n);
		// An empty track shows its count of 0 and blanks elsewhere.
		if (n == 0)
			return "";
		long start = track.getPoint(0).time.getTime();
		long duration = track.getPoint(n - 1).time.getTime() - start;
		double distance = track.getPoint(n - 1).length;
		switch (column) {
		case 2:
			return TimeFormat.formatTime(view.timeAt(track, track.getPoint(0).time).getTime());
		case 3:
			return TimeFormat.formatDuration(duration);
		case 4:
			// Divided by 1000: 12345 shows "12.35".
			return numberFormat.format(distance / 1000);
		case 5:
			return numberFormat.format(track.maxSpeed);
		default:
			// Distance over duration in seconds; a zero duration, such as one point, shows blank
			// instead of dividing by zero.
			return duration > 0 ? numberFormat.format(distance / (duration / 1000.0)) : "";
		}
	}

	/**
	 * Listens to each track too: a change of its own, such as points moved on the map, changes
	 * its totals.
	 */
	public void stateChanged(ChangeEvent e) {
		ArrayList tracks = model.getChannel("track").items;
		// Done on every channel change, so tracks added later are listened to as well.
		for (int i = 0; i < tracks.size(); i++)
			((Track) tracks.get(i)).addChangeListenerAndNotify(this, false);
		super.stateChanged(e);
	}
}
