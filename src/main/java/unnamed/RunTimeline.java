/*
 * Declares what a run timeline offers: adding tracks, playback control such as reset, stop, pause,
 * resume and speed, descriptive text, start, end and cursor times, and conversion between dates
 * and millisecond offsets relative to a PlaybackTarget.
 */
package unnamed;

import java.util.Date;

public interface RunTimeline {

	public abstract void addTrack(Track track);

	public abstract void reset();

	public abstract void stop();

	public abstract void pause();

	public abstract void resume();

	public abstract String getName();

	public abstract String getDescription();

	public abstract String getStatus();

	public abstract String getLabel();

	public abstract Date getStartTime();

	public abstract Date getEndTime();

	public abstract Date getCursorTime();

	public abstract Date getCurrentTime();

	public abstract Date clampToRun(Date time);

	/**
	 * timeAt and dateAt share one signature, each taking a PlaybackTarget and a millisecond offset
	 * and returning a Date.
	 */
	public abstract Date timeAt(PlaybackTarget timeSource, long offsetMs);

	public abstract Date dateAt(PlaybackTarget timeSource, long offsetMs);

	public abstract void addListener(PlaybackListener listener);

	public abstract void seekTo(long ms);

	public abstract void setCurrentTime(long ms);

	public abstract void setTargetTime(PlaybackTarget timeSource, long date);

	public abstract long offsetOf(PlaybackTarget timeSource, long date);

	public abstract long durationOf(PlaybackTarget timeSource, long offset);

	public abstract void setSpeed(double speed);

	public abstract double getSpeed();

	public abstract boolean isActive(PlaybackTarget timeSource, long date);

	public abstract String getTitle();

	public abstract String getSummary();

	public abstract long getDuration();

	public abstract long getOffset();

	/**
	 * The range is given as two longs together with the PlaybackTarget they refer to.
	 */
	public abstract void setRange(PlaybackTarget timeSource, long start, long end);

}
