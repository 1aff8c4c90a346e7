package unnamed;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Time model shared by every view: the span of all tracks, the playback cursor (with play and
 * pause), the selected range, the range being dragged (preview), relative time and the hour
 * offset of the time zone. Times are timeline milliseconds: absolute times, or in relative time
 * the time since each track's start. ChangeListeners hear every cursor move, PlaybackListeners
 * the selection and time zone changes, ChartListeners the span, preview and mode changes.
 */
public class ChartView extends Broadcaster implements ChangeListener, Runnable {
	/** Milliseconds between two playback steps. */
	public static final int PERIOD = 100;

	/** True once a track with points gives the span. */
	public boolean ready = false;
	/** True while a range is dragged (see pressAt, dragTo, clearDrag). */
	public boolean hasPreview = false;

	/**
	 * Each track appears at most once; addTrack skips a track already listed.
	 */
	private ArrayList tracks = new ArrayList();
	private long startTime = 0;
	private long endTime = 0;
	/**
	 * Cursor time in timeline ms, kept inside startTime..endTime by clamp.
	 */
	private long cursorTime = 0;

	private boolean selection = false;
	private long selectionStart = 0;
	private long selectionEnd = 0;

	private long previewStart = 0;
	private long previewEnd = 0;
	/**
	 * Clamped time where the current drag began.
	 */
	private long pressTime = 0;

	private boolean relativeTime = false;
	private int hourOffset = 0;

	private boolean playing = false;
	private Thread player;

	public ChartView() {
		// The time-zone preference gives the first hour offset; without preferences it stays 0.
		if (MainWindow.prefs != null)
			hourOffset = MainWindow.prefs.getInt("timeZone", 0);
	}

	//<editor-fold defaultstate="collapsed" desc="tracks and span">
	public void addTrack(Track track) {
		// A second add would also register this view twice on the track.
		if (tracks.contains(track))
			return;
		tracks.add(track);
		// The track's own events (points loaded or erased) update the span.
		track.addChangeListenerAndNotify(this, false);
		updateSpan();
	}

	public void removeTrack(Track track) {
		tracks.remove(track);
		track.removeChangeListener(this);
		updateSpan();
	}

	public void stateChanged(ChangeEvent e) {
		updateSpan();
	}

	private static long startOf(Track track) {
		return track.getPoint(0).time.getTime();
	}

	private static long endOf(Track track) {
		return track.getPoint(track.size() - 1).time.getTime();
	}

	/**
	 * Recomputes the span over the tracks that have points, keeps the cursor and the selection
	 * inside it and tells every listener.
	 */
	public synchronized void updateSpan() {
		boolean found = false;
		long start = 0;
		long end = 0;
		for (int i = 0; i < tracks.size(); i++) {
			Track track = (Track) tracks.get(i);
			if (track.size() == 0)
				continue;
			// In relative time every track starts at 0, so the span is 0 to the longest track's
			// length. For example, tracks of 10 and 25 min give 0..1,500,000 ms.
			long s = relativeTime ? 0 : startOf(track);
			long e = relativeTime ? endOf(track) - startOf(track) : endOf(track);
			if (!found || s < start)
				start = s;
			if (!found || e > end)
				end = e;
			found = true;
		}
		// The cursor jumps to the start only when the span first appears; later updates keep it
		// where it is.
		boolean first = found && !ready;
		// ready turns false again once every track is empty. The span is then 0..0 and the cursor
		// clamps to 0.
		ready = found;
		startTime = start;
		endTime = end;
		if (first)
			cursorTime = startTime;
		cursorTime = clamp(cursorTime);
		if (selection) {
			selectionStart = clamp(selectionStart);
			selectionEnd = clamp(selectionEnd);
		}
		// Chart listeners hear the new span before the cursor listeners do.
		fireChartChanged();
		fireStateChanged();
	}

	public Date getStartTime() {
		return new Date(startTime);
	}

	public Date getEndTime() {
		return new Date(endTime);
	}

	/** Length of the span in milliseconds. */
	public long getSpan() {
		return endTime - startTime;
	}

