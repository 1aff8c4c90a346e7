/*
 * Builds a Swing panel with three stacked sections. A time-restriction section uses a checkbox and
 * two dialogs to edit the start, the finish and the enabled flag of the shared VirtualRun. An
 * options section sets the minimum satellite count and maximum HDOP, whose values persist in
 * MainWindow.prefs. A results section holds the command buttons, a ResultsList and one TrackPanel
 * tab per loaded track. The panel observes the DataSet, so tracks added to or removed from it gain
 * or lose a tab and a results entry, and it listens to each track to keep tab titles current.
 * Tracks registered through addTrack get no tab and are removed from the DataSet by the clear and
 * recompute buttons.
 */
package unnamed;


import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel that shows the virtual-run results of the loaded tracks, with an
 * optional time restriction.
 */
public final class VirtualRunPanel extends JPanel implements ActionListener, ItemObserver, ChangeListener, Refreshable {

	/**
	 * Tracks registered through addTrack; addTrackPanel skips them, and clearTracks removes them
	 * from the DataSet.
	 */
	private Vector addedTracks;

	private RaceModel context;
	private JCheckBox restrainBox;
	private JButton clearButton;
	private JButton recomputeButton;
	private JButton htmlButton;
	private JButton sendButton;
	/**
	 * Maximum HDOP as a decimal, equal to the slider value divided by ten, so it ranges from 0.1
	 * to 5.0.
	 */
	private double hdop;
	private JSlider hdopSlider;
	private JLabel hdopLabel;
	private JComboBox minSatsCombo;

	private JTabbedPane trackTabs;
	private ResultsList resultsList;

	/**
	 * Maps each Track to its TrackPanel. Entries are added in addTrackPanel and removed in
	 * removeTrackPanel.
	 */
	private HashMap trackPanels;
	private MainWindow mainWindow;
	private DataSet trackManager;
	/**
	 * Held by reference, so its size and contents follow the DataSet as tracks are added and
	 * removed.
	 */
	private ArrayList tracks; // the track manager's item list
	private VirtualRun virtualRun;
	private ChartView clock;
	private JTextField descriptionField;

	private final JPanel timeRangePanel;
	private final JCheckBox timeBoundsBox;
	private JLabel finishLabel;
	private JLabel startLabel;

	/**
	 * Pickers inside the start and finish dialogs; refresh writes the VirtualRun bounds back into
	 * them.
	 */
	private DateTimePanel startSlider = null;
	private DateTimePanel finishSlider = null;

	private TimeDialog startDialog;
	private TimeDialog finishDialog;

