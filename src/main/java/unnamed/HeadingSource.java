package unnamed;

import java.awt.Component;
import java.util.ArrayList;

/**
 * Wind direction set by the user, the same everywhere; heading is in radians. The attached views
 * are repainted when it changes.
 */
public class HeadingSource extends WindWeighting {
	public double heading = 0;
	private ArrayList views = new ArrayList();

	public void attachView(Component view) {
		// A view is kept only once, so attaching it again does not repaint it twice.
		if (!views.contains(view))
			views.add(view);
	}

	public void setHeading(double heading) {
		this.heading = heading;
		for (int i = 0; i < views.size(); i++) {
			((Component) views.get(i)).repaint();
		}
		fireStateChanged();
	}

	public double expectedDirection(double lat, double lon, long time) {
		// The stored radians are returned in degrees, the same at every place and time. For
		// example, π/2 gives 90.
		return Math.toDegrees(heading);
	}
}
