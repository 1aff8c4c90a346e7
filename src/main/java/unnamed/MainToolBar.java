package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The tool bar of the main window: opens the Tracks window, chooses the layout of the graph panels
 * (stored by GraphGrid in the preference mainPanelConfiguration), plays, pauses and stops the
 * playback, switches between absolute and relative time, and chooses the tool of the map views.
 */
public class MainToolBar extends JToolBar implements ActionListener, ChangeListener {
	private MainWindow window;
	private LayoutModel layout;
	private GraphGrid grid;
	private ChartView chartView;

	private JButton tracksButton = new JButton(Messages.get("tracksDisplay"));
	private JComboBox configurationBox = new JComboBox();
	/**
	 * Play, pause and stop glyphs.
	 */
	private JButton playButton = new JButton("\u25b6");
	private JButton pauseButton = new JButton("\u2016");
	private JButton stopButton = new JButton("\u25a0");
	private JToggleButton relativeButton = new JToggleButton(Messages.get("relativeTime"));
	/** The map tools of the tool box; an item's index is its LayoutModel.setTool number. */
	private static final String[] TOOL_KEYS = { "defaultMode", "moveTRKPTNoHtml", "moveMapNoHtml", "landscapeNoHtml",
		"measureAngleNoHtml", "showDataNoHtml" };
	private JComboBox toolBox = new JComboBox();

	public MainToolBar(MainWindow window, LayoutModel layout, GraphGrid grid) {
		this.window = window;
		this.layout = layout;
		this.grid = grid;
		this.chartView = window.dataSource;
		setFloatable(false);

		tracksButton.addActionListener(this);
		add(tracksButton);
		addSeparator();

		add(new JLabel(Messages.get("panelConfiguration") + " "));
		for (int i = 0; i < GraphGrid.CONFIGURATIONS; i++)
			configurationBox.addItem(GraphGrid.panelCountOf(i) + " " + Messages.get("panels"));
		// Selected before the listener is added, so building the tool bar does not call
		// setConfiguration.
		configurationBox.setSelectedIndex(grid.getConfiguration());
		// Keeps the tool bar from stretching the box.
		configurationBox.setMaximumSize(configurationBox.getPreferredSize());
		configurationBox.addActionListener(this);
		add(configurationBox);
		addSeparator();

		playButton.setToolTipText(Messages.get("play"));
		pauseButton.setToolTipText(Messages.get("pause"));
		stopButton.setToolTipText(Messages.get("stop"));
		relativeButton.setToolTipText(Messages.get("relativeTimeTTT"));
		playButton.addActionListener(this);
		pauseButton.addActionListener(this);
		stopButton.addActionListener(this);
		relativeButton.addActionListener(this);
		add(playButton);
		add(pauseButton);
		add(stopButton);
		addSeparator();
		add(relativeButton);
		addSeparator();

		for (int i = 0; i < TOOL_KEYS.length; i++)
			toolBox.addItem(Messages.get(TOOL_KEYS[i]));
		toolBox.setMaximumSize(toolBox.getPreferredSize());
		toolBox.addActionListener(this);
		add(toolBox);
		// Follows tool changes made elsewhere, so the box shows the current tool.
		layout.addChangeListener(this);

		if (chartView != null)
			chartView.addChangeListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == tracksButton) {
			window.showTracksFrame();
		} else if (source == configurationBox) {
			int configuration = configurationBox.getSelectedIndex();
			// setSelectedIndex in stateChanged also fires this action; the check stops that from
			// setting the same value again.
			if (configuration >= 0 && configuration != grid.getConfiguration())
				grid.setConfiguration(configuration);
		} else if (source == toolBox) {
			int i = toolBox.getSelectedIndex();
			if (i >= 0 && i != layout.tool)
				layout.setTool(i);
		} else if (chartView == null) {
			return;
		} else if (source == playButton) {
			chartView.play();
		} else if (source == pauseButton) {
			chartView.pause();
		} else if (source == stopButton) {
			chartView.stop();
		} else if (source == relativeButton) {
			chartView.setRelativeTime(relativeButton.isSelected());
		}
	}

	/** Enables the playback buttons that fit the state of the time model. */
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() == layout) {
			// a tool of the other menus is not in the box
			int shown = layout.tool >= 0 && layout.tool < TOOL_KEYS.length ? layout.tool : -1;
			if (toolBox.getSelectedIndex() != shown)
				toolBox.setSelectedIndex(shown);
			return;
		}
		// Any other source is the chart view, which is registered only when it exists.
		boolean ready = chartView.ready;
		boolean playing = chartView.isPlaying();
		playButton.setEnabled(ready && !playing);
		pauseButton.setEnabled(ready && playing);
		stopButton.setEnabled(ready);
		relativeButton.setEnabled(ready);
		relativeButton.setSelected(chartView.isRelativeTime());
	}
}
