/*
 * Each test gets cleared preferences, a StandInServer on a free port whose address is stored as
 * the proxy, and a LayoutModel whose race model tracks a new ChartView; the proxy is cleared and
 * the server stopped afterwards. The tests check the OSM tile formulas at zoom 13 and 5, the tiles
 * fetched for a track both around its points and over its whole bounding box, a round trip of two
 * maps through a .maps file, and that the credits dialog opens when IconResources cannot be
 * loaded. Tile requests go through the proxy to the local server, whose tiles are 256 pixels wide.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.JDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * Map images: the OSM tile maths, the OSM tiles of the tracks drawn by the stand-in server (reached
 * through the proxy setting), and a .maps file saved and loaded back.
 */
public class MapImageTest {
	private StandInServer server;
	private LayoutModel layout;

	@Before
	public void startStandIn() throws Exception {
		MainWindow.prefs.clear();
		// Port 0 lets the system pick a free port, which getPort then reports for the proxy
		// setting.
		server = new StandInServer(0);
		server.start();
		ProxySettingsDialog.store("127.0.0.1", "" + server.getPort()); // Settings > proxy
		layout = new LayoutModel();
		layout.raceModel.tracker = new ChartView();
	}

	@After
	public void stopStandIn() {
		// Empty host and port clear the proxy so later tests do not go to a server that has
		// stopped.
		ProxySettingsDialog.store("", "");
		server.stop();
	}

	@Test
	public void osmTileMaths() {
		layout.setOsmSize("osmSize3");
		assertEquals(13, layout.zoom());
		// At zoom 13 there are 8192 columns: (5 + 180) / 360 · 8192 = 4209.78, floored to 4209,
		// and lonOfTile(4209) = 4209 / 8192 · 360 − 180 = 4.9658203125, the column's west edge.
		assertEquals(4209, LayoutModel.tileX(5.0, 13));
		assertEquals(2997, LayoutModel.tileY(43.4, 13));
		assertEquals(4.9658203125, LayoutModel.lonOfTile(4209, 13), 1e-12);
		assertEquals(5.009765625, LayoutModel.lonOfTile(4210, 13), 1e-12);
		assertEquals(43.42101, LayoutModel.latOfTile(2997, 13), 1e-5);
		// Row 0's north edge is the top of the Mercator square, 85.0511°; at zoom 5 the equator is
		// the north edge of row 16, so latitude 0.001 falls in row 15.
		assertEquals(85.0511288, LayoutModel.latOfTile(0, 5), 1e-7);
		assertEquals(0, LayoutModel.latOfTile(16, 5), 1e-12);
		assertEquals(16, LayoutModel.tileX(0, 5));
		assertEquals(15, LayoutModel.tileY(0.001, 5));
		// each tile holds its points: south edge < lat <= north edge
		assertTrue(LayoutModel.latOfTile(2998, 13) < 43.4 && 43.4 <= LayoutModel.latOfTile(2997, 13));
	}

	@Test
	public void osmTilesOfTheTracksCoverTheTrack() throws Exception {
		Track track = new Track(60000);
		// Longitude runs 5.000–5.020 and latitude 43.400–43.430, crossing column edge 5.0098 near
		// point 10 and row edge 43.421 near point 14, so three tiles hold the points.
		for (int i = 0; i <= 20; i++) // crosses a tile column and then a tile row at zoom 13
			track.addPoint(new TrackPoint(5 + i * 0.001, 43.40 + i * 0.0015, 0, new Date(1600000000000L + i * 5000L)));
		track.updateStatistics();
		layout.raceModel.addEvent(track);
		layout.setOsmSize("osmSize3");

		// false asks for tiles under the points only; waitForMaps(3) expects exactly those three
		// tiles.
		layout.mapOsmTracks(false); // OSM > mapOsmTracks
		ArrayList maps = waitForMaps(3);
		for (int i = 0; i < track.size(); i++) {
			TrackPoint p = track.getPoint(i);
			boolean covered = false;
			for (int m = 0; m < maps.size(); m++) {
				MapImage map = (MapImage) maps.get(m);
				// A point counts as covered when a tile's longitude span holds it and the tile's
				// start latitude falls in the same row as the point.
				covered |= map.start.x <= p.longitude && p.longitude <= map.end.x
					&& LayoutModel.tileY(map.start.y, 13) == LayoutModel.tileY(p.latitude, 13);
			}
			assertTrue("point " + i, covered);
		}
		for (int m = 0; m < maps.size(); m++)
			assertEquals("the stand-in's tile", 256, ((MapImage) maps.get(m)).image.getIconWidth());

		// Emptying the map channel first makes the next count start from zero.
		layout.clearMaps();
		// The bounding box spans columns 4209–4210 and two rows, so the full request gives 2 × 2 =
		// 4 tiles, one more than the points touch.
		layout.mapOsmTracks(true); // OSM > mapOsmTracksFull: every tile of the box, 2 x 2
		assertEquals(4, waitForMaps(4).size());
	}

