package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base of the graphs drawn from the tracks of the model (channel "track") at the times of the chart
 * view: it keeps both and repaints when the tracks change, and when the view changes if it listens
 * to it.
 */
public class TrackGraph extends Graph implements ChangeListener {
	protected RaceModel model;

	protected ChartView view;

	/**
	 * Nothing is listened to until a subclass calls listen.
	 */
	public TrackGraph(AppContext context, RaceModel model, ChartView view) {
		super(context);
		this.model = model;
		this.view = view;
	}

	/**
	 * Listens to the tracks, and to the view too when followView is true. Both call stateChanged
	 * straight away, so the graph calls it once it is made.
	 */
	protected final void listen(boolean followView) {
		if (followView)
			view.addChangeListener(this);
		model.getChannel("track").addChangeListener(this);
	}

	public void stateChanged(ChangeEvent e) {
		// Every change, from the tracks or from the view, only repaints.
		repaint();
	}
}
