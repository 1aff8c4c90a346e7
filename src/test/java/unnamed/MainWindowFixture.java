package unnamed;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The start of the main window shared by the tests: the window is made as Main does it, the splash
 * stays 4 s and then the trial registration dialog comes up, which the tests close.
 */
final class MainWindowFixture {
	private MainWindowFixture() {
	}

	/**
	 * Makes the main window on the event thread, the chart view being the tracker of the layout's
	 * model. When layout is null a new LayoutModel and ChartView are made there (window.layoutModel
	 * and window.dataSource).
	 */
	static MainWindow start(final LayoutModel layout, final ChartView chartView) throws Exception {
		// One-element array to carry the window out of the Runnable.
		final MainWindow[] window = new MainWindow[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				LayoutModel layoutModel = layout == null ? new LayoutModel() : layout;
				// The chartView argument is used only when a layout is passed.
				ChartView view = layout == null ? new ChartView() : chartView;
				// The tracker is set before the window is built on the model.
				layoutModel.raceModel.tracker = view;
				window[0] = new MainWindow(layoutModel, view);
			}
		});
		return window[0];
	}

	/** Waits 10 s at most for the registration dialog, asserts that it came and closes it. */
	static void closeRegistrationDialog() throws Exception {
		RegistrationDialog dialog = null;
		// 100 polls of 100 ms give 10 s at most.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof RegistrationDialog && w.isVisible())
					dialog = (RegistrationDialog) w;
		}
		assertNotNull("registration dialog", dialog);
		final RegistrationDialog shown = dialog;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				shown.dispose();
			}
		});
	}

	/** Waits 10 s at most until the window is shown, closing the registration dialog when it comes. */
	static void waitUntilShown(MainWindow window) throws Exception {
		for (int i = 0; i < 100 && !window.isVisible(); i++) {
			Thread.sleep(100);
			// The dialog is looked for on every poll, because the window shows only after it.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					for (Window w : Window.getWindows())
						if (w instanceof RegistrationDialog && w.isVisible())
							w.dispose();
				}
			});
		}
	}

	/** Disposes every window (Window.dispose runs on the event thread). */
	static void disposeAll() {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/** Adds c and the components inside it that are of the type to found. */
	static void collect(Component c, Class type, List found) {
		// Depth first, with c itself before its children, so the list follows the order of the
		// component tree.
		if (type.isInstance(c))
			found.add(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, found);
	}
}
