/*
 * Starts the main window with cleared preferences, waits until it shows, and loads a two-point GPX
 * track. It then prints pages 0 and 1 on the event thread into one page-sized image filled with
 * white. Page 0 must exist and page 1 must not. The box around the non-white pixels must start at
 * the imageable corner, span the imageable width and end at the grid's height times the width
 * scale.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileWriter;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > print: PagePrinter prints the main window's graph grid, scaled to the page width, on one
 * page. With no printer here the page is printed into an image.
 */
public class PagePrinterTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Before
	public void freshPreferences() throws Exception {
		MainWindow.prefs.clear();
		MainWindow.prefs.putBoolean("licenceAccepted", true);
	}

	@After
	public void closeAll() {
		// Disposes the main window and any dialog so the next test starts with none open.
		MainWindowFixture.disposeAll();
	}

	@Test
	public void printsTheGraphGridOnOnePageAcrossTheImageableWidth() throws Exception {
		MainWindow window = MainWindowFixture.start(null, null);
		// the splash stays 4 s, then the trial dialog comes up: close it
		MainWindowFixture.waitUntilShown(window);
		final GraphGrid grid = window.layoutModel.graphGrid;
		assertTrue(grid.isShowing());
		File gpx = dir.newFile("a.gpx");
		FileWriter writer = new FileWriter(gpx);
		writer.write("<gpx><trk><name>A</name><trkseg>"
				+ "<trkpt lat=\"47\" lon=\"8\"><time>2026-06-01T10:00:00Z</time><speed>5</speed></trkpt>"
				+ "<trkpt lat=\"47.001\" lon=\"8.001\"><time>2026-06-01T10:00:10Z</time><speed>6</speed></trkpt>"
				+ "</trkseg></trk></gpx>");
		writer.close();
		window.layoutModel.trackLoader.load(gpx);

		final PagePrinter printer = new PagePrinter(grid);
		// The default PageFormat is portrait US Letter with one-inch margins, so the image is 612
		// × 792 and the imageable area starts at 72, 72 and is 468 wide.
		final PageFormat page = new PageFormat();
		final BufferedImage image = new BufferedImage((int) page.getWidth(), (int) page.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		final int[] result = new int[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					Graphics2D g = image.createGraphics();
					g.setColor(Color.WHITE);
					// White fill lets the bounds loop below find every pixel the printer drew.
					g.fillRect(0, 0, image.getWidth(), image.getHeight());
					result[0] = printer.print(g, page, 0);
					// Page 1 is printed onto the same image, so anything it drew would widen the
					// measured bounds.
					result[1] = printer.print(image.createGraphics(), page, 1);
				} catch (Exception e) {
					// run cannot throw checked exceptions, so any exception from print is rethrown
					// unchecked and comes out of invokeAndWait to fail the test.
					throw new RuntimeException(e);
				}
			}
		});
		assertEquals(Printable.PAGE_EXISTS, result[0]);
		assertEquals(Printable.NO_SUCH_PAGE, result[1]);

		// the bounds of what was drawn: the grid scaled to the imageable width
		int left = image.getWidth(), right = -1, top = image.getHeight(), bottom = -1;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if ((image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
		// For example, a 936-pixel-wide grid on the 468-wide imageable area gives a scale of 0.5,
		// and its printed height is half of its height on screen.
		double scale = page.getImageableWidth() / grid.getWidth();
		assertEquals(page.getImageableX(), left, 2);
		assertEquals(page.getImageableX() + page.getImageableWidth(), right, 2);
		assertEquals(page.getImageableY(), top, 2);
		assertEquals(page.getImageableY() + grid.getHeight() * scale, bottom, 3);
	}
}
