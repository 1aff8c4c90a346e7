package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A track as one map view shows it: the map points of its track points (projected once, again
 * when the track changes), the point under the mouse (highlight) and the drawing of the track
 * with its position at the playback time. A layer without track (track null) draws nothing.
 */
public class TrackLayer implements ChangeListener, ItemObserver {
	public MapView mapView;
	public Track track;
	/** Index of the highlighted point, -1 for none. */
	public int highlight = -1;

	private ArrayList states = new ArrayList();

	/**
	 * Map point of one track point; dirty is set to 1 when the track point was moved and the map
	 * point must be computed again.
	 */
	public static final class PointState extends GeoPoint {
		/**
		 * 0 means the map point matches the track point. recompute projects again only the points
		 * that are marked.
		 */
		public int dirty = 0;

		public PointState(GeoPoint p) {
			super(p.getX(), p.getY());
		}
	}

	public TrackLayer(MapView mapView, Track track) {
		this.mapView = mapView;
		this.track = track;
		if (track != null) {
			track.addItemObserver(this);
			track.addChangeListenerAndNotify(this, false);
		}
	}

	public String toString() {
		return track == null ? "" : track.name;
	}

	public void dispose() {
		if (track != null) {
			track.removeItemObserver(this);
			track.removeChangeListener(this);
		}
	}

	public void stateChanged(ChangeEvent e) {
		project();
		// Any track change projects every point again, so states once more matches the track's
		// size.
		mapView.repaint();
	}

	/** All points again. */
	public void reloadAll(ItemRangeEvent event) {
		project();
		mapView.repaint();
	}

	/** Points first..last were added. */
	public synchronized void itemsAdded(ItemRangeEvent event) {
		// The loop stops at the track's size. Each state goes in at its point's index, or at the
		// end when fewer states exist.
		for (int i = event.first; i <= event.last && i < track.size(); i++)
			states.add(Math.min(i, states.size()), new PointState(toMap(track.getPoint(i))));
		mapView.repaint();
	}

	/** Points first..last are about to be removed. */
	public synchronized void itemsRemoving(ItemRangeEvent event) {
		// Removed from last to first, so the lower indices stay valid while removing.
		for (int i = event.last; i >= event.first; i--)
			if (i < states.size())
				states.remove(i);
		mapView.repaint();
	}

	/** Points first..last changed. */
	public void itemsChanged(ItemRangeEvent event) {
		itemsMoved(event);
	}

	/** Points first..last moved. */
	public synchronized void itemsMoved(ItemRangeEvent event) {
		// Moved points keep their index; only their map points are computed again.
		for (int i = event.first; i <= event.last && i < states.size() && i < track.size(); i++)
			pointState(i).setTo(toMap(track.getPoint(i)));
		mapView.repaint();
	}

	public void handle(SelectionEvent event) {
	}

	/** Projects every track point again. */
	public synchronized void project() {
		// A new list is filled and then swapped in, so states is never half filled.
		ArrayList list = new ArrayList();
		for (int i = 0; i < track.size(); i++)
			list.add(new PointState(toMap(track.getPoint(i))));
		states = list;
	}

	private GeoPoint toMap(TrackPoint p) {
		return mapView.projection.toGeoPoint(new Anchor(p.longitude, p.latitude, p.altitude));
	}

	public TrackPoint pointAt(int index) {
		return track.getPoint(index);
	}

	public PointState pointState(int index) {
		return (PointState) states.get(index);
	}

	/** The map point of track point index. */
	public GeoPoint mapPoint(int index) {
		return pointState(index);
	}

	/**
	 * Projects the dirty points again, then lets the track recompute its values and tell its
	 * listeners.
	 */
	public synchronized void recompute() {
		for (int i = 0; i < states.size(); i++) {
			PointState state = pointState(i);
			if (state.dirty != 0) {
				state.setTo(toMap(track.getPoint(i)));
				state.dirty = 0;
			}
		}
		track.updateStatistics();
		track.fireStateChanged();
	}