	private long clamp(long t) {
		return Math.max(startTime, Math.min(endTime, t));
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="time of a track">
	/** Timeline time of the absolute time t of a point of the track. */
	public long toPosition(Track track, long t) {
		// A track without points keeps absolute time, even in relative mode.
		if (relativeTime && track.size() > 0)
			return t - startOf(track);
		return t;
	}

	/** Absolute time in the track of the timeline time t (the inverse of toPosition). */
	public long adjustTime(Track track, long t) {
		if (relativeTime && track.size() > 0)
			return t + startOf(track);
		return t;
	}

	public long adjustTime(Track track, Date t) {
		return adjustTime(track, t.getTime());
	}

	/** The timeline time shifted by the hour offset, for display. */
	public Date adjustTime(Date t) {
		// Display shift only. For example, an offset of +2 adds 7,200,000 ms, so 10:00 shows as
		// 12:00.
		return new Date(t.getTime() + hourOffset * 3600000L);
	}

	/** Display time (see adjustTime(Date)) of the absolute time of a point of the track. */
	public Date timeAt(Track track, Date t) {
		return adjustTime(new Date(toPosition(track, t.getTime())));
	}

	public boolean isRelativeTime() {
		return relativeTime;
	}

	/**
	 * Switches between absolute and relative time. The cursor and the selection keep their place
	 * in the first track.
	 */
	public void setRelativeTime(boolean relative) {
		if (relative == relativeTime)
			return;
		long shift = 0;
		// The shift is the first track's start. For example, with a start of 9:00, a cursor at
		// 9:30 becomes 30 min in relative time; switching back adds 9:00 again.
		if (tracks.size() > 0 && ((Track) tracks.get(0)).size() > 0)
			shift = startOf((Track) tracks.get(0));
		if (relative)
			shift = -shift;
		relativeTime = relative;
		// All three times are shifted before updateSpan clamps them to the new span.
		cursorTime += shift;
		selectionStart += shift;
		selectionEnd += shift;
		// A preview in the old time base is dropped.
		hasPreview = false;
		updateSpan();
		firePlaybackChanged();
	}

	public int getHourOffset() {
		return hourOffset;
	}

	/** Hour offset of the displayed times, from the time-zone menu. */
	public void setHourOffset(int hours) {
		hourOffset = hours;
		firePlaybackChanged();
		fireStateChanged();
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="cursor">
	public Date getCursorTime() {
		return new Date(cursorTime);
	}

	/** The cursor time for display (shifted by the hour offset). */
	public Date getNowTime() {
		return adjustTime(getCursorTime());
	}

	public void setPoint(long t) {
		setPoint(t, true);
	}

	/** Moves the cursor; notify false moves it without telling the ChangeListeners. */
	public void setPoint(long t, boolean notify) {
		// A time before the start or after the end lands on that edge.
		cursorTime = clamp(t);
		if (notify)
			fireStateChanged();
	}

	/** Moves the cursor to the absolute time t of a point of the target track. */
	public void seekTo(PlaybackTarget target, long t) {
		// Any other target's time is taken as timeline time already.
		if (target instanceof Track)
			t = toPosition((Track) target, t);
		setPoint(t);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="selection and preview">
	public boolean hasSelection() {
		return selection;
	}

	public long getSelectionStart() {
		return selectionStart;
	}

	public long getSelectionEnd() {
		return selectionEnd;
	}

	public void setSelectionStart(long t) {
		// With no selection, or a start past the end, the selection collapses to t.
		selectionStart = t;
		if (!selection || selectionEnd < t)
			selectionEnd = t;
		selection = true;
		firePlaybackChanged();
		fireStateChanged();
	}

	public void setSelectionEnd(long t) {
		selectionEnd = t;
		// With no selection, or an end before the start, the selection collapses to t.
		if (!selection || selectionStart > t)
			selectionStart = t;
		selection = true;
		firePlaybackChanged();
		fireStateChanged();
	}

	/** Selects the range start..end of absolute times of the target track. */
	public void setRange(Track track, long start, long end) {
		// start and end may come in either order; relative time is applied with this track's
		// start.
		selectionStart = toPosition(track, Math.min(start, end));
		selectionEnd = toPosition(track, Math.max(start, end));
		selection = true;
		firePlaybackChanged();
		fireStateChanged();
	}

	public void clearSelection() {
		selection = false;
		firePlaybackChanged();
		fireStateChanged();
	}

	public long getPreviewStart() {
		return previewStart;
	}

	public long getPreviewEnd() {
		return previewEnd;
	}

	/** A drag starts at t. */
	public void pressAt(long t) {
		// Clamped so a preview can never begin outside the span.
		pressTime = clamp(t);
	}

	/** The drag reached t: the range from the press to t is previewed and selected. */
	public void dragTo(long t) {
		t = clamp(t);
		// A drag to the left of the press works too: the range is ordered.
		previewStart = Math.min(pressTime, t);
		previewEnd = Math.max(pressTime, t);
		hasPreview = true;
		// The preview also becomes the selection, so the range stays after clearDrag.
		selectionStart = previewStart;
		selectionEnd = previewEnd;
		selection = true;
		fireChartChanged();
		firePlaybackChanged();
		fireStateChanged();
	}

	public void clearDrag() {
		// Nothing fires when no drag is shown.
		if (!hasPreview)
			return;
		hasPreview = false;
		fireChartChanged();
		fireStateChanged();
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="play and pause">
	public boolean isPlaying() {
		return playing;
	}

	/** Plays from the cursor (from the start if the cursor is at the end). */
	public synchronized void play() {
		if (playing || !ready)
			return;
		// At the end, play starts over from the start.
		if (cursorTime >= endTime)
			cursorTime = startTime;
		playing = true;
		player = new Thread(this, "playback");
		// A daemon thread, so a running playback does not keep the program alive on exit.
		player.setDaemon(true);
		player.start();
		fireStateChanged();
	}

	public synchronized void pause() {
		if (!playing)
			return;
		// No interrupt is sent; the thread sees playing false after its sleep and ends.
		playing = false;
		fireStateChanged();
	}

	/** Pauses and puts the cursor back at the start. */
	public void stop() {
		pause();
		// startTime is 0 when no track has points.
		setPoint(startTime);
	}

	public void run() {
		while (playing) {
			try {
				Thread.sleep(PERIOD);
			} catch (InterruptedException e) {
				return;
			}
			// Checked again after the sleep, so a pause during it moves the cursor no further.
			if (!playing)
				return;
			// Each step adds PERIOD ms per PERIOD ms of sleep, so playback runs at about real
			// speed.
			long next = cursorTime + PERIOD;
			// end is computed before clamping; the last step lands on endTime and stops playback.
			final boolean end = next >= endTime;
			cursorTime = clamp(next);
			if (end)
				playing = false;
			// Listeners are Swing components, so they are told on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fireStateChanged();
				}
			});
		}
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="listeners">
	public void addPlaybackListener(PlaybackListener listener) {
		// Removing first means a listener added twice is stored once.
		listeners.remove(PlaybackListener.class, listener);
		listeners.add(PlaybackListener.class, listener);
		// A new PlaybackListener is told the current state at once; a chart listener is not.
		listener.onModelChanged(this);
	}

	public void removePlaybackListener(PlaybackListener listener) {
		listeners.remove(PlaybackListener.class, listener);
	}

	public void addChartListener(ChartListener listener) {
		listeners.remove(ChartListener.class, listener);
		listeners.add(ChartListener.class, listener);
	}

	public void removeChartListener(ChartListener listener) {
		listeners.remove(ChartListener.class, listener);
	}

	public void firePlaybackChanged() {
		PlaybackListener[] list = listeners.getListeners(PlaybackListener.class);
		// Listeners are called in reverse order, the last added first.
		for (int i = list.length - 1; i >= 0; i--) {
			list[i].onModelChanged(this);
		}
	}

	public void fireChartChanged() {
		ChartListener[] list = listeners.getListeners(ChartListener.class);
		for (int i = list.length - 1; i >= 0; i--) {
			list[i].onModelChanged(this);
		}
	}
	//</editor-fold>
}
