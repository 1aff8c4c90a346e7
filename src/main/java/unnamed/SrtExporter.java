package unnamed;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Exports the shown tracks as SRT video subtitles: one subtitle per second, from the start of the
 * selection (or of the tracks) to its end, with the time of day (shifted by the time zone) and one
 * line per track giving its speed in the chosen unit at that time. The constructor asks for the
 * file (type 12, srt) and writes it.
 */
public final class SrtExporter implements FileSaveable {
	private ArrayList tracks = new ArrayList();
	private long start;
	private long end;
	private String unit = MainWindow.prefs.get("unitPref", "Knots");
	/**
	 * Whole hours to ms: a zone of 2 adds 7200000 to the time of day shown.
	 */
	private long offset = MainWindow.prefs.getInt("timeZone", 0) * 3600000L;

	public SrtExporter(RaceModel model, ChartView chart) {
		ArrayList all = model.getChannel("track").items;
		for (int i = 0; i < all.size(); i++) {
			Track track = (Track) all.get(i);
			if (!track.hidden && track.size() > 0) tracks.add(track);
		}
		// No visible track with points: no file is asked for.
		if (tracks.size() == 0) return;
		if (chart != null && chart.hasSelection()) {
			start = chart.getSelectionStart();
			end = chart.getSelectionEnd();
		} else {
			// The span runs from the earliest first point to the latest last point.
			start = Long.MAX_VALUE;
			end = Long.MIN_VALUE;
			for (int i = 0; i < tracks.size(); i++) {
				Track track = (Track) tracks.get(i);
				start = Math.min(start, track.getPoint(0).time.getTime());
				end = Math.max(end, track.getPoint(track.size() - 1).time.getTime());
			}
		}
		FileSaver.save(this, 12, true);
	}

	public final void writeTo(File file) {
		PrintWriter out = FileSaver.openWriter(file);
		if (out == null) return;
		write(out);
		out.close();
	}

	public final void write(PrintWriter out) {
		int number = 1;
		// One cue per second, the last cut at end: a span of 2500 ms gives 3 cues, the last
		// 00:00:02,000 --> 00:00:02,500. No cues when start is not before end.
		for (long t = start; t < end; t += 1000) {
			// CR LF line ends and a blank line after each cue, as SRT files use.
			out.print(number++ + "\r\n");
			out.print(time(t - start) + " --> " + time(Math.min(t + 1000, end) - start) + "\r\n");
			out.print(TimeFormat.formatTime(t + offset) + "\r\n");
			for (int i = 0; i < tracks.size(); i++) {
				Track track = (Track) tracks.get(i);
				TrackPoint p = pointAt(track, t);
				// Locale.US keeps a dot as decimal mark; a track with no point at t shows "-".
				String speed = p == null ? "-" : String.format(Locale.US, "%.1f ", p.speed * LayoutModel.unitFactor(unit)) + Messages.get("unit" + unit);
				out.print(track.name + " " + speed + "\r\n");
			}
			out.print("\r\n");
		}
		out.flush();
	}

	/**
	 * The last point at or before t, or null when t is outside the track.
	 */
	public static TrackPoint pointAt(Track track, long t) {
		int n = track.size();
		// Before the first or after the last point gives null.
		if (n == 0 || t < track.getPoint(0).time.getTime() || t > track.getPoint(n - 1).time.getTime()) return null;
		return track.getPoint(track.indexOfTime(t));
	}

	/**
	 * "hh:mm:ss,mmm" of a duration in ms.
	 */
	public static String time(long ms) {
		// Hours do not wrap at 24: 90061001 ms gives 25:01:01,001.
		return String.format("%02d:%02d:%02d,%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
	}
}
