package unnamed;

import java.io.File;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Loader of GPX files: drives a GpxTrackParser over the file with the JDK SAX parser. It reads
 * the tracks, the waypoints, or both.
 */
public final class GpxLoader extends TrackDispatcher {
	private boolean wantTracks;
	private boolean wantWayPoints;

	public GpxLoader(RaceModel model, boolean wantTracks, boolean wantWayPoints) {
		this.wantTracks = wantTracks;
		this.wantWayPoints = wantWayPoints;
		// With a null model the loader is not attached to an importer.
		if (model != null) TrackImporter.attach(this, model);
	}

	public final void load(File file) {
		try {
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			parser.parse(file, new GpxTrackParser(this, wantTracks, wantWayPoints));
		} catch (Exception e) {
			// Any failure, whether parser setup, I/O or malformed XML, is shown to the user
			// instead of being thrown.
			FileSaver.showFileError(file, e);
		}
	}
}
