/*
 * Turns a GPX document, delivered as SAX callbacks, into TrackPoint, Track, Waypoint and
 * Annotation objects that are handed to a TrackDispatcher. startElement reads attribute values
 * directly. For tags that carry text, it records in pendingField which field the coming text
 * belongs to. characters accumulates that text, and endElement parses it into the matching field,
 * then builds and dispatches an object when a trkpt, trk, wpt or annotation element closes. Parsed
 * values live in instance fields shared across callbacks, so each point is assembled from whatever
 * was last set. Heart-rate samples are buffered for the whole document and attached to points of
 * currentTrack in endDocument.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Walks an XML document via a parser, building TrackPoints, Tracks, or
 * Waypoint instances and dispatching them via TrackDispatcher.
 */
public final class GpxTrackParser extends DefaultHandler {

	/**
	 * Receives finished tracks, waypoints and annotations as their closing tags are seen.
	 */
	private TrackDispatcher dispatcher;
	private Stack tagStack;
	/**
	 * Track the next points are added to; created on each trk start, or lazily by the first point
	 * if points come before any trk.
	 */
	private Track currentTrack = null;
	private TrackPoint currentPoint;

	/**
	 * Values for the point being built; filled by attributes or element text and copied into a new
	 * TrackPoint when trkpt closes.
	 */
	private double lon;
	private double lat;
	private double ele;
	private double speed;
	private double hdop;
	private int satellites;
	private String comments;
	/**
	 * Time of the latest time element inside a track; it starts as the construction instant and is
	 * not reset per point, so a point without its own time keeps the previous one.
	 */
	private Date pointTime = new Date();
	/**
	 * Value pointTime held before its last update; compared against the new time to drop points
	 * that do not move forward.
	 */
	private Date previousTime = null;
	private String trackName = "";
	private long tracksInView;
	/**
	 * Text collected since the most recent start tag; endElement parses it according to
	 * pendingField.
	 */
	private String textBuffer;
	private double waypointLon;
	private double waypointLat;
	private double waypointEle;
	private String waypointName;
	private int color = 0;
	/**
	 * -1 marks that the current point has no wind data; resetPointFields restores this at each
	 * trkpt.
	 */
	private double windDirection = -1;
	private double windSpeed = -1;
	private long annotationTime;
	private String annotationText;

	/**
	 * Code for the field the next end tag should fill from textBuffer; -1 means none, and it is
	 * reset to -1 after every end tag.
	 */
	private int pendingField = -1;

	// 8 while inside a waypoint, 9 while inside a track
	private int containerType = -1;

	/**
	 * When false, points and tracks are still parsed but never added or dispatched.
	 */
	private boolean wantTracks;
	private boolean wantWaypoints;

	/**
	 * True until the first accepted point after each trk ends, letting that point skip the
	 * time-order check.
	 */
	private boolean segmentStart = true;
	private int nGps;
	private long maxNoDataDuration;

	/**
	 * Created in startDocument, so that callback must run before any heart-rate tag is seen.
	 */
	private ArrayList heartRates;

	private boolean activeReplay;

	// =============================================================================

	public GpxTrackParser(TrackDispatcher dispatcher, boolean wantTracks, boolean wantWayPoints) {
		this.dispatcher = dispatcher;
		this.wantTracks = wantTracks;
		this.wantWaypoints = wantWayPoints;
		tagStack = new Stack();
		activeReplay = false;
		// Gives the per-point fields their defaults before any trkpt has been seen.
		resetPointFields();
	}

	// =============================================================================

	private void resetPointFields() {
		hdop = 0;
		satellites = 0;
		speed = 0;
		tracksInView = 0;
		windSpeed = -1;
		windDirection = -1;
	}

	// =============================================================================

