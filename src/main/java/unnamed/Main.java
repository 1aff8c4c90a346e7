package unnamed;

import javax.swing.SwingUtilities;

/**
 * Starts the program: builds the application model (which creates the race model, the loaders and
 * the savers), the time model shared by every view, and the main window. The flags choose what
 * the menus and windows offer.
 */
public class Main {
	/** shows the items that send maps to the server, and the Google menu */
	public static boolean mapServerEnabled = true;
	/** shows the button that sends a virtual run to the server */
	public static boolean serverEnabled = true;
	/** hides the HTML report buttons */
	public static boolean htmlHidden = false;

	public static void main(String[] args) {
		// The Swing objects are built on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				LayoutModel layoutModel = new LayoutModel();
				ChartView chartView = new ChartView();
				// Must be set before MainWindow, so that time-zone changes from the menus reach
				// the chart view. During LayoutModel's constructor, tracker is still unset.
				layoutModel.raceModel.tracker = chartView;
				new MainWindow(layoutModel, chartView);
			}
		});
	}
}
