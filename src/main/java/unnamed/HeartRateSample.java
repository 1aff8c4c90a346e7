package unnamed;

import java.util.Date;

/**
 * represents a gpx heart rate timepoint. the track parser assigns it to the
 * point found at its time
 */
public final class HeartRateSample {
	public double bpm;
	public Date time;
	/**
	 * The parent argument is not stored.
	 */
	public HeartRateSample(GpxTrackParser parent, Date time, double bpm) {
		this.bpm = bpm;
		this.time = time;
	}
}
