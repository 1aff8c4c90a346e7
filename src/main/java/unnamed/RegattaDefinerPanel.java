package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The "regatta definer" window: the competitors (the tracks chosen in the list are put into the
 * model's selection, which the ranking uses) and the steps of the course (channel "steps", the
 * marks and lines set on the map with the tool buttons, in course order), which can be removed
 * here.
 */
public final class RegattaDefinerPanel extends JPanel implements ListSelectionListener, ActionListener {
	private MainWindow window;
	private DataSet steps;
	private Selection selection;
	private DataSet tracks;
	private JList trackList;
	private JList stepList;
	private JButton removeButton;
	private JButton clearButton;
	/** Map tools: line, starboard mark, downwind mark, move the steps (LayoutModel.setTool). */
	private static final String[] TOOL_KEYS = {"regattaLine", "starboardBuoy", "downwindBuoy", "moveSteps"};
	/**
	 * Codes passed to LayoutModel.setTool, matched to TOOL_KEYS by index. Both arrays must keep
	 * the same length.
	 */
	private static final int[] TOOLS = {30, 32, 33, 20};
	private JButton[] toolButtons = new JButton[TOOLS.length];

	public RegattaDefinerPanel(MainWindow window, DataSet steps, Selection selection) {
		super(new GridLayout(1, 2));
		this.window = window;
		this.steps = steps;
		this.selection = selection;
		// The competitor list shows the model's track channel, not the steps passed in.
		this.tracks = window.model.getChannel("track");

		JPanel left = new JPanel(new BorderLayout());
		left.setBorder(BorderFactory.createTitledBorder(Messages.get("regattaCompetitors")));
		trackList = new JList(new RunListModel(tracks));
		trackList.setCellRenderer(new TextCellRenderer());
		// Fixed cell sizes: the renderer cannot give a preferred size before it is displayed.
		trackList.setFixedCellWidth(150);
		trackList.setFixedCellHeight(trackList.getFontMetrics(TextCellRenderer.FONT).getHeight());
		trackList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		trackList.addListSelectionListener(this);
		left.add(new JScrollPane(trackList), BorderLayout.CENTER);
		add(left);

		JPanel right = new JPanel(new BorderLayout());
		right.setBorder(BorderFactory.createTitledBorder(Messages.get("regattaSteps")));
		stepList = new JList(new RunListModel(steps));
		right.add(new JScrollPane(stepList), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new GridLayout(0, 2));
		for (int i = 0; i < TOOLS.length; i++) {
			toolButtons[i] = new JButton(Messages.get(TOOL_KEYS[i]));
			toolButtons[i].addActionListener(this);
			buttons.add(toolButtons[i]);
		}
		removeButton = new JButton(Messages.get("removeStep"));
		removeButton.addActionListener(this);
		buttons.add(removeButton);
		clearButton = new JButton(Messages.get("clearSteps"));
		clearButton.addActionListener(this);
		buttons.add(clearButton);
		right.add(buttons, BorderLayout.SOUTH);
		add(right);
	}

	/**
	 * The chosen tracks become the selection (the competitors).
	 */
	public final void valueChanged(ListSelectionEvent e) {
		// Waits for the last event of a drag, so the selection is rebuilt only once.
		if (e.getValueIsAdjusting()) return;
		Object[] chosen = trackList.getSelectedValues();
		// The selection is replaced, not merged: it is cleared, then refilled with exactly the
		// chosen tracks.
		selection.clear();
		for (int i = 0; i < chosen.length; i++)
			selection.add(chosen[i]);
	}

	public final void actionPerformed(ActionEvent e) {
		// Tool buttons only choose the map tool. No step is made here.
		for (int i = 0; i < TOOLS.length; i++)
			if (e.getSource() == toolButtons[i]) window.layoutModel.setTool(TOOLS[i]);
		if (e.getSource() == removeButton) {
			Object[] chosen = stepList.getSelectedValues();
			for (int i = 0; i < chosen.length; i++) {
				// Positioned items are removed through the model. Other entries are taken out of
				// the steps set directly.
				if (chosen[i] instanceof Positioned) window.model.removeEvent((Positioned) chosen[i]);
				else steps.remove(chosen[i]);
			}
		} else if (e.getSource() == clearButton) {
			// Clears the steps set directly, without going through the model.
			steps.clear();
		}
	}
}
