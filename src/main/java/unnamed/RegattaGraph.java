package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;

/**
 * The "Regatta" view: the competitors' tracks seen from above, each one's position at the
 * playback cursor with its rank (ContestRanking), the course steps (channel "steps"), and the
 * ranking as a list in the corner.
 */
public final class RegattaGraph extends Graph implements Refreshable {
	private ContestRanking ranking;
	private DataSet steps;

	public RegattaGraph(AppContext context, RaceModel model, ChartView chartView, LayoutModel layout) {
		super(context);
		this.ranking = RegattaPerformerPanel.getRanking(model, chartView);
		this.steps = model.getChannel("steps");
		// Repaints whenever the shared ranking notifies.
		ranking.addListener(this);
	}

	public final void refresh() {
		repaint();
	}

	public final void paintChart(Graphics2D g) {
		super.paintChart(g);
		int w = getWidth();
		int h = getHeight();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Box of the ranked tracks (longitude, latitude).
		ArrayList rows = RegattaPerformerPanel.ranked(ranking);
		// The bounds start inverted so the first point sets both. If no ranked track has points,
		// min stays above max.
		double minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
		double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
		for (int i = 0; i < rows.size(); i++) {
			Track track = ((TrackRow) rows.get(i)).track;
			for (int j = 0; j < track.size(); j++) {
				TrackPoint p = track.getPoint(j);
				minLon = Math.min(minLon, p.longitude);
				maxLon = Math.max(maxLon, p.longitude);
				minLat = Math.min(minLat, p.latitude);
				maxLat = Math.max(maxLat, p.latitude);
			}
		}
		// With no points at all, only a message is drawn.
		if (minLon > maxLon) {
			g.setColor(Color.GRAY);
			g.drawString(Messages.get("noTrackLoaded"), 10, 20);
			return;
		}
		// One scale on both axes, a degree of longitude shortened by the cosine of the latitude.
		double cos = Math.cos(Math.toRadians((minLat + maxLat) / 2));
		// Floors of 1e-9 avoid division by zero when all points share a longitude or a latitude.
		double spanX = Math.max((maxLon - minLon) * cos, 1e-9);
		double spanY = Math.max(maxLat - minLat, 1e-9);
		// Leaves a 20 px margin on each side, and the smaller scale keeps the box whole. Example:
		// a 440x340 panel with spans 0.02 and 0.01 gives min(400/0.02, 300/0.01) = 20000 px per
		// degree.
		double scale = Math.min((w - 40) / spanX, (h - 40) / spanY);
		double x0 = (w - spanX * scale) / 2;
		// y0 is the bottom edge, because latitude grows upward while screen y grows downward.
		double y0 = (h + spanY * scale) / 2;

		// Tracks, faint.
		g.setStroke(new BasicStroke(1));
		for (int i = 0; i < rows.size(); i++) {
			Track track = ((TrackRow) rows.get(i)).track;
			Color color = track.color == null ? Color.BLUE : track.color;
			g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 80));
			int px = 0, py = 0;
			for (int j = 0; j < track.size(); j++) {
				TrackPoint p = track.getPoint(j);
				int x = (int) (x0 + (p.longitude - minLon) * cos * scale);
				int y = (int) (y0 - (p.latitude - minLat) * scale);
				if (j > 0) g.drawLine(px, py, x, y);
				px = x;
				py = y;
			}
		}

		// Steps of the course, numbered: a mark as a square, a line from its start to its end.
		g.setColor(Color.BLACK);
		// Only Course items are drawn. The number is the index in the channel, so other items
		// leave gaps in the numbering.
		for (int i = 0; i < steps.items.size(); i++) {
			if (!(steps.items.get(i) instanceof Course)) continue;
			Course step = (Course) steps.items.get(i);
			int x = (int) (x0 + (step.start.x - minLon) * cos * scale);
			int y = (int) (y0 - (step.start.y - minLat) * scale);
			// A mark is drawn only when start and end are the same object. Equal but distinct
			// anchors draw a zero-length line.
			if (step.end == step.start) {
				g.drawRect(x - 4, y - 4, 8, 8);
			} else {
				g.drawLine(x, y, (int) (x0 + (step.end.x - minLon) * cos * scale),
						(int) (y0 - (step.end.y - minLat) * scale));
			}
			g.drawString(String.valueOf(i + 1), x + 6, y - 6);
		}

		// Each competitor at the cursor, with its rank; the list of ranks in the corner.
		for (int rank = 0; rank < rows.size(); rank++) {
			TrackRow row = (TrackRow) rows.get(rank);
			Track track = row.track;
			Color color = track.color == null ? Color.BLUE : track.color;
			g.setColor(color);
			String label = (rank + 1) + ". " + track.name + "  " + DistanceFormat.format(row.distance);
			// The list entry is drawn even when the track has no point at the cursor.
			g.drawString(label, 8, 16 + 14 * rank);
			// A negative index means no position at the cursor, so no dot is drawn.
			if (row.index < 0) continue;
			TrackPoint p = track.getPoint(row.index);
			int x = (int) (x0 + (p.longitude - minLon) * cos * scale);
			int y = (int) (y0 - (p.latitude - minLat) * scale);
			g.fillOval(x - 5, y - 5, 10, 10);
			g.drawString(String.valueOf(rank + 1), x + 7, y + 4);
			// The leader gets an extra ring.
			if (rank == 0) g.drawOval(x - 8, y - 8, 16, 16);
		}
	}
}
