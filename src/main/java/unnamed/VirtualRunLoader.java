/*
 * Parses a .vrun file with SAX. Each virtualRun element becomes a VirtualRun as soon as its start
 * tag is read, and that run is handed to the model on the event thread.
 */
package unnamed;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loader of virtual runs (.vrun, written by VirtualRunWriter): each virtualRun element (name,
 * startLon, startLat, endLon, endLat, width, startTime, finishTime, timeBounds) becomes a VirtualRun
 * of channel "virtualRun".
 */
public final class VirtualRunLoader implements FileLoader {
	private RaceModel model;

	public VirtualRunLoader(RaceModel model) {
		this.model = model;
	}

	public final void load(File file) {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(file, new DefaultHandler() {
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					// The tag is matched by its whole qualified name, ignoring case, so a prefixed
					// virtualRun is skipped.
					if (!qName.equalsIgnoreCase("virtualRun")) return;
					final VirtualRun run = new VirtualRun(new Anchor(number(attributes, "startLon", 0), number(attributes, "startLat", 0), 0),
							new Anchor(number(attributes, "endLon", 0), number(attributes, "endLat", 0), 0));
					if (attributes.getValue("name") != null) run.name = attributes.getValue("name");
					// setWidth recomputes the gates for the new width; a missing width keeps the
					// run's default.
					run.setWidth(number(attributes, "width", run.width));
					run.startTime = (long) number(attributes, "startTime", -1);
					run.finishTime = (long) number(attributes, "finishTime", -1);
					// Only the exact lower-case text true enables the time bounds.
					run.timeBoundsEnabled = "true".equals(attributes.getValue("timeBounds"));
					// Parsing stays on the calling thread; only the change to the model is posted.
					TrackImporter.runOnEventThread(new Runnable() {
						public void run() {
							model.addEvent(run);
						}
					});
				}
			});
		} catch (Exception e) {
			FileSaver.showFileError(file, e);
		}
	}

	public static double number(Attributes attributes, String name, double missing) {
		String value = attributes.getValue(name);
		return value == null || value.length() == 0 ? missing : Double.parseDouble(value);
	}
}