	/**
	 * Index of the point nearest the screen point x, y, if within tolerance pixels; else -1.
	 */
	public int hitTest(double x, double y, double tolerance) {
		if (track == null || track.hidden)
			return -1;
		int best = -1;
		// Only points within tolerance can win. Because of <=, the later of two equally near
		// points wins.
		double bestDistance = tolerance;
		for (int i = 0; i < states.size(); i++) {
			GeoPoint p = pointState(i);
			double d = Math.hypot(mapView.toScreenX(p.getX(), p.getY()) - x, mapView.toScreenY(p.getX(), p.getY()) - y);
			if (d <= bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}

	/** The time of the track at the playback cursor, in ms. */
	public long trackTimeAtCursor() {
		if (mapView.playback == null || track == null)
			return 0;
		// The playback cursor time is turned into the track's own time.
		return mapView.playback.adjustTime(track, mapView.playback.getCursorTime().getTime());
	}

	/**
	 * Map point of the track at time t, interpolated between the points around it; null when t
	 * lies outside the track.
	 */
	public GeoPoint interpolate(long t) {
		if (track == null)
			return null;
		// n covers states and track differing in size between events.
		int n = Math.min(states.size(), track.size());
		if (n == 0)
			return null;
		long first = track.getPoint(0).time.getTime();
		long last = track.getPoint(n - 1).time.getTime();
		if (t < first || t > last)
			return null;
		int i = track.indexOfTime(t);
		if (i < 0)
			i = 0;
		// At or past the last state, the last map point is returned.
		if (i >= n - 1)
			return new GeoPoint(pointState(n - 1).getX(), pointState(n - 1).getY());
		long t0 = track.getPoint(i).time.getTime();
		long t1 = track.getPoint(i + 1).time.getTime();
		// f is the fraction of the gap passed: t = 1500 between 1000 and 3000 gives 0.25. Equal
		// times give 0.
		double f = t1 == t0 ? 0 : (double) (t - t0) / (t1 - t0);
		f = Math.max(0, Math.min(1, f));
		GeoPoint a = pointState(i);
		GeoPoint b = pointState(i + 1);
		return new GeoPoint(a.getX() + f * (b.getX() - a.getX()), a.getY() + f * (b.getY() - a.getY()));
	}

	/** Left, bottom, right, top of the map points; null when there are none. */
	public double[] getBounds() {
		if (states.isEmpty())
			return null;
		// The bounds start inverted so that the first point sets every bound.
		double[] bounds = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int i = 0; i < states.size(); i++) {
			GeoPoint p = pointState(i);
			bounds[0] = Math.min(bounds[0], p.getX());
			bounds[1] = Math.min(bounds[1], p.getY());
			bounds[2] = Math.max(bounds[2], p.getX());
			bounds[3] = Math.max(bounds[3], p.getY());
		}
		return bounds;
	}

	/**
	 * Draws the track (in its colour, or coloured by speed when the layout asks for it), the
	 * highlighted point and the position at the playback time.
	 */
	public synchronized void paint(Graphics2D g, ColorBar colors) {
		if (track == null || track.hidden)
			return;
		int n = Math.min(states.size(), track.size());
		LayoutModel layout = mapView.layout;
		// the part of the track that the launch mode of the 2D view settings shows
		int mode = layout == null ? 1 : layout.launchMode;
		if (mode > 10)
			mode = mapView.playback != null && mapView.playback.isPlaying() ? mode - 10 : 1;
		// cur is clamped to 0..n-1; with n = 0 it is 0.
		int cur = Math.max(0, Math.min(n - 1, track.indexOfTime(trackTimeAtCursor())));
		int points = layout == null ? n : layout.pointsPerTrack;
		// Example: with cur 50 and 20 points, mode 2 draws 40..60 and mode 3 draws 30..50. Mode 4
		// sets from to n, so nothing is drawn.
		int from = mode == 2 ? cur - points / 2 : mode == 3 ? cur - points : mode == 4 ? n : 0;
		int to = mode == 2 ? cur + points / 2 : mode == 3 ? cur : n - 1;
		int dot = layout == null ? 1 : layout.pixelSize;
		g.setColor(track.color);
		// The stroke is 1 pixel plus launchStroke.
		g.setStroke(new BasicStroke(layout == null ? 1 : 1 + layout.launchStroke));
		int px = 0, py = 0;
		for (int i = Math.max(0, from); i <= to && i < n; i++) {
			GeoPoint p = pointState(i);
			int x = mapView.toScreenX(p.getX(), p.getY());
			int y = mapView.toScreenY(p.getX(), p.getY());
			if (colors != null)
				g.setColor(colors.colorFor(track.getPoint(i).speed * layout.speedFactor));
			// The first point drawn only starts the line.
			if (i > Math.max(0, from))
				g.drawLine(px, py, x, y);
			// The dot is centred on the point: a dot of 4 covers x - 2 to x + 1.
			if (dot > 1)
				g.fillRect(x - dot / 2, y - dot / 2, dot, dot);
			px = x;
			py = y;
		}
		g.setStroke(Paints.thinStroke);
		if (highlight >= 0 && highlight < n) {
			GeoPoint p = pointState(highlight);
			g.setColor(track.color);
			g.drawOval(mapView.toScreenX(p.getX(), p.getY()) - 5, mapView.toScreenY(p.getX(), p.getY()) - 5, 10, 10);
		}
		GeoPoint now = interpolate(trackTimeAtCursor());
		// The boat takes the heading of the point at the cursor index, not an interpolated
		// heading.
		if (now != null && layout != null && layout.boatVisible && n > 0)
			paintBoat(g, now, track.getPoint(cur));
		if (now != null) {
			int x = mapView.toScreenX(now.getX(), now.getY());
			int y = mapView.toScreenY(now.getX(), now.getY());
			g.setColor(track.color);
			g.fillOval(x - 4, y - 4, 8, 8);
			g.setColor(Color.BLACK);
			g.drawOval(x - 4, y - 4, 8, 8);
		}
	}

	/**
	 * The boat of the 2D view settings at the map point now, along the course of the point: its
	 * bow lies boatOffsetY metres ahead of the position, its length and width in metres.
	 */
	private void paintBoat(Graphics2D g, GeoPoint now, TrackPoint point) {
		LayoutModel layout = mapView.layout;
		// The hull offsets are in metres and are multiplied by this map length taken at the point.
		double unit = mapView.mapUnits(new Anchor(point.longitude, point.latitude, 0), 1);
		double sin = Math.sin(Math.toRadians(point.heading)), cos = Math.cos(Math.toRadians(point.heading));
		double bow = layout.boatOffsetY, stern = layout.boatOffsetY - layout.boatLength, halfWidth = layout.boatWidth / 2;
		// The hull is given as (along, across): the bow, the widest beam 30% of the length behind
		// it, and a stern 80% as wide.
		double[][] hull = { { bow, 0 }, { bow - 0.3 * layout.boatLength, halfWidth }, { stern, 0.8 * halfWidth }, { stern, -0.8 * halfWidth },
			{ bow - 0.3 * layout.boatLength, -halfWidth } };
		int[] xs = new int[hull.length], ys = new int[hull.length];
		for (int i = 0; i < hull.length; i++) {
			// The hull is rotated by the heading: a heading of 0 puts the bow along +y, and a
			// heading of 90 along +x.
			double x = now.getX() + unit * (hull[i][0] * sin + hull[i][1] * cos);
			double y = now.getY() + unit * (hull[i][0] * cos - hull[i][1] * sin);
			xs[i] = mapView.toScreenX(x, y);
			ys[i] = mapView.toScreenY(x, y);
		}
		g.setColor(track.color);
		g.fillPolygon(xs, ys, hull.length);
		g.setColor(Color.BLACK);
		g.drawPolygon(xs, ys, hull.length);
	}
}
