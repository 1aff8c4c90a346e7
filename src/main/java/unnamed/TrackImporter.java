package unnamed;

import java.awt.Color;
import java.awt.EventQueue;

/**
 * Puts what a loader reads into the RaceModel: tracks into channel "track", waypoints into
 * channel "waypoint" and annotations into channel "annotation". The model is changed on the
 * Swing event thread.
 */
public final class TrackImporter implements TrackListener, PointListener, AnnotationListener {
	/** colours given in turn to the tracks whose file sets none */
	private static final Color[] COLORS = { Color.BLUE, Color.RED, new Color(0, 150, 0), Color.MAGENTA,
			Color.ORANGE, Color.CYAN, Color.DARK_GRAY, Color.PINK };
	private RaceModel model;

	public TrackImporter(RaceModel model) {
		this.model = model;
	}

	/**
	 * Registers a new importer for model on every listener list of the dispatcher, and returns
	 * the dispatcher.
	 */
	public static TrackDispatcher attach(TrackDispatcher dispatcher, RaceModel model) {
		TrackImporter importer = new TrackImporter(model);
		dispatcher.addTrackListener(importer);
		dispatcher.addPointListener(importer);
		dispatcher.addAnnotationListener(importer);
		return dispatcher;
	}

	public final void trackAdded(final Track track) {
		// The statistics are computed on the calling thread, before the track reaches the model.
		track.updateStatistics();
		runOnEventThread(new Runnable() {
			public void run() {
				// Track.color is the constant Color.BLUE until the file sets a colour
				if (track.color == Color.BLUE)
					track.color = COLORS[model.getChannel("track").items.size() % COLORS.length];
				model.addEvent(track);
			}
		});
	}

	public final void pointReceived(final Waypoint point) {
		runOnEventThread(new Runnable() {
			public void run() {
				model.getChannel("waypoint").add(point);
			}
		});
	}

	public final void annotationReceived(final Annotation annotation) {
		runOnEventThread(new Runnable() {
			public void run() {
				model.getChannel("annotation").add(annotation);
			}
		});
	}

	/**
	 * Runs the job now on the event thread, or waits for the event thread to run it.
	 */
	public static void runOnEventThread(Runnable job) {
		if (EventQueue.isDispatchThread()) {
			job.run();
			return;
		}
		try {
			// invokeAndWait blocks until the job has run, so the loader goes on only once the
			// model holds the item.
			EventQueue.invokeAndWait(job);
		} catch (Exception e) {
			// A job that fails or is interrupted is printed, and the loader goes on.
			e.printStackTrace();
		}
	}
}
