package unnamed;

import java.io.PrintWriter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A virtual run (item of channel "virtualRun"): a corridor from start to end, width metres wide.
 * handleA-handleAEnd is the start gate and handleB-handleBEnd the finish gate, both across the
 * corridor; they follow the start and end anchors. A run can be restricted to a time span.
 */
public class VirtualRun extends Broadcaster implements Positioned, ChangeListener {
	/**
	 * Shared by all runs and never reset, so default names keep rising, also for loaded runs whose
	 * name is then replaced.
	 */
	private static int count = 0;

	public Anchor start, end;
	public Anchor handleA = new Anchor(), handleAEnd = new Anchor();
	public Anchor handleB = new Anchor(), handleBEnd = new Anchor();
	public String name;
	/** Length from start to end, in metres. */
	public double length;
	/** Width of the corridor, in metres. */
	public double width = 50;
	public boolean finished = true;
	public long startTime = -1, finishTime = -1;
	public boolean timeBoundsEnabled = false;
	public boolean shown = true;
	public ChildFrameManager owner;

	public VirtualRun(Anchor start, Anchor end) {
		this.start = start;
		this.end = end;
		name = "Run " + (++count);
		// Moving either anchor recomputes the gates and length and passes the change on.
		start.addChangeListener(this);
		end.addChangeListener(this);
		updateHandles();
	}

	public String channel() {
		return "virtualRun";
	}

	public void stateChanged(ChangeEvent e) {
		updateHandles();
		fireStateChanged();
	}

	public void setWidth(double width) {
		this.width = width;
		updateHandles();
		fireStateChanged();
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
		fireStateChanged();
	}

	public void setStartTime(long t) {
		startTime = t;
		fireStateChanged();
	}

	public void setFinishTime(long t) {
		finishTime = t;
		fireStateChanged();
	}

	/** Recomputes the length and puts the gates across the corridor at both ends. */
	private void updateHandles() {
		length = Geometry.distance(start.y, start.x, end.y, end.x);
		// Flat approximation at the mean latitude of the two ends.
		double cosLat = Math.cos(Math.toRadians((start.y + end.y) / 2));
		double mPerLat = Math.PI * Geometry.EARTH_RADIUS / 180;
		double mPerLon = mPerLat * cosLat;
		double dx = (end.x - start.x) * mPerLon;
		double dy = (end.y - start.y) * mPerLat;
		double norm = Math.hypot(dx, dy);
		// (px, py) is the unit vector turned 90 degrees left of start to end. A run going north
		// (dx 0, dy > 0) gives px -1, py 0, so handleA lies west of start. A zero-length run falls
		// back to east, putting the gates along a parallel.
		double px = norm == 0 ? 1 : -dy / norm;
		double py = norm == 0 ? 0 : dx / norm;
		// At the poles cosLat is 0; the guard avoids dividing by zero.
		double offLon = mPerLon == 0 ? 0 : px * width / 2 / mPerLon;
		// The gates reach half the width on each side: 25 m for the default 50.
		double offLat = py * width / 2 / mPerLat;
		handleA.set(start.x + offLon, start.y + offLat);
		handleAEnd.set(start.x - offLon, start.y - offLat);
		handleB.set(end.x + offLon, end.y + offLat);
		handleBEnd.set(end.x - offLon, end.y - offLat);
	}

	/**
	 * Writes the run as one virtualRun element of a .vrun file.
	 */
	public void writeTo(PrintWriter pw, boolean newline) {
		// Numbers are written as Java's default double and long text, which VirtualRunLoader reads
		// back with Double.parseDouble.
		pw.print("<virtualRun name=\"" + GpxSaver.escape(name) + "\""
			+ " startLon=\"" + start.x + "\" startLat=\"" + start.y + "\""
			+ " endLon=\"" + end.x + "\" endLat=\"" + end.y + "\""
			+ " width=\"" + width + "\""
			+ " startTime=\"" + startTime + "\" finishTime=\"" + finishTime + "\""
			+ " timeBounds=\"" + timeBoundsEnabled + "\" />");
		if (newline)
			pw.print("\n");
	}

	public String toString() {
		return name;
	}
}
