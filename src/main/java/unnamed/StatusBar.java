package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The bar under the graphs of the main window: the time of the playback cursor (in the chosen
 * time zone), the length of the time selection and the state of the registration.
 */
public class StatusBar extends JPanel implements ChangeListener {
	private ChartView chartView;
	private MainWindow window;
	private JLabel timeLabel = new JLabel();
	private JLabel selectionLabel = new JLabel();
	private JLabel stateLabel = new JLabel();

	public StatusBar(ChartView chartView, MainWindow window) {
		this.chartView = chartView;
		this.window = window;
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEtchedBorder());
		JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 1));
		left.add(timeLabel);
		left.add(selectionLabel);
		add(left, BorderLayout.WEST);
		add(stateLabel, BorderLayout.EAST);
		if (chartView != null)
			chartView.addChangeListener(this);
		// Fills the labels before any event arrives.
		update();
	}

	public void stateChanged(ChangeEvent e) {
		// while a chart is dragged it moves the cursor after this event: read the state afterwards
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				update();
			}
		});
	}

	private void update() {
		if (chartView == null || !chartView.ready) {
			// A single space, not empty text, keeps the labels' height in the bar.
			timeLabel.setText(" ");
			selectionLabel.setText(" ");
		} else {
			// The cursor time in the UTC date-time format.
			timeLabel.setText(TimeFormat.dateTimeFormat.format(chartView.getNowTime()));
			if (chartView.hasSelection())
				selectionLabel.setText("[" + TimeFormat.formatDuration(chartView.getSelectionEnd()
						- chartView.getSelectionStart()) + "]");
			else
				selectionLabel.setText(" ");
		}
		// Without a window this shows unregistered.
		stateLabel.setText(Messages.get(window != null && window.registered ? "registered" : "unregistered")
				+ " " + Messages.get("version") + " ");
	}

	/**
	 * Shows the current state, then repaints.
	 */
	public void repaint() {
		// Swing calls repaint while the fields are being set up, before the labels exist.
		if (stateLabel != null)
			update();
		// Runs after update, so the repaint shows the new text.
		super.repaint();
	}
}