	// =============================================================================
	public VirtualRunPanel(MainWindow mainWindow, RaceModel context,
			VirtualRun virtualRun, DataSet trackManager, ChartView clock) {
		this.trackPanels = new HashMap();
		this.context = context;
		this.resultsList = new ResultsList();
		this.addedTracks = new Vector();
		this.mainWindow = mainWindow;
		this.trackManager = trackManager;
		this.tracks = this.trackManager.items;
		this.virtualRun = virtualRun;
		this.clock = clock;

		descriptionField = new JTextField(Messages.get("descriptionHTML"));

		Box timeSelectionRow, commands;

		timeSelectionRow = Box.createHorizontalBox();
		timeSelectionRow.add(Box.createHorizontalStrut(35));

		minSatsCombo = new JComboBox();
		// The combo holds values 1 to 12 at indexes 0 to 11, and the preference stores the index,
		// so the default index 5 selects 6 satellites.
		for (int i = 1; i <= 12; i++) {
			minSatsCombo.addItem(new Integer(i));
		}

		// The selection is restored before the listener is attached, so restoring it does not
		// write the preference back.
		minSatsCombo.setSelectedIndex(MainWindow.prefs.getInt("minNsats", 5));
		minSatsCombo.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				MainWindow.prefs.putInt("minNsats",
						((JComboBox) event.getSource()).getSelectedIndex());
			}
		});
		// This panel is also an action listener of each option box; actionPerformed ignores such
		// events because their source is not a JButton.
		restrainBox = createOptionBox("restrainToTimeSelectionBox", true, this,
				false);
		timeSelectionRow.add(restrainBox);

		JPanel optionsRow = new JPanel();
		optionsRow.setLayout(new FlowLayout());
		optionsRow.add(createOptionBox("minNsatsBox", true, this, false));
		optionsRow.add(minSatsCombo);
		optionsRow.add(Box.createHorizontalStrut(35));
		optionsRow.add(createOptionBox("maxHdopBox", true, this, false));

		// The slider's integer range 1 to 50 is the HDOP limit in tenths.
		hdopSlider = new JSlider(1, 50, 1);
		hdopSlider.setPreferredSize(new Dimension(70, 15));
		hdopLabel = new JLabel();

		hdopSlider.addChangeListener(new ChangeListener() {
			public final void stateChanged(ChangeEvent event) {
				hdop = ((JSlider) event.getSource()).getValue() / 10.0;
				MainWindow.prefs.putInt("hdopValue", hdopSlider.getValue());
				hdopLabel.setText(Formats.hdopFormat.format(hdop));
			}
		});
		// The listener is attached first, so this change fills hdop and the label; the default of
		// 15 gives an HDOP of 1.5.
		hdopSlider.setValue(MainWindow.prefs.getInt("hdopValue", 15));
		optionsRow.add(hdopSlider);
		optionsRow.add(hdopLabel);
		optionsRow.add(Box.createHorizontalStrut(35));

		Box allOptions = Box.createVerticalBox();
		allOptions.add(optionsRow);
		allOptions.add(timeSelectionRow);

		TitledBorder settingsBorder = BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), Messages
				.get("virtualRunResultsSettings"));
		settingsBorder.setTitleColor(Color.BLUE);
		allOptions.setBorder(settingsBorder);

		Box virtualRuns = Box.createVerticalBox();
		TitledBorder vrResultsBorder = BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(Color.BLUE, new Color(0, 157,
						196)), Messages.get("virtualRunResults"));
		vrResultsBorder.setTitleColor(Color.BLUE);
		virtualRuns.setBorder(vrResultsBorder);

		commands = Box.createHorizontalBox();

		// Without the server option, sendButton stays null, and the identity test in
		// actionPerformed never matches it.
		if (Main.serverEnabled) {
			commands.add(sendButton = new JButton(Messages
					.get("sendVirtualRunToServer")));
			sendButton.addActionListener(this);
		}
		commands.add(recomputeButton = new JButton(Messages
				.get("recomputeAllButton")));
		commands.add(clearButton = new JButton(Messages
				.get("clearCreatedTracks")));
		commands.add(Box.createHorizontalStrut(100));
		descriptionField.setPreferredSize(new Dimension(70, 30));
		commands.add(descriptionField);
		// htmlButton exists only when HTML is not hidden; the two later guards repeat this test
		// because the field is null otherwise.
		if (!Main.htmlHidden) {
			commands.add(htmlButton = new JButton(Messages.get("htmlButton")));
		}

		recomputeButton.addActionListener(this);
		clearButton.addActionListener(this);
		clearButton.setToolTipText(Messages.get("clearCreatedTracksTTT"));
		if (!Main.htmlHidden) {
			htmlButton.addActionListener(this);
		}
		recomputeButton.setToolTipText(Messages.get("recomputeAllButtonTTT"));

		if (!Main.htmlHidden) {
			htmlButton.setToolTipText(Messages.get("htmlButtonTTT"));
		}

		trackTabs = new JTabbedPane();

		virtualRuns.add(commands);
		virtualRuns.add(resultsList);
		virtualRuns.add(trackTabs);

		JPanel timeRestrictionPanel = new JPanel();
		timeRestrictionPanel.setLayout(new BorderLayout());
		timeRestrictionPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(Color.BLUE, Color.BLACK),
				Messages.get("timeRestriction")));
		timeBoundsBox = new JCheckBox(Messages.get("timeBounds"));

		Box startTimeRestrictionBox = Box.createHorizontalBox();
		startLabel = new JLabel();
		JButton setStartTimeButton = new JButton(Messages.get("setTime"));
		startTimeRestrictionBox.add(Box.createHorizontalStrut(10));
		startTimeRestrictionBox.add(new JLabel(Messages
				.get("startTimeRestriction")));
		startTimeRestrictionBox.add(startLabel);
		startTimeRestrictionBox.add(setStartTimeButton);
		startTimeRestrictionBox.add(Box.createHorizontalGlue());

		Box finishTimeRestrictionBox = Box.createHorizontalBox();
		finishLabel = new JLabel();
		JButton setFinishTimeButton = new JButton(Messages.get("setTime"));
		finishTimeRestrictionBox.add(Box.createHorizontalStrut(10));
		finishTimeRestrictionBox.add(new JLabel(Messages
				.get("finishTimeRestriction")));
		finishTimeRestrictionBox.add(finishLabel);
		finishTimeRestrictionBox.add(setFinishTimeButton);
		finishTimeRestrictionBox.add(Box.createHorizontalGlue());

		timeRangePanel = new JPanel();
		timeRangePanel.setLayout(new GridLayout(2, 1));
		timeRangePanel.add(startTimeRestrictionBox);
		timeRangePanel.add(finishTimeRestrictionBox);
		// Keeps virtualRun.timeBoundsEnabled and the visibility of the range panel in step with the
		// checkbox.
		timeBoundsBox.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				virtualRun.timeBoundsEnabled = timeBoundsBox.isSelected();
				timeRangePanel.setVisible(timeBoundsBox.isSelected());
			}
		});

		// setSelected does not fire ActionListeners, so the panel's visibility is set directly on
		// the next line.
		timeBoundsBox.setSelected(virtualRun.timeBoundsEnabled);
		timeRangePanel.setVisible(timeBoundsBox.isSelected());

		timeRestrictionPanel.add(timeBoundsBox, BorderLayout.WEST);
		timeRestrictionPanel.add(timeRangePanel, BorderLayout.CENTER);

		// Each dialog change writes its bound into the VirtualRun and then refreshes both labels.
		TimeChangeListener startTimeListener = new TimeChangeListener() {
			public final void timeChanged(long t) {
				virtualRun.setStartTime(t);
				updateTimeLabels();
			}

		};
		TimeChangeListener finishTimeListener = new TimeChangeListener() {
			public final void timeChanged(long t) {
				virtualRun.setFinishTime(t);
				updateTimeLabels();
			}
		};

		// The labels are filled before the dialogs exist, from whatever times the virtualRun already
		// holds.
		updateTimeLabels();

		// A negative virtualRun time means no bound is set, so the slider starts at the current time.
		startSlider = new DateTimePanel(this.clock, (virtualRun.startTime >= 0) ? virtualRun.startTime : (new Date()).getTime(), startTimeListener);
		startDialog = new TimeDialog(Messages.get("startTimevirtualRun"), startSlider);
		// The dialogs stay hidden until their set-time buttons are pressed.
		startDialog.setVisible(false);

		finishSlider = new DateTimePanel(this.clock, (virtualRun.finishTime >= 0) ? virtualRun.finishTime : (new Date()).getTime(), finishTimeListener);

		finishDialog = new TimeDialog(Messages.get("finishTimevirtualRun"), finishSlider);
		finishDialog.setVisible(false);

		setStartTimeButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				startDialog.setVisible(true);
			}
		});

		setFinishTimeButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				finishDialog.setVisible(true);
			}
		});

		// Sections stack vertically in this order: time restriction, options, results.
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(timeRestrictionPanel);
		this.add(allOptions);
		this.add(virtualRuns);

		// Registration comes last, so only tracks reported afterwards, through itemsAdded or
		// reloadAll, get tabs.
		this.trackManager.addItemObserver(this);
	}

	// =============================================================================

	/**
	 * Resets the time sliders from the virtualRun's time bounds
	 */

	@Override
	public final void refresh() {
		resetSliders();
	}

	// =============================================================================
	public final void updateTimeLabels() {
		// A negative bound means none is set and shows as an empty label.
		startLabel.setText(virtualRun.startTime >= 0 ? new Date(virtualRun.startTime).toString() : "");
		finishLabel.setText(virtualRun.finishTime >= 0 ? new Date(virtualRun.finishTime).toString() : "");
	}

	private void resetSliders() {
		// As in the constructor, a slider with no bound set falls back to the current time.
		startSlider.setTimeMillis((virtualRun.startTime >= 0) ? virtualRun.startTime : (new Date()).getTime());
		finishSlider.setTimeMillis((virtualRun.finishTime >= 0) ? virtualRun.finishTime : (new Date()).getTime());
		updateTimeLabels();
		// Also brings the checkbox and range-panel visibility back in line with the VirtualRun
		// flag.
		timeBoundsBox.setSelected(virtualRun.timeBoundsEnabled);
		timeRangePanel.setVisible(timeBoundsBox.isSelected());
	}

	// =============================================================================
	private JCheckBox createOptionBox(String key, boolean isMsgKey,
			ActionListener actionListener, boolean defaultBool) {
		// The key doubles as the component name, and the prefs listener stores the selection under
		// that name.
		JCheckBox box = new JCheckBox(isMsgKey ? Messages.get(key) : key);
		box.setName(key);
		box.addActionListener(actionListener);
		box.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				MainWindow.prefs.putBoolean(((JCheckBox) event.getSource())
						.getName(), ((JCheckBox) event.getSource())
						.isSelected());
			}
		});
		// The box starts from the saved value; setSelected fires no action events, so neither
		// listener runs here.
		box.setSelected(MainWindow.prefs.getBoolean(key, defaultBool));
		return box;
	}

	// =============================================================================
	// ============================= Accessors =====================================
	// =============================================================================
	public final void addTrack(Track track) {
		// Only records the track, so addTrackPanel will skip it when the DataSet reports it.
		addedTracks.add(track);
	}

	private void clearTracks() {
		for (int i = 0; i < addedTracks.size(); i++) {
			trackManager.remove(addedTracks.get(i));
		}
		// The list is emptied after every track has been removed from the DataSet.
		addedTracks.clear();
	}

	// =============================================================================
	// ============================= Actions =======================================
	// =============================================================================
	public final void actionPerformed(ActionEvent event) {
		// Clearing runs before the empty-list check, so the clear button removes created tracks
		// and then shows the message if no tracks remain.
		if (event.getSource() == clearButton) {
			clearTracks();
		}
		// Only button events can show the no-track message; checkbox events also reach this method
		// and must not.
		if (tracks.size() == 0 && event.getSource() instanceof JButton) {
			MainWindow.showMessage(Messages.get("noTrackLoaded"));
			return;
		}
		if (event.getSource() == recomputeButton) {
			// Created tracks are removed before the loop because they never get a TrackPanel, so
			// trackPanels holds no panel for them.
			clearTracks();
			for (int i = 0; i < tracks.size(); i++) {
				((TrackPanel) trackPanels.get(tracks.get(i))).refresh();
			}
			resultsList.refresh();
		}
		if (event.getSource() == sendButton) {

			// Writes the model into a string buffer, then uploads that text in one call.
			VirtualRunWriter writer = new VirtualRunWriter(mainWindow.model);

			StringWriter strWriter = new StringWriter();

			writer.writeTo(new PrintWriter(strWriter));

			DataUploader.sendData(strWriter.toString(), 3, RaceSource.session);
		}
		if (event.getSource() == htmlButton) {
			showSpeedResults();
		}
	}

	// =============================================================================
	// ============================= Set listeners =================================
	// =============================================================================
	public final void itemsAdded(ItemRangeEvent event) {
		if (event.getSource() == trackManager) {
			// The event range is inclusive at both ends, so first equal to last means one track.
			for (int i = event.first; i <= event.last; i++) {
				addTrackPanel((Track) tracks.get(i));
			}
		}
	}

	// =============================================================================
	private void addTrackPanel(Track track) {
		// display panel only if track has not just been created by this tab
		if (addedTracks.contains(track)) {
			return;
		}
		// The panel is refreshed before it is registered and added to the results list.
		TrackPanel panel = new TrackPanel(this, this.context, this.trackManager, track, virtualRun, this, this.clock);
		trackTabs.add(track.name, panel);
		panel.refresh();
		trackPanels.put(track, panel);
		// Renaming the track then reaches stateChanged, which updates the tab title.
		track.addChangeListener(this);
		this.resultsList.add(panel);
	}

	// =============================================================================
	private void removeTrackPanel(Track track) {
		// Reverses every step of addTrackPanel: tab, change listener, results entry and map entry.
		TrackPanel panel = (TrackPanel) trackPanels.get(track);
		trackTabs.remove(panel);
		track.removeChangeListener(this);
		this.resultsList.remove(panel);
		trackPanels.remove(track);
	}

	// =============================================================================
	public final void itemsRemoving(ItemRangeEvent event) {
		if (event.getSource() == trackManager) {
			for (int i = event.first; i <= event.last; i++) {
				// Reads tracks.get(i), so this relies on the items still being in the list when
				// the call arrives.
				removeTrackPanel((Track) tracks.get(i));
			}
		}
	}

	// =============================================================================
	public final void itemsChanged(ItemRangeEvent event) {
	}

	// =============================================================================
	public final void itemsMoved(ItemRangeEvent event) {
	}

	// =============================================================================
	public final void reloadAll(ItemRangeEvent event) {
		// Adds a panel for every track currently in the DataSet; tracks from addTrack are still
		// skipped.
		if (event.getSource() == trackManager) {
			ArrayList tracks = trackManager.items;
			for (int i = 0; i < tracks.size(); i++) {
				addTrackPanel((Track) tracks.get(i));
			}
		}

	}

	// =============================================================================
	public final void handle(SelectionEvent event) {
		// *** ne fait rien...
	}

	// =============================================================================
	// ================= Track ChangeListener : update tab title ===================
	// =============================================================================
	public final void stateChanged(ChangeEvent event) {
		// The source must be a Track with a panel in trackPanels; its tab title is set to the
		// track's current name.
		Track track = (Track) event.getSource();
		TrackPanel panel = (TrackPanel) trackPanels.get(track);
		trackTabs.setTitleAt(trackTabs.indexOfComponent(panel), track.name);
	}

	// =============================================================================
	private void showSpeedResults() {
		// The page is built in order: header with the description field's text, introduction,
		// results summary, then each competitor's summary.
		String htmlPage = "<html><head><title>"+Messages.get("softwareName")+" -- "+Messages.get("virtualRunSpeedResults")+"</title></head>";
		htmlPage += "<body>"+
				"<table width=100%><tr><td width=5%><td width=15% align=center><p style='font-size:25'>"+Messages.get("softwareName")+"<br/>"+
				"<span style='font-size:30;text-weight:bold;color:blue;'>Virtual Run</span><br/><br/>"+
				"</td><td width=5%> </td><td style='color:red;' align=center><p style='border-width:1;border-style:solid;border-color:orange;font-size:30;font-weight:bold;'><br/>"+this.descriptionField.getText()+"</p><br/></td></tr></table>";

		htmlPage = htmlPage + Messages.get("introPageHTML")+
				"<p style='text-align:center;background:red;color:white;font-size:28;'>"+Messages.get("ridersList")+"</p>";
		// write the round results.
		String trackList="";
		// HashMap iteration order is unspecified, so competitors are not listed in tab order.
		for(Iterator itr=this.trackPanels.values().iterator();itr.hasNext();){
			TrackPanel panel= (TrackPanel)itr.next();

			trackList=trackList+"<br><br>Competitor : <b>"+panel.track.name+"</b><br>"+panel.summary;
		}

		htmlPage = htmlPage+"" + this.resultsList.summary;
		htmlPage = htmlPage
		+"<br><hr><br><p style='text-align:center;background:orange;color:white;font-size:28;'>"+Messages.get("runsExhaustiveList")+"</p>" + trackList;

		htmlPage = htmlPage + "</body></html>";

		// The finished page is passed to FileSaver wrapped in an HtmlFileWriter.
		FileSaver.save(new HtmlFileWriter(htmlPage), 9, true);

	}

	// =============================================================================
	public final void refreshResults() {
		// Recomputes only the results list; the TrackPanels are not refreshed here.
		this.resultsList.refresh();
	}
}
