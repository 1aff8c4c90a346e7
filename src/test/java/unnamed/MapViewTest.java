package unnamed;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Before;
import org.junit.Test;

/**
 * The 2D map: its two projections, and a track point dragged with the move-points tool.
 */
public class MapViewTest {

	@Before
	public void freshPreferences() throws Exception {
		MainWindow.prefs.clear();
	}

	@Test
	public void utmAndNaiveProjectionsOfKnownPoints() {
		UtmProjection utm = new UtmProjection();
		// the first anchor fixes the zone (31 here, central meridian 3 degrees east)
		GeoPoint eiffel = utm.toGeoPoint(new Anchor(2.2945, 48.8583, 35));
		assertEquals(448251.9, eiffel.getX(), 0.5);
		assertEquals(5411943.8, eiffel.getY(), 0.5);
		GeoPoint onMeridian = utm.toGeoPoint(new Anchor(3, 45, 0));
		// A point on the central meridian has the false easting of 500000 m.
		assertEquals(500000, onMeridian.getX(), 0.01);
		assertEquals(4982950.4, onMeridian.getY(), 0.5);
		// the cursor read-out goes back from the map point to longitude and latitude
		Anchor back = utm.toAnchor(eiffel.getX(), eiffel.getY());
		assertEquals(2.2945, back.x, 1e-7);
		assertEquals(48.8583, back.y, 1e-7);

		// The naive projection passes longitude and latitude through unchanged, so the tolerance
		// is 0.
		BasicProjection naive = new BasicProjection();
		GeoPoint p = naive.toGeoPoint(new Anchor(5.25, 43.4, 0));
		assertEquals(5.25, p.getX(), 0);
		assertEquals(43.4, p.getY(), 0);
		Anchor a = naive.toAnchor(p.getX(), p.getY());
		assertEquals(5.25, a.x, 0);
		assertEquals(43.4, a.y, 0);
	}

	@Test
	public void aDragWithMovePointsMovesTheTrackPoint() {
		LayoutModel layout = new LayoutModel();
		ChartView chartView = new ChartView();
		layout.raceModel.tracker = chartView;
		Track track = new Track(60000);
		for (int i = 0; i < 5; i++)
			track.addPoint(new TrackPoint(5 + i * 0.001, 43.4, 0, new Date(1600000000000L + i * 10000L)));
		track.updateStatistics();
		layout.raceModel.addEvent(track);
		final int[] changes = { 0 };
		track.addChangeListenerAndNotify(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				changes[0]++;
			}
		}, false);

		MapView view = (MapView) new ProjectionGraphFactory(new UtmProjection(), layout.raceModel, chartView, layout,
			new InfoDialog(), new XYAxisFormat(), "2D - UTM Projection").create(null);
		// Without a window the view has no size; fit and the screen conversions need one.
		view.setBounds(0, 0, 400, 300);
		view.fit();
		layout.setTool(1); // Maps > movePoints
		assertTrue(view.tool instanceof MoveTrackPointTool);

		TrackLayer layer = (TrackLayer) view.tracks.get(track);
		// The middle point's position on the map.
		GeoPoint p = layer.pointState(2);
		int sx = view.toScreenX(p.getX(), p.getY()), sy = view.toScreenY(p.getX(), p.getY());
		double before = track.getPoint(1).distance;
		// The press lands 2 px right of the point and 1 px below it, not exactly on it.
		view.mouseMoved(mouse(view, MouseEvent.MOUSE_MOVED, sx + 2, sy + 1));
		view.mousePressed(mouse(view, MouseEvent.MOUSE_PRESSED, sx + 2, sy + 1));
		// The drag ends 28 px right of the press and 41 px above it.
		view.mouseDragged(mouse(view, MouseEvent.MOUSE_DRAGGED, sx + 30, sy - 40));
		view.mouseReleased(mouse(view, MouseEvent.MOUSE_RELEASED, sx + 30, sy - 40));

		// the point lies under the mouse, on the map and in the track
		p = layer.pointState(2);
		// Up to 1 px of rounding between the screen and the map.
		assertEquals(sx + 30, view.toScreenX(p.getX(), p.getY()), 1);
		assertEquals(sy - 40, view.toScreenY(p.getX(), p.getY()), 1);
		TrackPoint moved = track.getPoint(2);
		// Up on the screen is north.
		assertTrue(moved.latitude > 43.4);
		assertEquals(view.cursor.x, moved.longitude, 1e-12);
		assertEquals(view.cursor.y, moved.latitude, 1e-12);
		// the other points stay, the track's values are computed again and its listeners hear it
		assertEquals(43.4, track.getPoint(1).latitude, 0);
		assertEquals(Geometry.distance(track.getPoint(1), moved), track.getPoint(1).distance, 1e-6);
		// Point 1 first lay 0.001° of longitude, about 81 m, from point 2; the drag adds more than
		// 20 m.
		assertTrue(track.getPoint(1).distance > before + 20);
		assertTrue(changes[0] > 0);
	}

	@Test
	public void theMeasuredAngleKeepsItsFirstArmWhenTheMouseMovesOn() {
		LayoutModel layout = new LayoutModel();
		ChartView chartView = new ChartView();
		layout.raceModel.tracker = chartView;
		MapView view = (MapView) new ProjectionGraphFactory(new UtmProjection(), layout.raceModel, chartView, layout,
			new InfoDialog(), new XYAxisFormat(), "2D - UTM Projection").create(null);
		view.setBounds(0, 0, 400, 300);
		// Tool 4 measures an angle.
		layout.setTool(4); // Maps > measureAngle
		// vertex at 100,100, first arm dragged to 300,100, second arm to 100,150 and a press there,
		// then the mouse moves on with the button still down
		view.mousePressed(mouse(view, MouseEvent.MOUSE_PRESSED, 100, 100));
		view.mouseDragged(mouse(view, MouseEvent.MOUSE_DRAGGED, 300, 100));
		view.mouseReleased(mouse(view, MouseEvent.MOUSE_RELEASED, 300, 100));
		view.mouseMoved(mouse(view, MouseEvent.MOUSE_MOVED, 100, 150));
		view.mousePressed(mouse(view, MouseEvent.MOUSE_PRESSED, 100, 150));
		view.mouseDragged(mouse(view, MouseEvent.MOUSE_DRAGGED, 60, 40));
		view.mouseReleased(mouse(view, MouseEvent.MOUSE_RELEASED, 60, 40));

		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
		view.tool.drawOverlay(image.createGraphics(), new Dimension(400, 300), view);
		// the first arm still ends at 300,100, past the arc
		assertEquals(Color.ORANGE.getRGB(), image.getRGB(250, 100));
	}

	private static MouseEvent mouse(MapView view, int id, int x, int y) {
		// One click of button 1, at time 0, with no modifiers.
		return new MouseEvent(view, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
	}
}
