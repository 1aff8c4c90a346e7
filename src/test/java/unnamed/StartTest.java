/*
 * Starts the main window on the event thread, as Main does, after clearing the preferences and
 * accepting the licence. A security manager turns any exit request made off the event thread into
 * a flag and a SecurityException. A fresh start must show the window from the event thread, leave
 * proxyNumber at 1, and build the graph grid and the menus. Preference values past the trial's
 * limits must instead end the start with an exit request.
 */
package unnamed;

import static org.junit.Assert.*;

import java.security.Permission;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The start as Main does it, from fresh preferences behind an accepted licence, and the trial check.
 */
public class StartTest {
	/**
	 * Written from other threads and read by the test thread, hence volatile.
	 */
	private volatile boolean exitCalled, shownOffTheEventThread;
	private MainWindow window;

	@Before
	public void freshPreferences() throws Exception {
		MainWindow.prefs.clear();
		MainWindow.prefs.putBoolean("licenceAccepted", true);
		System.setSecurityManager(new SecurityManager() {
			// Allowing every other permission keeps the manager from blocking the rest of the
			// start.
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				if (SwingUtilities.isEventDispatchThread())
					return; // JFrame.setDefaultCloseOperation asks too
				exitCalled = true;
				throw new SecurityException("exit");
			}
		});
	}

	@After
	public void closeAll() {
		// The manager is removed before the windows are disposed, so the disposal and later tests
		// run without it.
		System.setSecurityManager(null);
		MainWindowFixture.disposeAll();
	}

	private void start() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { // as Main does it, noting the thread that shows the frame
				LayoutModel layout = new LayoutModel();
				layout.raceModel.tracker = new ChartView();
				// The override records whether setVisible was ever called off the event thread;
				// the OR keeps a single such call flagged.
				window = new MainWindow(layout, layout.raceModel.tracker) {
					public void setVisible(boolean b) {
						shownOffTheEventThread |= !SwingUtilities.isEventDispatchThread();
						super.setVisible(b);
					}
				};
			}
		});
		MainWindowFixture.closeRegistrationDialog();
		// Waits up to about 3 s for the window to show or for an exit to be requested.
		for (int i = 0; i < 30 && !window.isVisible() && !exitCalled; i++)
			Thread.sleep(100);
	}

	@Test
	public void freshStartShowsTheMainWindowWithFiveGraphPanels() throws Exception {
		start();
		assertFalse(exitCalled);
		assertTrue(window.isVisible());
		assertFalse(shownOffTheEventThread);
		// A first start on cleared preferences leaves proxyNumber at 1.
		assertEquals(1, MainWindow.prefs.getInt("proxyNumber", 0));

		java.util.List grids = new java.util.ArrayList();
		MainWindowFixture.collect(window.getContentPane(), GraphGrid.class, grids);
		GraphGrid grid = (GraphGrid) grids.get(0);
		String[] names = { "2D - UTM Projection", "Speedgraph", "Polar Plot", "Acceleration Arrow", "Weathervane" };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], grid.getGraph(i).context.getName());

		JMenuBar bar = window.getJMenuBar();
		// JMenu.getItem returns null for separators, so only real items are required to have text.
		assertTrue(bar.getMenuCount() >= 8);
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++)
				if (menu.getItem(j) != null)
					assertFalse(menu.getItem(j).getText(), menu.getItem(j).getText().isEmpty());
		}
		assertEquals(Messages.get("softwareName"), "GPS Track Analyser");
	}

	@Test
	public void trialPastItsLaunchesEndsTheStart() throws Exception {
		// With proxyNumber at 90 the start must end in an exit request.
		MainWindow.prefs.putInt("proxyNumber", 90);
		start();
		assertTrue(exitCalled);
	}

	@Test
	public void trialPastItsDaysEndsTheStart() throws Exception {
		// curseur is set 61 days back: 61 × 24 × 3600 × 1000 ms before now.
		MainWindow.prefs.putLong("curseur", System.currentTimeMillis() - 61L * 24 * 3600 * 1000);
		start();
		assertTrue(exitCalled);
	}
}