	public final void startElement(String namespaceURI, String localName, String qName, Attributes attribs) {
		tagStack.push(qName);
		// Clearing here means only text after the latest opening tag reaches endElement, which for
		// a leaf element is its whole content.
		textBuffer = "";

		if (qName.equalsIgnoreCase("gpx")) {
			// Only a gpx element whose creator attribute equals the marker string, ignoring case,
			// switches on the speed scaling below.
			this.activeReplay = "ActiveReplay".equalsIgnoreCase(attribs.getValue("creator"));
		}

		if (qName.equalsIgnoreCase("gte:gps")) {
			this.speed = Double.parseDouble(attribs.getValue("speed"));
			if (this.activeReplay) {
				// With the flag set, an attribute speed of 36 is stored as 10.
				this.speed = this.speed / 3.6;
			}
		}
		if (qName.equalsIgnoreCase("trkpt")) {
			// Resets hdop, satellites, speed, tracksInView and wind for each point; ele and time
			// are not reset and carry over from the previous point.
			resetPointFields();
			// point attributes
			lon = Double.parseDouble(attribs.getValue("lon"));
			lat = Double.parseDouble(attribs.getValue("lat"));
		}
		if (qName.equalsIgnoreCase("gpsarPro:wind")) {
			windDirection = Double.parseDouble(attribs.getValue("twd"));
			windSpeed = Double.parseDouble(attribs.getValue("tws"));
		}
		if (qName.equalsIgnoreCase("wpt")) {
			containerType = 8;
			if (wantWaypoints) {
				waypointLon = Double.parseDouble(attribs.getValue("lon"));
				waypointLat = Double.parseDouble(attribs.getValue("lat"));
			}
		}
		if (qName.equalsIgnoreCase("gpsarPro:annotation")) {
			// new annotation
			pendingField = 14;
			annotationTime = 0;
			annotationText = "";
		}
		if (qName.equalsIgnoreCase("gpsarPro:annotationContent")) {
			pendingField = 16;
		}
		if (qName.equalsIgnoreCase("gpsarPro:annotationTime")) {
			pendingField = 15;
		}
		// Both speed tag variants share code 17, which endElement parses into speed.
		if (qName.equalsIgnoreCase("nmea:speed")) {
			pendingField = 17;
		}
		if (qName.equalsIgnoreCase("gpxdata:speed")) {
			pendingField = 17;
		}
		if (qName.equalsIgnoreCase("nmea:course")) {
			pendingField = 18;
		}
		if (qName.equalsIgnoreCase("color")) {
			pendingField = 10;
		}
		if (qName.equalsIgnoreCase("time")) {
			pendingField = 0;
		}
		if (qName.equalsIgnoreCase("ele")) {
			pendingField = 1;
		}
		if (qName.equalsIgnoreCase("name")) {
			pendingField = 2;
		}
		if (qName.equalsIgnoreCase("speed")) {
			pendingField = 3;
		}
		if (qName.equalsIgnoreCase("sat")) {
			pendingField = 6;
		}
		if (qName.equalsIgnoreCase("hdop")) {
			pendingField = 4;
		}
		if (qName.equalsIgnoreCase("gpsarPro:comments")) {
			pendingField = 5;
		}
		if (qName.equalsIgnoreCase("gpsarPro:nGPS")) {
			pendingField = 11;
		}
		if (qName.equalsIgnoreCase("gpsarPro:maxNoDataDuration")) {
			pendingField = 12;
		}
		if (qName.equalsIgnoreCase("st:heartRate")) {
			// get heart rate sample... and remember it until a time-point is available.
			double bpm = Double.parseDouble(attribs.getValue("bpm"));
			Date time = TimeFormat.parse(attribs.getValue("time"));
			heartRates.add(new HeartRateSample(this, time, bpm));
		}
		if (qName.equalsIgnoreCase("gpxtpx:hr")) {
			pendingField = 13;
		}
		if (qName.equalsIgnoreCase("gpsarPro:tracksInView")) {
			pendingField = 7;
		}
		if (qName.equalsIgnoreCase("trk")) {
			containerType = 9;
			trackName = "";
			// Track-level values are restored for each track, so they may come before or after its
			// points.
			comments = "";
			// Track-level defaults: one GPS and the application-wide no-data limit, used unless
			// the track's own tags override them.
			nGps = 1;
			maxNoDataDuration = MainWindow.getMaxNoDataDuration();
			currentTrack = new Track(MainWindow.getMaxNoDataDuration());
		}
	}

	// =============================================================================

