package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The 2D map of the race model: map images, tracks (with each one's position at the playback
 * time), waypoints, virtual runs and regatta course items, drawn through a projection. The mouse
 * drives the current tool (chosen by LayoutModel.setTool); the wheel zooms. The lat/long of the
 * mouse goes to the lat/long window and its map x/y to the x/y window.
 */
public class MapView extends Graph implements ChangeListener, MouseListener, MouseMotionListener,
		MouseWheelListener {
	public LayoutModel layout;
	public RaceModel model;
	public ChartView playback;
	public Projection projection;
	/** Geographic point under the mouse. */
	public Anchor cursor = new Anchor();
	public EventForwarder eventSink;

	/** Zoom factor: 1 shows every track. */
	public double zoom = 1;
	/** Map units per pixel. */
	public double scale = 1;
	private double fitScale = 1;
	public GeoPoint center = new GeoPoint();
	public double cosAngle = 1, sinAngle = 0;
	public int originX = 0, originY = 0;

	public int mouseX, mouseY;
	public int currentX, currentY, previousX, previousY;
	public boolean cursorVisible = false;
	/** Distance in pixels within which the mouse is on a point. */
	public double toleranceScreen = 6;

	/** The map layers of the tracks, by track. */
	public Map tracks = new LinkedHashMap();

	public MapOverlay tool = new DefaultOverlay();
	private int toolId = 0;

	private InfoDialog infoDialog;
	private XYAxisFormat legendDialog;
	private boolean fitNeeded = true;
	private boolean attached = false;
	private GeoPoint grab;
	private HashMap painters = new HashMap();
	private ArrayList channels = new ArrayList();

	public MapView(AppContext context, Projection projection, RaceModel model, ChartView playback,
			LayoutModel layout, InfoDialog infoDialog, XYAxisFormat legendDialog) {
		super(context);
		this.projection = projection;
		this.model = model;
		this.playback = playback;
		this.layout = layout;
		this.infoDialog = infoDialog;
		this.legendDialog = legendDialog;
		eventSink = new EventForwarder(model);
		setBackground(Color.WHITE);
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		String[] names = { "track", "map", "waypoint", "virtualRun", "steps" };
		for (int i = 0; i < names.length; i++)
			channels.add(model.getChannel(names[i]));
		attach();
		if (layout != null)
			setTool(layout.tool);
	}

	/** Listens to the model again when the view is shown again. */
	public void addNotify() {
		super.addNotify();
		// The constructor has already attached, so the attached flag keeps the first showing from
		// registering the listeners twice.
		attach();
	}

	/** A view taken out of its panel stops listening to the model. */
	public void removeNotify() {
		super.removeNotify();
		if (!attached)
			return;
		attached = false;
		for (int i = 0; i < channels.size(); i++)
			((DataSet) channels.get(i)).removeChangeListener(this);
		if (playback != null)
			playback.removeChangeListener(this);
		if (layout != null)
			layout.removeChangeListener(this);
		if (layout != null && layout.speedColorsWindow != null)
			layout.speedColorsWindow.colorBar.removeChangeListener(this);
		for (Iterator i = tracks.values().iterator(); i.hasNext();)
			((TrackLayer) i.next()).dispose();
		tracks.clear();
	}

	private void attach() {
		if (attached)
			return;
		attached = true;
		for (int i = 0; i < channels.size(); i++)
			((DataSet) channels.get(i)).addChangeListenerAndNotify(this, false);
		if (playback != null)
			playback.addChangeListenerAndNotify(this, false);
		if (layout != null)
			layout.addChangeListenerAndNotify(this, false);
		if (layout != null && layout.speedColorsWindow != null)
			layout.speedColorsWindow.colorBar.addChangeListener(this);
		syncTracks();
		// The next paint fits the view again, because tracks may have changed while the view was
		// detached.
		fitNeeded = true;
	}

	public void updateContent() {
		repaint();
	}

	//<editor-fold defaultstate="collapsed" desc="model">
	public void stateChanged(ChangeEvent e) {
		Object source = e.getSource();
		// The tool is rebuilt only when its number changes. Rebuilding it on any other layout
		// change would dispose a tool that is in use.
		if (source == layout && layout.tool != toolId)
			setTool(layout.tool);
		// Only a change in the "track" channel adds or drops layers. The other channels just
		// repaint.
		if (source instanceof DataSet && "track".equals(((DataSet) source).name))
			syncTracks();
		repaint();
	}

	/** Makes one layer per track of the model, drops the layers of removed tracks. */
	private synchronized void syncTracks() {
		// Both loops run over copies, so tracks can be changed inside them.
		ArrayList items = new ArrayList(model.getChannel("track").items);
		for (Iterator i = new ArrayList(tracks.keySet()).iterator(); i.hasNext();) {
			Object track = i.next();
			if (!items.contains(track)) {
				((TrackLayer) tracks.remove(track)).dispose();
				fitNeeded = true;
			}
		}
		for (int i = 0; i < items.size(); i++) {
			if (!tracks.containsKey(items.get(i))) {
				tracks.put(items.get(i), new TrackLayer(this, (Track) items.get(i)));
				fitNeeded = true;
			}
		}
	}

	/** Chooses the tool by its number (LayoutModel.setTool). */
	public void setTool(int id) {
		tool.dispose();
		toolId = id;
		switch (id) {
		case 1:
			tool = new MoveTrackPointTool(this);
			break;
		case 2:
			tool = new MoveMapTool(this, model.getChannel("map"));
			break;
		case 3:
			tool = new PanTool(this);
			break;
		case 4:
			tool = new MeasureAngleTool(this);
			break;
		case 5:
			tool = new TrackTooltipOverlay(this);
			break;
		case 19:
			tool = new VirtualRunTool(this);
			break;
		case 20:
			tool = new HandleTool(this);
			break;
		case 30:
		case 32:
		case 33:
			// regatta line (30), starboard (32) or downwind (33) mark
			tool = new RegattaTool(this, id - 30);
			break;
		case 23:
			tool = new GoogleMapTool(this);
			break;
		case 24:
			tool = new OsmTileOverlay(this);
			break;
		// Any other number, 0 included, gets the default overlay.
		default:
			tool = new DefaultOverlay();
		}
		repaint();
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="coordinates">
	public GeoPoint getCenter() {
		return center;
	}

	public double getScale() {
		return scale;
	}

	/** Screen x of the map point x, y. */
	public int toScreenX(double x, double y) {
		// Map units become pixels through scale, y is negated because screen y grows downwards,
		// then the result is turned by the view angle. Example: centre (0,0), scale 2, no turn,
		// panel 400 wide: x 100 gives 200 + 50 = 250.
		double u = (x - center.getX()) / scale;
		double v = -(y - center.getY()) / scale;
		return (int) Math.round(panelWidth / 2.0 + u * cosAngle - v * sinAngle);
	}

	/** Screen y of the map point x, y. */
	public int toScreenY(double x, double y) {
		double u = (x - center.getX()) / scale;
		double v = -(y - center.getY()) / scale;
		return (int) Math.round(panelHeight / 2.0 + u * sinAngle + v * cosAngle);
	}

	/** Map point under the screen point sx, sy. */
	public GeoPoint toMap(double sx, double sy) {
		double dx = sx - panelWidth / 2.0;
		double dy = sy - panelHeight / 2.0;
		// This is the inverse of toScreenX/Y: it turns back by the transposed rotation, multiplies
		// by scale and negates y.
		return new GeoPoint(center.getX() + (dx * cosAngle + dy * sinAngle) * scale,
			center.getY() - (-dx * sinAngle + dy * cosAngle) * scale);
	}

	/**
	 * Moves the view so that the map point grabbed by the last press comes under the mouse, whose
	 * longitude and latitude are given.
	 */
	public void pan(double lon, double lat) {
		// Panning only happens between a press, which sets grab, and the release that clears it.
		if (grab == null)
			return;
		GeoPoint m = projection.toGeoPoint(new Anchor(lon, lat, 0));
		// The centre shifts by the gap between the grabbed point and the point now under the
		// mouse.
		center.move(grab.getX() - m.getX(), grab.getY() - m.getY());
		repaint();
	}

	/** Centres the view on every track (or on the model's box), at zoom 1. */
	public void fit() {
		double[] bounds = null;
		for (Iterator i = tracks.values().iterator(); i.hasNext();) {
			double[] layerBounds = ((TrackLayer) i.next()).getBounds();
			if (layerBounds == null)
				continue;
			if (bounds == null)
				bounds = layerBounds;
			else
				bounds = new double[] { Math.min(bounds[0], layerBounds[0]), Math.min(bounds[1], layerBounds[1]), Math.max(bounds[2], layerBounds[2]),
					Math.max(bounds[3], layerBounds[3]) };
		}
		// When no track has bounds, the model's lon/lat box is used instead.
		if (bounds == null && model.hasData()) {
			GeoPoint p1 = projection.toGeoPoint(new Anchor(model.minLeft, model.minBottom, 0));
			GeoPoint p2 = projection.toGeoPoint(new Anchor(model.maxRight, model.maxTop, 0));
			bounds = new double[] { Math.min(p1.getX(), p2.getX()), Math.min(p1.getY(), p2.getY()),
				Math.max(p1.getX(), p2.getX()), Math.max(p1.getY(), p2.getY()) };
		}
		// On a panel that is not yet sized, fitNeeded stays true, so the next paint tries again.
		if (bounds == null || panelWidth <= 0 || panelHeight <= 0)
			return;
		center = new GeoPoint((bounds[0] + bounds[2]) / 2, (bounds[1] + bounds[3]) / 2);
		// The 1.1 factor leaves a 10% margin. Example: a box 1000 wide and 500 high on a 500×500
		// panel gives max(2, 1) × 1.1 = 2.2 units per pixel.
		fitScale = Math.max((bounds[2] - bounds[0]) / panelWidth, (bounds[3] - bounds[1]) / panelHeight) * 1.1;
		// A box of one point gives 0, which would divide by zero in toScreenX/Y.
		if (fitScale <= 0)
			fitScale = 1e-5;
		zoom = 1;
		scale = fitScale;
		fitNeeded = false;
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="painting">
	public void paintChart(Graphics2D g) {
		if (fitNeeded)
			fit();
		// "follow the cursor" of the 2D view settings: the first shown track's position is the centre
		for (Iterator i = new ArrayList(tracks.values()).iterator(); layout != null && layout.launchFocused && i.hasNext();) {
			TrackLayer layer = (TrackLayer) i.next();
			GeoPoint now = layer.track.hidden ? null : layer.interpolate(layer.trackTimeAtCursor());
			if (now != null) {
				center = now;
				break;
			}
		}
		Dimension size = new Dimension(panelWidth, panelHeight);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, panelWidth, panelHeight);
		// The background is still cleared when the view is not visible.
		if (!visible)
			return;
		// The paint order sets what lies on top: maps, grid, tracks, runs, course steps,
		// waypoints, then the tool overlay last.
		ArrayList maps = new ArrayList(model.getChannel("map").items);
		for (int i = 0; i < maps.size(); i++)
			paintMap(g, (MapImage) maps.get(i));
		paintGrid(g);
		ColorBar colors = layout != null && layout.launchColorSpeed && layout.speedColorsWindow != null
			? layout.speedColorsWindow.colorBar : null;
		for (Iterator i = new ArrayList(tracks.values()).iterator(); i.hasNext();)
			((TrackLayer) i.next()).paint(g, colors);
		ArrayList runs = new ArrayList(model.getChannel("virtualRun").items);
		for (int i = 0; i < runs.size(); i++)
			paintRun(g, (VirtualRun) runs.get(i));
		ViewState state = new ViewState();
		ArrayList steps = new ArrayList(model.getChannel("steps").items);
		for (int i = 0; i < steps.size(); i++) {
			Object item = steps.get(i);
			if (item instanceof MarkBase) {
				((Painter) painterOf(item)).paint(g, size, this, state);
				GeoPoint p = projection.toGeoPoint(((MarkBase) item).position);
				g.setColor(Color.BLACK);
				g.drawString(((MarkBase) item).getLabel(), toScreenX(p.getX(), p.getY()) + 8, toScreenY(p.getX(), p.getY()) - 8);
			} else if (item instanceof Course)
				paintCourse(g, (Course) item);
		}
		ArrayList waypoints = new ArrayList(model.getChannel("waypoint").items);
		for (int i = 0; i < waypoints.size(); i++)
			((Painter) painterOf(waypoints.get(i))).paint(g, size, this, state);
		// Earlier painters change colour, composite and stroke, so these are reset before the tool
		// draws.
		g.setColor(Color.BLACK);
		g.setComposite(Paints.opaqueComposite);
		g.setStroke(Paints.thinStroke);
		tool.drawOverlay(g, size, this);
	}

	/**
	 * The grid of the 2D view settings (full, medium, light, very light or medium red): lines
	 * every round number of map units, about ten across the view.
	 */
	private void paintGrid(Graphics2D g) {
		if (layout == null)
			return;
		Color[] colors = { new Color(110, 110, 110), new Color(160, 160, 160), new Color(200, 200, 200),
			new Color(230, 230, 230), new Color(230, 150, 150) };
		// The step is the power of ten at or below span/5, raised ×5 or ×2 when too many lines
		// would fit. Example: span 3000 gives 100, and 3000/100 = 30 > 25, so the step is 500.
		double span = Math.max(panelWidth, panelHeight) * scale;
		double step = Math.pow(10, Math.floor(Math.log10(span / 5)));
		step *= span / step > 25 ? 5 : span / step > 12.5 ? 2 : 1;
		double cx = center.getX(), cy = center.getY();
		// gridMode is clamped to the five colours.
		g.setColor(colors[Math.max(0, Math.min(colors.length - 1, layout.gridMode))]);
		// Lines start on a multiple of step and cover ±span around the centre, so the grid still
		// fills a turned view.
		for (double x = Math.floor((cx - span) / step) * step; x <= cx + span; x += step)
			g.drawLine(toScreenX(x, cy - span), toScreenY(x, cy - span), toScreenX(x, cy + span), toScreenY(x, cy + span));
		for (double y = Math.floor((cy - span) / step) * step; y <= cy + span; y += step)
			g.drawLine(toScreenX(cx - span, y), toScreenY(cx - span, y), toScreenX(cx + span, y), toScreenY(cx + span, y));
	}

	/** The painter of a waypoint or course mark, made once. */
	private Object painterOf(Object item) {
		// Each item keeps one painter, looked up by the item itself.
		Object painter = painters.get(item);
		if (painter == null) {
			if (item instanceof Waypoint)
				painter = new TrackPointPainter(new ProximityTracker(projection, (Waypoint) item));
			else
				painter = new CircleMarkerRenderer(new Marker(projection, (MarkBase) item,
					mapUnits(((MarkBase) item).position, MarkBase.RADIUS), new TrackLayer(this, null)));
			painters.put(item, painter);
		}
		return painter;
	}

	/** The length in map units of metres, measured northwards from the anchor. */
	public double mapUnits(Anchor anchor, double metres) {
		GeoPoint p1 = projection.toGeoPoint(new Anchor(anchor.x, anchor.y, 0));
		// Metres along a meridian become degrees of latitude through 180/(π·EARTH_RADIUS). The
		// result is the projected distance between the two points.
		GeoPoint p2 = projection.toGeoPoint(new Anchor(anchor.x, anchor.y + metres * 180 / (Math.PI * Geometry.EARTH_RADIUS), 0));
		return Geometry.distance(p1, p2);
	}

	/**
	 * Draws the image so that its pixel (x, y) lies on the start anchor and its pixel (width,
	 * height) on the end anchor (scaled and turned as needed).
	 */
	private void paintMap(Graphics2D g, MapImage map) {
		if (map.image == null || map.image.getIconWidth() <= 0)
			return;
		GeoPoint m1 = projection.toGeoPoint(map.start);
		GeoPoint m2 = projection.toGeoPoint(map.end);
		double s1x = toScreenX(m1.getX(), m1.getY()), s1y = toScreenY(m1.getX(), m1.getY());
		double s2x = toScreenX(m2.getX(), m2.getY()), s2y = toScreenY(m2.getX(), m2.getY());
		// p is the pixel vector from (x, y) to (width, height). If both pixels are the same, no
		// transform exists and the map is skipped.
		double px = map.width - map.x, py = map.height - map.y;
		double d = px * px + py * py;
		if (d == 0)
			return;
		double sx = s2x - s1x, sy = s2y - s1y;
		// similarity taking the pixel vector p onto the screen vector s
		double a = (sx * px + sy * py) / d;
		double b = (sy * px - sx * py) / d;
		// The translation puts pixel (x, y) exactly on the start anchor's screen point.
		AffineTransform t = new AffineTransform(a, b, -b, a, s1x - a * map.x + b * map.y, s1y - b * map.x - a * map.y);
		g.drawImage(map.image.getImage(), t, null);
	}

	private void paintRun(Graphics2D g, VirtualRun run) {
		GeoPoint s = projection.toGeoPoint(run.start);
		GeoPoint e = projection.toGeoPoint(run.end);
		g.setColor(Color.MAGENTA);
		g.drawLine(toScreenX(s.getX(), s.getY()), toScreenY(s.getX(), s.getY()), toScreenX(e.getX(), e.getY()),
			toScreenY(e.getX(), e.getY()));
		drawSegment(g, run.handleA, run.handleAEnd);
		drawSegment(g, run.handleB, run.handleBEnd);
		drawSegment(g, run.handleA, run.handleB);
		drawSegment(g, run.handleAEnd, run.handleBEnd);
		g.drawString(run.name, toScreenX(s.getX(), s.getY()) + 5, toScreenY(s.getX(), s.getY()) - 5);
	}

	private void paintCourse(Graphics2D g, Course course) {
		g.setColor(Color.BLUE);
		g.setStroke(Paints.thickStroke);
		drawSegment(g, course.start, course.end);
		g.setStroke(Paints.thinStroke);
		GeoPoint s = projection.toGeoPoint(course.start);
		g.drawString(course.toString(), toScreenX(s.getX(), s.getY()) + 5, toScreenY(s.getX(), s.getY()) - 5);
	}

	private void drawSegment(Graphics2D g, Anchor from, Anchor to) {
		GeoPoint a = projection.toGeoPoint(from);
		GeoPoint b = projection.toGeoPoint(to);
		g.drawLine(toScreenX(a.getX(), a.getY()), toScreenY(a.getX(), a.getY()), toScreenX(b.getX(), b.getY()),
			toScreenY(b.getX(), b.getY()));
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="mouse">
	private void updateMouse(MouseEvent e) {
		previousX = currentX;
		previousY = currentY;
		currentX = mouseX = e.getX();
		currentY = mouseY = e.getY();
		GeoPoint m = toMap(mouseX, mouseY);
		cursor = projection.toAnchor(m.getX(), m.getY());
		if (infoDialog != null)
			infoDialog.setValues(cursor.y, cursor.x);
		if (legendDialog != null)
			legendDialog.setValues(m.getX(), m.getY());
	}

	public void mouseMoved(MouseEvent e) {
		updateMouse(e);
		tool.cursorMoved();
	}

	public void mouseDragged(MouseEvent e) {
		updateMouse(e);
		tool.move(cursor.x, cursor.y);
	}

	public void mousePressed(MouseEvent e) {
		updateMouse(e);
		// The first drag delta starts from the press point, not from the last move.
		previousX = currentX;
		previousY = currentY;
		// grab is set before apply so that pan can use it until the release.
		grab = toMap(mouseX, mouseY);
		tool.apply();
	}

	public void mouseReleased(MouseEvent e) {
		updateMouse(e);
		tool.cancel();
		grab = null;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
		cursorVisible = true;
		repaint();
	}

	public void mouseExited(MouseEvent e) {
		cursorVisible = false;
		repaint();
	}

	/** The wheel zooms in (up) or out (down) around the centre. */
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Each notch multiplies or divides zoom by 1.25, whatever its size. Scale is always
		// derived from fitScale, so zoom 1 means fitted.
		zoom = e.getWheelRotation() < 0 ? zoom * 1.25 : zoom / 1.25;
		scale = fitScale / zoom;
		repaint();
	}
	//</editor-fold>

	/**
	 * Tool 20 (adjust virtual runs, drag regatta lines and marks): a press takes the handle under
	 * the mouse, dragging moves it.
	 */
	private static final class HandleTool extends Tool {
		private Object held = null;
		private GeoPoint previous;

		HandleTool(MapView mapView) {
			super(mapView);
		}

		public void apply() {
			GeoPoint m = mapView.toMap(mapView.mouseX, mapView.mouseY);
			double tolerance = mapView.toleranceScreen * mapView.scale;
			previous = m;
			held = null;
			// Virtual runs are tested before course steps, and the first hit wins.
			ArrayList runs = new ArrayList(mapView.model.getChannel("virtualRun").items);
			for (int i = 0; i < runs.size() && held == null; i++) {
				SegmentEditor editor = new SegmentEditor(mapView.projection, (VirtualRun) runs.get(i));
				if (editor.hitTest(m, tolerance))
					held = editor;
				else
					editor.shape.removeChangeListener(editor);
			}
			ArrayList steps = new ArrayList(mapView.model.getChannel("steps").items);
			for (int i = 0; i < steps.size() && held == null; i++) {
				Object item = steps.get(i);
				// A Marker with radius 0 and no layer, because isNear only compares the distance
				// with the tolerance.
				Hoverable handle = item instanceof MarkBase
					? new Marker(mapView.projection, (MarkBase) item, 0, null)
					: new BoundaryDragger(mapView.projection, (Course) item);
				if (handle.isNear(m, tolerance))
					held = handle;
			}
		}

		public void move(double x, double y) {
			if (held == null)
				return;
			// The x and y arguments are ignored; the delta is taken between mouse map points.
			GeoPoint m = mapView.toMap(mapView.mouseX, mapView.mouseY);
			double dx = m.getX() - previous.getX();
			double dy = m.getY() - previous.getY();
			if (held instanceof SegmentEditor)
				((SegmentEditor) held).moveHandle(dx, dy, m, null);
			else
				((Hoverable) held).drag(dx, dy, previous, null);
			previous = m;
			mapView.repaint();
		}

		public void cancel() {
			if (held instanceof SegmentEditor)
				((SegmentEditor) held).shape.removeChangeListener((SegmentEditor) held);
			else if (held != null)
				// a moved step: the ranking and the step details read the course again
				mapView.model.getChannel("steps").fireStateChanged();
			held = null;
		}

		public String toString() {
			return Messages.get("adjustVirtualRun");
		}
	}
}
