/*
 * Parses the file with SAX on the calling thread, acting on start tags only; each change to the
 * model is handed to TrackImporter.runOnEventThread rather than made from the parser thread.
 */
package unnamed;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loader of regatta files (.regatta, written by RegattaSaver). A full regatta replaces the course
 * (channel "steps"); a file of marks only adds its marks. Mark type 2 is a StarboardBuoy, 3 a
 * DownwindBuoyMark; other types are skipped.
 */
public final class RegattaLoader implements FileLoader {
	private RaceModel model;

	public RegattaLoader(RaceModel model) {
		this.model = model;
	}

	public final void load(File file) {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(file, new DefaultHandler() {
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					Positioned step = null;
					if (qName.equalsIgnoreCase("regatta")) {
						// Only the exact text "true" keeps the existing course; a missing
						// attribute or "TRUE" clears it.
						if (!"true".equals(attributes.getValue("marksOnly"))) {
							TrackImporter.runOnEventThread(new Runnable() {
								public void run() {
									model.clearChannel("steps");
								}
							});
						}
					} else if (qName.equalsIgnoreCase("mark")) {
						// Missing coordinates default to 0; Anchor takes longitude first, then
						// latitude.
						Anchor position = new Anchor(VirtualRunLoader.number(attributes, "lon", 0),
								VirtualRunLoader.number(attributes, "lat", 0), 0);
						// The default -1 matches neither 2 nor 3, so a mark without a type adds
						// nothing.
						int type = (int) VirtualRunLoader.number(attributes, "type", -1);
						if (type == 2) step = new StarboardBuoy(position, model.headingView);
						else if (type == 3) step = new DownwindBuoyMark(position, model.headingView);
					} else if (qName.equalsIgnoreCase("line")) {
						Course line = new Course(new Anchor(VirtualRunLoader.number(attributes, "startLon", 0),
								VirtualRunLoader.number(attributes, "startLat", 0), 0), new Anchor(VirtualRunLoader.number(attributes,
								"endLon", 0), VirtualRunLoader.number(attributes, "endLat", 0), 0));
						if (attributes.getValue("name") != null) line.name = attributes.getValue("name");
						step = line;
					}
					if (step != null) {
						// Copied to a final local because the anonymous Runnable can capture only
						// final variables.
						final Positioned added = step;
						TrackImporter.runOnEventThread(new Runnable() {
							public void run() {
								model.addEvent(added);
							}
						});
					}
				}
			});
		} catch (Exception e) {
			// Any parse or I/O error ends the load; steps handed over before it are not taken
			// back.
			FileSaver.showFileError(file, e);
		}
	}
}