	public final void endElement(String namespaceURI, String localName, String qName) {
		tagStack.pop();
		switch (pendingField) {
			case 0:
				if (containerType == 9) {
					// Only times inside a track move the point clock; times in metadata or
					// waypoints are ignored here.
					previousTime = pointTime;
					pointTime = TimeFormat.parse(textBuffer);
				}
				break;
			case 1 :
				if (containerType == 8) {
					waypointEle = Double.parseDouble(textBuffer);
				} else {
					ele = Double.parseDouble(textBuffer);
				}
				break;
			case 2 :
				if (containerType == 8) {
					waypointName = textBuffer;
				} else {
					trackName = textBuffer;
					if (this.currentTrack != null) {
						this.currentTrack.setName(this.trackName);
					}
				}
				break;
			case 3 :
				this.speed = Double.parseDouble(textBuffer);
				break;
			case 4 :
				hdop = Double.parseDouble(textBuffer);
				break;
			case 5 :
				comments = textBuffer;
				break;
			case 6 :
				satellites = Integer.parseInt(textBuffer);
				break;
			case 7 :
				tracksInView = Long.parseLong(textBuffer);
				break;
			case 10 :
				color = Integer.parseInt(textBuffer);
				if (currentTrack != null) {
					this.currentTrack.setColor(new Color(this.color));
				}
				break;
			case 11 :
				nGps = Integer.parseInt(textBuffer);
				break;
			case 12 :
				maxNoDataDuration = Long.parseLong(textBuffer);
				break;
			case 13 :
				double bpm = Double.parseDouble(textBuffer);
				// Pairs the bpm with pointTime, the latest time parsed inside a track, which for a
				// per-point extension is that point's own time.
				heartRates.add(new HeartRateSample(this, pointTime, bpm));
				break;
			case 15 :
				annotationTime = Long.parseLong(this.textBuffer);
				break;
			case 16 :
				annotationText = this.textBuffer;
				break;
			case 17 :
				this.speed = Double.parseDouble(textBuffer);
				System.out.println("nmea speed : "+speed);
				break;
			default :
				break;
		}
		pendingField = -1;

		if (qName.equalsIgnoreCase("gpsarPro:annotation")) {
			this.dispatcher.notifyAnnotationListeners(new Annotation(annotationTime, annotationText));
		}
		if (qName.equalsIgnoreCase("trkpt")) {
			if (!wantTracks) {
				return;
			}

			// filter time-dilated points such as duplicates from a previous 
			// segment, or skipping back in time
			if (!segmentStart && previousTime != null && pointTime.getTime() <= previousTime.getTime()) {
				// Example: with previousTime 10:00:05 and pointTime 10:00:05 or earlier, the point
				// is dropped.
				return;
			}
			// Clearing the flag makes every later point in this track subject to the time-order
			// check.
			segmentStart = false;

			currentPoint = new TrackPoint(lon, lat, ele, pointTime);
			currentPoint.speed = speed;
			currentPoint.satellites = satellites;
			currentPoint.hdop = hdop;
			currentPoint.tracksInView = tracksInView;
			currentPoint.windDirection = windDirection;
			currentPoint.windSpeed = windSpeed;
			// points may occur before <trk>..
			if (currentTrack == null) {
				// Lets points appearing before any trk element still be collected.
				currentTrack = new Track(MainWindow.getMaxNoDataDuration());
			}
			currentTrack.addPoint(currentPoint);
		}
		if (qName.equalsIgnoreCase("trk")) {
			segmentStart = true;
			if (!wantTracks) {
				return;
			}

			// Track-level values are applied only when trk closes, so their tags may appear
			// anywhere inside it.
			currentTrack.description = comments;
			currentTrack.numGps = nGps;
			currentTrack.maxNoDataDuration = maxNoDataDuration;

			// A track whose points were all filtered out, or that had none, is not dispatched.
			if (currentTrack.size() > 0) {
				dispatcher.dispatchTrack(currentTrack);
			}
		}
		if (qName.equalsIgnoreCase("wpt")) {
			if (!wantWaypoints) {
				return;
			}
			// Name and elevation are not reset between waypoints, so a waypoint lacking them
			// reuses the previous waypoint's values.
			dispatcher.notifyPointListeners(new Waypoint(waypointLon, waypointLat, waypointEle, waypointName));
		}
	}

	// =============================================================================

	public final void characters(char[] buffer, int start, int length) {
		// the comments tag may be within several buffer reads, must use +=
		textBuffer = textBuffer + new String(buffer, start, length);
	}

	// =============================================================================

	public final void startDocument() {
		// Heart-rate samples are gathered across the whole document and matched to points only in
		// endDocument.
		heartRates = new ArrayList();
	}

	// =============================================================================

	public final void endDocument() {
		if (heartRates.size() == 0) {
			return;
		}
		if (currentTrack != null) {
			double bpm;
			TrackPoint point;
			int index;
			Iterator itr = heartRates.iterator();
			while (itr.hasNext()) {
				HeartRateSample hr = (HeartRateSample) itr.next();
				// assigns samples to points of the new track...
				bpm = hr.bpm;
				// A negative index means no point exists at the sample's time, and that sample is
				// skipped.
				index = currentTrack.indexOfTime(hr.time);
				point = null;
				if (index >= 0) {
					point = currentTrack.pointAt(index);
				}
				if (point != null) {
					point.heartRate = bpm;
				}
			}
			// Statistics are recomputed and listeners notified once, after all samples are
			// assigned.
			currentTrack.updateStatistics();
			currentTrack.fireStateChanged();
		}
	}
}
