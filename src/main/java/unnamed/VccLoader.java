/*
 * Reads a VCC file with SAX and hands each finished track to dispatchTrack. A CapturedTrack start
 * tag closes the track in progress and opens a new one, each Trackpoint appends one point, and the
 * end of the document closes the last track. The handler's track and lastTime are shared by its
 * callbacks and are reset by newTrack.
 */
package unnamed;

import java.io.File;
import java.util.Date;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loader of VCC files: XML where each CapturedTrack element (attribute name) holds Trackpoint
 * elements with the attributes dateTime (ISO-8601), latitude, longitude (degrees), speed (knots)
 * and heading (degrees). Each CapturedTrack becomes one track; points not later than the
 * previous one are dropped.
 */
public final class VccLoader extends TrackDispatcher {

	public VccLoader(RaceModel model) {
		// With a null model the attach step is skipped.
		if (model != null) TrackImporter.attach(this, model);
	}

	public final void load(final File file) {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(file, new DefaultHandler() {
				private Track track;
				private long lastTime;

				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					// A prefixed name such as vcc:Trackpoint is compared as Trackpoint; without a
					// colon, indexOf gives -1 and the whole name is kept.
					String name = localName(qName);
					if (name.equalsIgnoreCase("CapturedTrack")) {
						dispatch();
						newTrack(attributes.getValue("name"));
					} else if (name.equalsIgnoreCase("Trackpoint")) {
						// A Trackpoint that comes before any CapturedTrack opens a track named
						// after the file.
						if (track == null) newTrack(null);
						Date time = TimeFormat.parse(attributes.getValue("dateTime"));
						// A null time, or one not after lastTime, drops the point; lastTime starts
						// at Long.MIN_VALUE, so the first time of each track passes.
						if (time == null || time.getTime() <= lastTime) return;
						lastTime = time.getTime();
						TrackPoint p = new TrackPoint(number(attributes, "longitude"), number(attributes, "latitude"), 0, time);
						// Missing or empty attributes read as 0 through number; a non-numeric
						// value throws, which ends the parse in the catch below.
						p.speed = number(attributes, "speed") * Nmea0183Loader.KNOT;
						p.heading = number(attributes, "heading");
						track.addPoint(p);
					}
				}

				public void endDocument() {
					dispatch();
				}

				private void newTrack(String name) {
					track = new Track(MainWindow.getMaxNoDataDuration());
					track.setName(name == null || name.length() == 0 ? Nmea0183Loader.baseName(file) : name);
					lastTime = Long.MIN_VALUE;
				}

				private void dispatch() {
					if (track != null) dispatchTrack(track);
					track = null;
				}
			});
		} catch (Exception e) {
			FileSaver.showFileError(file, e);
		}
	}

	private static String localName(String qName) {
		return qName.substring(qName.indexOf(':') + 1);
	}

	private static double number(Attributes attributes, String name) {
		String value = attributes.getValue(name);
		return value == null || value.length() == 0 ? 0 : Double.parseDouble(value);
	}
}
