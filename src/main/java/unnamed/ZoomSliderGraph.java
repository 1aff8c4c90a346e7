package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider that sets the selection of the chart view to a window around the cursor: its value
 * is the width of the window in percent of the whole span (0 clears the selection).
 */
public class ZoomSliderGraph extends Graph implements ChangeListener {
	private ChartView view;

	private JSlider slider;

	public ZoomSliderGraph(AppContext context, RaceModel model, ChartView view) {
		super(context);
		this.view = view;
		// Range 0..100, starting at 0, so there is no selection at first.
		slider = new JSlider(0, 100, 0);
		slider.setOpaque(false);
		slider.addChangeListener(this);
		add(slider);
	}

	public void updateContent() {
		// Called on layout: the slider fills the width less 10 px margins and is centred
		// vertically.
		slider.setBounds(10, getHeight() / 2 - 10, Math.max(0, getWidth() - 20), 20);
	}

	public void paintChart(Graphics2D g) {
		g.setColor(Color.black);
		g.drawString("Zoom: " + slider.getValue() + "%", 10, getHeight() / 2 - 15);
	}

	public void stateChanged(ChangeEvent e) {
		// Multiplying before dividing keeps small percentages from rounding to 0. Example: span
		// 600000 ms at 50% gives 150000 ms each side, a 300 s window. A very short span can still
		// give 0 and clear the selection.
		long half = view.getSpan() * slider.getValue() / 200;
		long cursor = view.getCursorTime().getTime();
		if (half == 0) {
			view.clearSelection();
		} else {
			// The window is centred on the cursor and not clipped to the span here.
			view.setSelectionStart(cursor - half);
			view.setSelectionEnd(cursor + half);
		}
		repaint();
	}
}