	@Test
	public void aMapsFileSavedAndLoadedBack() throws Exception {
		File dir = Files.createTempDirectory("maps").toFile();
		File picture = new File(dir, "plan.png");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
		// A 40 × 20 picture labelled harbour, whose reloaded image must be 40 wide again.
		MapImage plan = new MapImage(picture, 0, 10, 40, 10, new Anchor(5, 43.4, 0), new Anchor(5.01, 43.4, 0), 50);
		plan.label = "harbour";
		layout.mapLoader.addMap(plan);
		URL url = new URL("http://a.tile.openstreetmap.org/13/4209/2997.png");
		MapImage tile = new MapImage(url, 0, 128, 256, 128, new Anchor(4.9658203125, 43.405, 0),
			new Anchor(5.009765625, 43.405, 0), 50);
		tile.label = url.toString();
		layout.mapLoader.addMap(tile);
		File file = new File(dir, "two.maps");
		layout.mapSaver.writeTo(file); // Maps > saveMaps

		layout.clearMaps();
		assertEquals(0, layout.raceModel.getChannel("map").items.size());
		layout.mapLoader.load(file); // Maps > loadMap
		ArrayList maps = layout.raceModel.getChannel("map").items;
		assertEquals(2, maps.size());
		MapImage[] before = { plan, tile };
		for (int i = 0; i < 2; i++) {
			MapImage a = before[i], b = (MapImage) maps.get(i);
			assertEquals(a.label, b.label);
			assertEquals(a.image.getIconWidth(), b.image.getIconWidth());
			// A delta of 0 requires every position and anchor value to come back from the file
			// exactly.
			assertArrayEquals(new double[] { a.x, a.y, a.width, a.height, a.start.x, a.start.y, a.end.x, a.end.y },
				new double[] { b.x, b.y, b.width, b.height, b.start.x, b.start.y, b.end.x, b.end.y }, 0);
		}
		assertEquals(40, ((MapImage) maps.get(0)).image.getIconWidth());
		// The tile's image comes back 256 wide, the width of the tiles the local server hands out.
		assertEquals(256, ((MapImage) maps.get(1)).image.getIconWidth());
	}

	@Test
	public void creditsDialogOpensWithoutTheIconClass() throws Exception {
		URL classes = CreativeCommonsDialog.class.getProtectionDomain().getCodeSource().getLocation();
		// With the platform loader as parent, the program's own classes are not found there and
		// are loaded afresh from the class location, so the override can refuse IconResources for
		// the dialog and everything it uses.
		ClassLoader withoutIcons = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader()) {
			protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (name.equals("unnamed.IconResources"))
					throw new ClassNotFoundException(name);
				return super.loadClass(name, resolve);
			}
		};
		// OSM > creativeCommons, in a program built without the icons' class
		JDialog dialog = (JDialog) withoutIcons.loadClass("unnamed.CreativeCommonsDialog").getConstructor().newInstance();
		assertTrue(dialog.isVisible());
		dialog.dispose();
	}

	/**
	 * Polls every 100 ms for up to 10 s, then waits 300 ms more so tiles that arrive late push the
	 * count above the expected one; it returns a copy of the channel's list.
	 */
	private ArrayList waitForMaps(int count) throws InterruptedException {
		DataSet maps = layout.raceModel.getChannel("map");
		for (int i = 0; i < 100 && maps.items.size() < count; i++)
			Thread.sleep(100);
		Thread.sleep(300); // no more than count
		assertEquals(count, maps.items.size());
		return new ArrayList(maps.items);
	}
}
