/*
 * Paints the whole strip in one pass: it first gathers the non-hidden, non-empty tracks and one
 * longitude/latitude box over all their points, then draws every frame with that same box and
 * scale, so positions line up from frame to frame. Frame k shows time cursor + (k - FRAMES / 2) *
 * step; with a 10-minute span the step is 12 s, and the five frames show -24 s, -12 s, 0, +12 s
 * and +24 s.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Date;

/**
 * A film strip of FRAMES small maps side by side: each shows the paths of the shown tracks and
 * their positions at one time, the middle frame at the cursor time and the others STEP of the
 * span before and after it.
 */
public class FilmStripGraph extends TrackGraph {
	public static final int FRAMES = 5;

	public static final double STEP = 0.02;

	public FilmStripGraph(AppContext context, RaceModel model, ChartView view) {
		super(context, model, view);
		listen(true);
	}

	public void paintChart(Graphics2D g) {
		if (!visible)
			return;
		ArrayList tracks = new ArrayList();
		ArrayList all = model.getChannel("track").items;
		double minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
		double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
		for (int i = 0; i < all.size(); i++) {
			Track track = (Track) all.get(i);
			if (track.hidden || track.size() == 0)
				continue;
			tracks.add(track);
			for (int j = 0; j < track.size(); j++) {
				TrackPoint p = track.getPoint(j);
				minLon = Math.min(minLon, p.longitude);
				maxLon = Math.max(maxLon, p.longitude);
				minLat = Math.min(minLat, p.latitude);
				maxLat = Math.max(maxLat, p.latitude);
			}
		}
		int frameWidth = width / FRAMES;
		long step = (long) (view.getSpan() * STEP);
		long cursor = view.getCursorTime().getTime();
		for (int k = 0; k < FRAMES; k++) {
			int x0 = k * frameWidth;
			long t = cursor + (k - FRAMES / 2) * step;
			// Only the middle frame, the one at the cursor time, gets a red border.
			g.setColor(k == FRAMES / 2 ? Color.red : Color.gray);
			g.drawRect(x0 + 1, 1, frameWidth - 3, height - 3);
			g.setColor(Color.black);
			g.drawString(TimeFormat.formatTime(view.adjustTime(new Date(t)).getTime()), x0 + 4, 14);
			if (tracks.isEmpty())
				continue;
			// One scale for both axes keeps the shape in degree units, and the 1e-9 floor avoids
			// dividing by zero when every point shares one longitude or latitude.
			double scale = Math.min((frameWidth - 10) / Math.max(1e-9, maxLon - minLon),
					(height - 30) / Math.max(1e-9, maxLat - minLat));
			for (int i = 0; i < tracks.size(); i++) {
				Track track = (Track) tracks.get(i);
				GeneralPath path = new GeneralPath();
				for (int j = 0; j < track.size(); j++) {
					TrackPoint p = track.getPoint(j);
					float x = (float) (x0 + 5 + (p.longitude - minLon) * scale);
					// Screen y grows downward, so latitude is subtracted from the bottom edge to
					// put north at the top.
					float y = (float) (height - 5 - (p.latitude - minLat) * scale);
					if (j == 0)
						path.moveTo(x, y);
					else
						path.lineTo(x, y);
				}
				g.setColor(Color.lightGray);
				g.draw(path);
				// The dot uses the time adjusted for each track, while the frame label uses the
				// view-wide adjustment.
				TrackPoint p = track.getPoint(track.indexOfTime(view.adjustTime(track, t)));
				g.setColor(track.color);
				g.fill(new Ellipse2D.Double(x0 + 5 + (p.longitude - minLon) * scale - 3,
						height - 5 - (p.latitude - minLat) * scale - 3, 6, 6));
			}
		}
	}
}
