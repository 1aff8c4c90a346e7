/*
 * Keeps a JSlider with 0 to 1000 steps and the view's cursor in step both ways. Moving the slider
 * sets the view's point. A change in the view moves the slider again, and the updating flag stops
 * that move from being sent back to the view.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider over the time span of the chart view that moves the cursor, with the cursor time
 * written above it.
 */
public class SliderGraph extends Graph implements ChangeListener {
	public static final int STEPS = 1000;

	private ChartView view;

	private JSlider slider;

	private boolean updating = false;

	public SliderGraph(AppContext context, RaceModel model, ChartView view) {
		super(context);
		this.view = view;
		slider = new JSlider(0, STEPS, 0);
		slider.setOpaque(false);
		slider.addChangeListener(this);
		add(slider);
		view.addChangeListener(this);
		updateSlider();
	}

	private void updateSlider() {
		long span = view.getSpan();
		// While updating is set, the slider's own change event is ignored in stateChanged, so this
		// call causes no setPoint.
		updating = true;
		// With a span of 60000 ms and the cursor 15000 ms after the start, the slider goes to 250.
		slider.setValue(span <= 0 ? 0 : (int) ((view.getCursorTime().getTime() - view.getStartTime().getTime()) * STEPS / span));
		updating = false;
	}

	public void updateContent() {
		slider.setBounds(10, getHeight() / 2 - 10, Math.max(0, getWidth() - 20), 20);
	}

	public void paintChart(Graphics2D g) {
		g.setColor(Color.black);
		g.drawString(TimeFormat.formatTime(view.getNowTime().getTime()), 10, getHeight() / 2 - 15);
	}

	public void stateChanged(ChangeEvent e) {
		if (e.getSource() == slider) {
			if (!updating)
				view.setPoint(view.getStartTime().getTime() + view.getSpan() * slider.getValue() / STEPS);
		} else {
			updateSlider();
			repaint();
		}
	}
}
