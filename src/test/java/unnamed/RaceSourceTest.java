/*
 * Tests the live session against an embedded server that setUp reaches by pointing the HTTP proxy
 * system properties at it. The model, chart view and source are then built over one layout. The
 * test posts tracks and a race through DataUploader, looks them up through the source, checks the
 * points and the table, and resets. The session field is static and shared by every instance, so
 * setUp clears it and tearDown resets the source before the properties are cleared and the server
 * stopped.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * The live manager's session with the tracker host, reached through the proxy setting at a
 * stand-in server: devices post their points, a race lists their keys, and the session loads them
 * into the model and the table; uploads go under the session's login.
 */
public class RaceSourceTest {
	private StandInServer server;
	private RaceModel model;
	private RaceSource source;

	@Before
	public void setUp() throws Exception {
		// The preferences are a static field, so clearing them keeps one test's settings from
		// reaching the next.
		MainWindow.prefs.clear();
		server = new StandInServer(0);
		server.start();
		// Both proxy properties are set before any upload, so the connections the code opens go
		// through the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		LayoutModel layout = new LayoutModel();
		model = layout.raceModel;
		ChartView chartView = new ChartView();
		model.tracker = chartView;
		source = new RaceSource(model, chartView, layout);
		// The session is static and could survive from another test; the first assertions expect
		// it unset until findRace succeeds.
		RaceSource.session = null;
	}

	@After
	public void tearDown() {
		source.reset();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	@Test
	public void findsTracksAndARaceByKeyAndResetDropsThem() {
		// Two posts under the same key boat1 add to one track: three points in all, the third at
		// latitude 47.0002.
		DataUploader.sendData("Boat One\n1600000000000;47.0;-2.0;1\n1600000001000;47.0001;-2.0;1\n", 1, "boat1");
		DataUploader.sendData("Boat One\n1600000002000;47.0002;-2.0;1\n", 1, "boat1");
		DataUploader.sendData("Boat Two\n1600000000000;47.0;-2.001;0\n1600000001000;47.0;-2.0012;0\n", 1, "boat2");
		// The race post gives its name, its key, then the keys of its tracks, one a line.
		DataUploader.sendData("Autumn Cup\ncup\nboat1\nboat2\n", 1, "cup");
		RaceTableModel table = new RaceTableModel(source);

		assertFalse(source.findTrack("nobody"));
		assertFalse(source.findRace("nobody"));
		// A track key is not a race: findRace on boat1 fails and leaves the session unset.
		assertFalse(source.findRace("boat1"));
		assertNull(RaceSource.session);

		assertTrue(source.findTrack("boat1"));
		Track one = (Track) model.getChannel("track").items.get(0);
		assertEquals("Boat One", one.name);
		assertEquals(3, one.size());
		assertEquals(47.0002, one.getPoint(2).latitude, 1e-9);
		// 0.0001 degree of latitude in 1 s is about 11.1 m, so the first point's speed is about
		// 11.1 m/s.
		assertEquals(11.1, one.getPoint(0).speed, 0.1);

		assertTrue(source.findRace("cup"));
		assertEquals("Autumn Cup", source.raceName);
		assertEquals("cup", source.raceKey);
		assertEquals("cup", RaceSource.session);
		// Three items: the track found before, plus the race's two, with Boat Two in the last row
		// of the table.
		assertEquals(3, model.getChannel("track").items.size());
		assertEquals(3, table.getRowCount());
		assertEquals("Boat Two", table.getValueAt(2, 0));
		assertEquals(Integer.valueOf(2), table.getValueAt(2, 1));

		// Reset empties the channel, which the table follows, and clears the race name and the
		// static session.
		source.reset();
		assertEquals(0, model.getChannel("track").items.size());
		assertEquals(0, table.getRowCount());
		assertNull(source.raceName);
		assertNull(RaceSource.session);
	}
}
