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
	public HeartRateSample(GpxTrackParser parent, Date dat, double frequency) {
		this.bpm = frequency;
		this.time = dat;
	}
}
