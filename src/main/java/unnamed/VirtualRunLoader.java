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
				public void startElement(String uri, String localName, String qName, Attributes a) {
					if (!qName.equalsIgnoreCase("virtualRun")) return;
					final VirtualRun run = new VirtualRun(new Anchor(number(a, "startLon", 0), number(a, "startLat", 0), 0),
							new Anchor(number(a, "endLon", 0), number(a, "endLat", 0), 0));
					if (a.getValue("name") != null) run.name = a.getValue("name");
					run.setWidth(number(a, "width", run.width));
					run.startTime = (long) number(a, "startTime", -1);
					run.finishTime = (long) number(a, "finishTime", -1);
					run.timeBoundsEnabled = "true".equals(a.getValue("timeBounds"));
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

	public static double number(Attributes a, String name, double missing) {
		String v = a.getValue(name);
		return v == null || v.length() == 0 ? missing : Double.parseDouble(v);
	}
}
