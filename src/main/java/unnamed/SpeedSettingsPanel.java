/*
 * Builds the speed results panel from two areas. The settings area holds checkboxes, combos and
 * sliders, each restored from MainWindow.prefs and written back when the user changes it. The
 * results area holds buttons and one tab per visible track, each tab being a SpeedResultsSource
 * created with this panel. The panel observes the track DataSet and adds or removes tabs as tracks
 * arrive or leave. It also listens to each track, so hiding, showing or renaming a track updates
 * the tabs. The buttons recompute one or all tabs, open a send dialog for the selected tab, or
 * save its results as an HTML report.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.HashMap;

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
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * La fenetre de settings
 */
public final class SpeedSettingsPanel extends JPanel implements ActionListener, ItemObserver, ChangeListener {
    /**
     * Les distances pre-definies
     */
    private static double[] distancePresets = { 100.0, 250.0, 500.0, 1000.0, 1852.0, 10000.0, 100000.0 };

    /**
     * Les etiquettes correspondantes
     */
    private static String[] distanceLabels = { "100 m", "250 m", "500 m", "1000 m", Messages.translate("nauticalMile"), "10 km", "100 km" };

    /**
     * Les selections par default
     */
    private static boolean[] distanceDefaults = { false, false, true, false, false, false, false, false };

    /**
     * Les checkboxes correspondantes
     */
    private JCheckBox[] distanceBoxes;

    /**
     * Les durees pre-definies
     */
    private static double[] durationPresets = { 1.0, 2.0, 10.0, 20.0, 3600.0, 3600.0 * 6, 3600.0 * 24 };

    /**
     * Les etiquettes corr.
     */
    private static String[] durationLabels = { "1 sec", "2 sec", "10 sec", "20 sec", "1 " + Messages.translate("hour"), "6 " + Messages.translate("hour"),
            "24 " + Messages.translate("hour") + "s", };

    /**
     * Les selections par default
     */
    private static boolean[] durationDefaults = { true, false, true, false, false, false, false, };

    /**
     * Les checkboxes correspondantes
     */
    private JCheckBox[] durationBoxes;

    /**
     * Les alphas pre-definis
     */
    private static double[] alphaPresets = { 250.0, 500.0, 1000.0 };

    /**
     * Les etiquettes corr.
     */
    private static String[] alphaNames = { "Alpha 250", "Alpha 500", "Alpha1000" };

    /**
     * Les selections par default
     */
    private static boolean[] alphaDefaults = { false, false, false };

    /**
     * Les Betas pre-definis
     */
    private static double[] betaPresets = { 4000.0, 6000.0, 8000.0, 10000.0, 12000.0 };

    /**
     * Les etiquettes corr.
     */
    private static String[] betaNames = { "Beta 2km", "Beta 3km", "Beta 4km", "Beta 5km", "Beta 6km" };

    /**
     * Les selections par default
     */
    private static boolean[] betaDefaults = { false, false, false, false, false };

    /**
     * Les checkboxes correspondantes
     */
    private JCheckBox[] alphaBoxes;

    /**
     * Les checkboxes correspondantes
     */
    private JCheckBox[] betaBoxes;

    /**
     * Auto-selection
     */
    private JCheckBox autoSelectBox;

    private JCheckBox dopplerBox;

    private JCheckBox trapezeBox;

    private JCheckBox cubicBox;

    private JCheckBox onePerRunBox;

    private JCheckBox maxHdopBox;

    private JCheckBox minNsatsBox;

    private JButton recomputeAllButton;

    private JButton recomputeOneButton;

    private JButton sendToServerButton;

    private JButton htmlButton;

    /**
     * The hdop slider value divided by ten, so the slider's 1 to 50 range gives 0.1 to 5.0. The
     * slider's listener keeps it in step, and getHdop returns it.
     */
    private double hdop;

    private JSlider hdopSlider;

    /**
     * Range 0 to 35. Each result panel is added as a change listener, so moving the slider reaches
     * every tab directly.
     */
    private JSlider thresholdSlider;

    private JLabel hdopLabel;

    /**
     * Mirrors alphaSlider's value, 25 to 75, and is returned by getAlphaProximity.
     */
    private double alphaProximity;

    /**
     * Mirrors betaSlider's value, 100 to 300, and is returned by getBetaProximity.
     */
    private double betaProximity;

    private JLabel alphaLabel;

    private JSlider alphaSlider;

    private JLabel betaLabel;

    private JSlider betaSlider;

    /**
     * Holds the Integers 1 to 12. The preference stores the selected index, and getMinNsats
     * returns the item.
     */
    private JComboBox minNsatsCombo;

    /**
     * Holds the Integers 1, 2, 3, then 5 to 100 in steps of 5. The preference stores the index,
     * and getNshow returns the item.
     */
    private JComboBox nshowCombo;

    private JLabel thresholdLabel;

    /**
     * Le controle a onglets qui contient les resultats pour chaque track
     */
    private JTabbedPane tabs;

    /**
     * Map les tracks aux panels
     */
    private HashMap panelsByTrack = new HashMap();

    /**
     * Passed to each SpeedResultsSource and used to register it when its tab is created.
     */
    private LayoutModel context;

    /**
     * Le modele associe
     */
    private DataSet trackList;

    /**
     * La liste des tracks
     */
    private ArrayList tracks;

    /**
     * Passed to each SpeedResultsSource created by addTrackPanel.
     */
    public ChartView playback;

    /**
     * Cree la fenetre
     */
    public SpeedSettingsPanel(MainWindow mainWindow, LayoutModel context, DataSet trackChannel, ChartView chartView) {
        // The box arrays are sized from the preset tables before the loops below fill them. Each
        // box then sits at the same index as its preset value, which pairs isDistanceSelected(i)
        // with getDistance(i), and the same holds for durations, alphas and betas.
        distanceBoxes = new JCheckBox[distancePresets.length];

        durationBoxes = new JCheckBox[durationPresets.length];

        alphaBoxes = new JCheckBox[alphaPresets.length];

        betaBoxes = new JCheckBox[betaPresets.length];

        this.context = context;

        trackList = trackChannel;

        // This is the same list object as trackList.items, so the index lookups in itemsAdded and
        // itemsRemoving read the DataSet's current contents.
        this.tracks = trackList.items;

        playback = chartView;

        Box geometryLine = Box.createHorizontalBox();

        // Keys such as dopplerBox serve both as message keys and as preference keys. Among this
        // row's boxes, only onePerRunBox starts checked when no preference is stored.
        geometryLine.add(dopplerBox = createCheckBox("dopplerBox", true, this, false));

        geometryLine.add(Box.createHorizontalStrut(35));

        geometryLine.add(trapezeBox = createCheckBox("trapezeBox", true, this, false));

        geometryLine.add(Box.createHorizontalStrut(35));

        geometryLine.add(cubicBox = createCheckBox("cubicBox", true, this, false));

        geometryLine.add(Box.createHorizontalStrut(35));

        geometryLine.add(Box.createHorizontalStrut(35));

        geometryLine.add(onePerRunBox = createCheckBox("onePerRunBox", true, this, true));

        geometryLine.add(Box.createHorizontalStrut(35));

        minNsatsCombo = new JComboBox();

        // Index i holds the count i + 1, so index 0 is 1 satellite and index 11 is 12.
        for (int i = 1; i <= 12; i++) {
            minNsatsCombo.addItem(new Integer(i));
        }

        // The preference holds an index, not a count. The default index 5 selects 6 satellites,
        // and that is the value getMinNsats returns.
        minNsatsCombo.setSelectedIndex(MainWindow.prefs.getInt("minNsats", 5));

        minNsatsCombo.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                MainWindow.prefs.putInt("minNsats", ((JComboBox) e.getSource()).getSelectedIndex());
            }
        });

        nshowCombo = new JComboBox();

        nshowCombo.addItem(new Integer(1));

        nshowCombo.addItem(new Integer(2));

        nshowCombo.addItem(new Integer(3));

        // Added after 1, 2 and 3, these give 23 items in all: 1, 2, 3, 5, 10, and so on up to 100.
        for (int i = 1; i <= 20; i++) {
            nshowCombo.addItem(new Integer(i * 5));
        }

        // Again an index is restored. The default 3 selects the fourth item, 5, which getNshow
        // returns.
        nshowCombo.setSelectedIndex(MainWindow.prefs.getInt("nshow", 3));

        nshowCombo.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                MainWindow.prefs.putInt("nshow", ((JComboBox) e.getSource()).getSelectedIndex());
            }
        });

        geometryLine.add(new JLabel(Messages.translate("nshow")));

        geometryLine.add(nshowCombo);

        createCheckBox("restrainToTimeSelectionBox", true, this, false);

        JPanel selectionPanel = new JPanel();

        selectionPanel.setLayout(new FlowLayout());

        selectionPanel.add(autoSelectBox = createCheckBox("autoSelect", true, this, false));

        autoSelectBox.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                MainWindow.prefs.putBoolean("autoSelect", ((JCheckBox) e.getSource()).isSelected());
            }
        });

        selectionPanel.add(minNsatsBox = createCheckBox("minNsatsBox", true, this, false));

        selectionPanel.add(minNsatsCombo);

        selectionPanel.add(Box.createHorizontalStrut(35));

        selectionPanel.add(maxHdopBox = createCheckBox("maxHdopBox", true, this, false));

        // Holds tenths of hdop: the listener divides by ten, so a slider value of 15 means 1.5.
        hdopSlider = new JSlider(JSlider.HORIZONTAL, 1, 50, 1);

        hdopSlider.setPreferredSize(new Dimension(70, 15));

        hdopLabel = new JLabel();

        // The listener is registered before the stored value is restored below. Any restored value
        // other than the initial 1 then fires it; hdop and the label are also filled after it.
        hdopSlider.addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent e) {
                hdop = ((JSlider) e.getSource()).getValue() / 10.d;

                MainWindow.prefs.putInt("hdopValue", hdopSlider.getValue());

                hdopLabel.setText(Formats.decimalFormat.format(hdop));
            }
        });

        hdopSlider.setValue(MainWindow.prefs.getInt("hdopValue", 15));

        // With the default 15, hdop becomes 1.5 and the label shows it formatted by decimalFormat.
        hdop = hdopSlider.getValue() / 10.d;

        hdopLabel.setText(Formats.decimalFormat.format(hdop));

        // Each wheel notch moves the slider by one step, 0.1 of hdop. JSlider clamps values that
        // fall outside 1 to 50.
        hdopSlider.addMouseWheelListener(new MouseWheelListener() {
            public final void mouseWheelMoved(MouseWheelEvent e) {
                hdopSlider.setValue(hdopSlider.getValue() + e.getWheelRotation());
            }
        });

        selectionPanel.add(hdopSlider);

        selectionPanel.add(hdopLabel);

        selectionPanel.add(Box.createHorizontalStrut(35));

        thresholdLabel = new JLabel();

        thresholdLabel.setForeground(new Color(255, 153, 51));

        // getThreshold returns this slider's value as a double, so the threshold takes whole steps
        // from 0 to 35, default 10.
        thresholdSlider = new JSlider(JSlider.HORIZONTAL, 0, 35, 1);

        thresholdSlider.setPreferredSize(new Dimension(70, 20));

        // One wheel notch moves the threshold by one unit; values past 0 or 35 are clamped by the
        // slider.
        thresholdSlider.addMouseWheelListener(new MouseWheelListener() {
            public final void mouseWheelMoved(MouseWheelEvent e) {
                thresholdSlider.setValue(thresholdSlider.getValue() + e.getWheelRotation());
            }
        });

        // The listener is added before the restore below, which fires it whenever the restored
        // value differs from 1; the label is also filled after it.
        thresholdSlider.addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent e) {
                MainWindow.prefs.putInt("threeshold", thresholdSlider.getValue());

                thresholdLabel.setText(thresholdSlider.getValue() + "");
            }
        });

        thresholdSlider.setValue(MainWindow.prefs.getInt("threeshold", 10));

        thresholdLabel.setText(thresholdSlider.getValue() + "");

        selectionPanel.add(new JLabel(Messages.translate("threeshold")));

        selectionPanel.add(thresholdSlider);

        selectionPanel.add(thresholdLabel);

        JPanel presetsGrid = new JPanel();

        presetsGrid.setForeground(Color.BLUE);

        // Four rows of seven cells, which GridLayout fills in add order. The rows are: seven
        // durations; seven distances; three alpha boxes, a blank label, the proximity label,
        // alphaSlider and alphaLabel; then five beta boxes, betaSlider and betaLabel. Changing a
        // preset table's length or the add sequence shifts every later cell.
        presetsGrid.setLayout(new GridLayout(4, durationPresets.length));

        for (int i = 0; i < durationPresets.length; i++) {
            presetsGrid.add(durationBoxes[i] = createCheckBox(durationLabels[i], false, this, durationDefaults[i]));
        }

        for (int i = 0; i < distancePresets.length; i++) {
            presetsGrid.add(distanceBoxes[i] = createCheckBox(distanceLabels[i], false, this, distanceDefaults[i]));
        }

        for (int i = 0; i < alphaPresets.length; i++) {
            presetsGrid.add(alphaBoxes[i] = createCheckBox(alphaNames[i], false, this, alphaDefaults[i]));
        }

        alphaLabel = new JLabel();

        alphaLabel.setForeground(new Color(255, 153, 51));

        alphaSlider = new JSlider(JSlider.HORIZONTAL, 25, 75, 50);

        alphaSlider.setPreferredSize(new Dimension(50, 20));

        // Follows the same order as the other sliders: the listener first, then the restore, then
        // an explicit update of the label and alphaProximity. That last step covers a stored value
        // equal to the initial 50, which fires no event.
        alphaSlider.addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent e) {
                alphaProximity = ((JSlider) e.getSource()).getValue();

                MainWindow.prefs.putInt("alphaProximity", alphaSlider.getValue());

                alphaLabel.setText(alphaSlider.getValue() + " (alphas)");
            }
        });

        alphaSlider.setValue(MainWindow.prefs.getInt("alphaProximity", 50));

        alphaLabel.setText(alphaSlider.getValue() + " (alphas)");

        alphaProximity = alphaSlider.getValue();

        JLabel proximityLabel = new JLabel(Messages.translate("proximityLimits"));

        proximityLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        presetsGrid.add(new JLabel(""));

        presetsGrid.add(proximityLabel);

        presetsGrid.add(alphaSlider);

        presetsGrid.add(alphaLabel);

        for (int i = 0; i < betaPresets.length; i++) {
            presetsGrid.add(betaBoxes[i] = createCheckBox(betaNames[i], false, this, betaDefaults[i]));
        }

        betaLabel = new JLabel();

        betaLabel.setForeground(new Color(255, 153, 51));

        betaSlider = new JSlider(JSlider.HORIZONTAL, 100, 300, 200);

        betaSlider.setPreferredSize(new Dimension(50, 20));

        // Registered before the restore below, so a stored value other than the initial 200 fires
        // it. The two lines after the restore set the label and betaProximity when no event fires.
        betaSlider.addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent e) {
                betaProximity = ((JSlider) e.getSource()).getValue();

                MainWindow.prefs.putInt("betaProximity", betaSlider.getValue());

                betaLabel.setText(betaSlider.getValue() + " (betas)");
            }
        });

        betaSlider.setValue(MainWindow.prefs.getInt("betaProximity", 200));

        betaLabel.setText(betaSlider.getValue() + " (betas)");

        betaProximity = betaSlider.getValue();

        JLabel betaProximityLabel = new JLabel(Messages.translate("betaProximity"));

        betaProximityLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        presetsGrid.add(betaSlider);

        presetsGrid.add(betaLabel);

        // Stacks the selection row on top, then the geometry row, then the presets grid.
        Box settingsBox = Box.createVerticalBox();

        settingsBox.add(selectionPanel);

        settingsBox.add(geometryLine);

        settingsBox.add(presetsGrid);

        TitledBorder settingsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Messages.translate("speedResultsSettings"));

        settingsBorder.setTitleColor(Color.BLUE);

        settingsBox.setBorder(settingsBorder);

        Box resultsBox = Box.createVerticalBox();

        TitledBorder resultsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(Color.BLUE, new Color(0, 157, 196)), Messages
                .translate("speedResults"));

        resultsBorder.setTitleColor(Color.BLUE);

        resultsBox.setBorder(resultsBorder);

        Box buttonLine = Box.createHorizontalBox();

        buttonLine.add(recomputeAllButton = new JButton(Messages.translate("recomputeAllButton")));

        recomputeAllButton.addActionListener(this);

        recomputeAllButton.setToolTipText(Messages.translate("recomputeAllButtonTTT"));

        // Without a MainWindow only the recompute-all button exists. The other three stay null,
        // and the comparisons in actionPerformed never match them.
        if (mainWindow != null) {
            buttonLine.add(recomputeOneButton = new JButton(Messages.translate("recomputeOneButton")));

            buttonLine.add(sendToServerButton = new JButton(Messages.translate("sendToServerButton")));

            buttonLine.add(htmlButton = new JButton(Messages.translate("htmlButton")));

            recomputeOneButton.addActionListener(this);

            sendToServerButton.addActionListener(this);

            htmlButton.addActionListener(this);

            recomputeOneButton.setToolTipText(Messages.translate("recomputeOneButtonTTT"));

            sendToServerButton.setToolTipText(Messages.translate("sendToServerButtonTTT"));

            htmlButton.setToolTipText(Messages.translate("htmlButtonTTT"));
        }

        // Starts empty. Tabs are added only through addTrackPanel, once the DataSet reports
        // tracks.
        tabs = new JTabbedPane();

        tabs.setPreferredSize(new Dimension(650, 500));

        resultsBox.add(buttonLine);

        resultsBox.add(tabs);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        add(settingsBox);

        add(resultsBox);

        // Registered last because the observer callbacks add tabs and attach panels to
        // thresholdSlider, so both must already exist when an event arrives.
        this.trackList.addItemObserver(this);
    }

    /**
     * Creates a checkbox whose state is restored from, and saved to, the preferences under its
     * untranslated label. listener receives every action event from the box as well.
     */
    private JCheckBox createCheckBox(String label, boolean translate, ActionListener listener, boolean selected) {
        // The label is translated only when translate is set. The name is always the untranslated
        // label and serves as the preference key.
        JCheckBox box = new JCheckBox(translate ? Messages.translate(label) : label);

        box.setName(label);

        box.addActionListener(listener);

        // persists the state under the box name
        box.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                boolean selected = ((JCheckBox) e.getSource()).isSelected();

                MainWindow.prefs.putBoolean(((JCheckBox) e.getSource()).getName(), selected);
            }
        });

        // setSelected fires no action event, so restoring the stored state neither rewrites the
        // preference nor reaches listener. The selected argument is used only when no preference
        // is stored.
        box.setSelected(MainWindow.prefs.getBoolean(label, selected));

        return box;
    }

    public final int getDistanceCount() {
        return distancePresets.length;
    }

    public final int getDurationCount() {
        return durationPresets.length;
    }

    /**
     * index runs from 0 to getDistanceCount() - 1 and pairs with getDistance(index) on the same
     * preset.
     */
    public final boolean isDistanceSelected(int index) {
        return distanceBoxes[index].isSelected();
    }

    /**
     * index runs from 0 to getDurationCount() - 1, matching getDuration(index).
     */
    public final boolean isDurationSelected(int index) {
        return durationBoxes[index].isSelected();
    }

    public final double getDistance(int index) {
        return distancePresets[index];
    }

    public final double getDuration(int index) {
        return durationPresets[index];
    }

    public final boolean isDopplerSelected() {
        return dopplerBox.isSelected();
    }

    public final boolean isCubicSelected() {
        return cubicBox.isSelected();
    }

    public final boolean isOnePerRun() {
        return onePerRunBox.isSelected();
    }

    /**
     * Returns the selected item, not its index: index 3 yields 5.
     */
    public final int getNshow() {
        return (Integer) nshowCombo.getSelectedItem();
    }

    public final boolean isMaxHdopSelected() {
        return maxHdopBox.isSelected();
    }

    public final boolean isMinNsatsSelected() {
        return minNsatsBox.isSelected();
    }

    /**
     * Receives clicks from the buttons and from every checkbox made by createCheckBox. With no
     * track loaded, any of them shows the noTrackLoaded message and stops. With tracks loaded, a
     * checkbox source matches none of the button tests below, so nothing further happens.
     */
    public final void actionPerformed(ActionEvent e) {
        if (tracks.size() == 0) {
            MainWindow.showMessage(Messages.translate("noTrackLoaded"));

            return;
        }

        // Recomputes every tab, that is, each visible track, since hidden tracks have no tab.
        if (e.getSource() == recomputeAllButton) {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                ((SpeedResultsSource) tabs.getComponentAt(i)).recompute();
            }
        }

        // With every track hidden there is no tab, and these buttons have nothing to act on.
        if (e.getSource() == recomputeOneButton && tabs.getSelectedComponent() != null) {
            ((SpeedResultsSource) tabs.getSelectedComponent()).recompute();
        }

        if (e.getSource() == sendToServerButton && tabs.getSelectedComponent() != null) {
            // The dialog receives the selected tab's results source.
            new SendResultsDialog((SpeedResultsSource) tabs.getSelectedComponent());
        }

        if (e.getSource() == htmlButton && tabs.getSelectedComponent() != null) {
            showSpeedReport((SpeedResultsSource) tabs.getSelectedComponent());
        }
    }

    public final double getHdop() {
        return hdop;
    }

    /**
     * Returns the count, which is one more than the index stored in the preferences.
     */
    public final int getMinNsats() {
        return (Integer) minNsatsCombo.getSelectedItem();
    }

    public final void itemsAdded(ItemRangeEvent event) {
        // event.first to event.last is an inclusive range of positions in tracks.
        for (int i = event.first; i <= event.last; i++) {
            // The cast assumes every item in tracks is a Track.
            addTrackPanel((Track) tracks.get(i));
        }
    }

    private void addTrackPanel(Track track) {
        // A hidden track gets no tab, only the change listener that brings its tab when shown.
        if (track.hidden) {
            track.addChangeListenerAndNotify(this, false);

            return;
        }

        // One results source per visible track. It is handed this panel and the shared context and
        // playback.
        SpeedResultsSource panel = new SpeedResultsSource(track, context, this, playback);

        // Threshold slider moves are delivered straight to the panel, which is why
        // removeTrackPanel detaches it again.
        thresholdSlider.addChangeListener(panel);

        context.register(panel, false);

        // The tab title is the track name. stateChanged resets it when the track reports a change.
        tabs.add(track.name, panel);

        // An entry here marks a track as having a tab, and stateChanged tests for it to choose its
        // case.
        this.panelsByTrack.put(track, panel);

        // A visible track is watched so that hiding it later removes its tab.
        track.addChangeListener(this);
    }

    /**
     * Undoes addTrackPanel for a visible track. A track with no map entry, such as a hidden one,
     * is left alone, including its change listener.
     */
    private void removeTrackPanel(Track track) {
        SpeedResultsSource panel = (SpeedResultsSource) panelsByTrack.get(track);

        if (panel == null) {
            return;
        }

        tabs.remove(panel);

        panelsByTrack.remove(track);

        thresholdSlider.removeChangeListener(panel);

        track.removeChangeListener(this);
    }

    /**
     * Reads each track from tracks at the event positions, so the tracks must still be in the list
     * when this is called.
     */
    public final void itemsRemoving(ItemRangeEvent event) {
        for (int i = event.first; i <= event.last; i++) {
            removeTrackPanel((Track) tracks.get(i));
        }
    }

    /**
     * Name and visibility updates come from each track's own change events, handled in
     * stateChanged.
     */
    public final void itemsChanged(ItemRangeEvent range) {
    }

    public final void itemsMoved(ItemRangeEvent range) {
    }

    /**
     * Acts only on events from the observed DataSet. It then adds a tab, or a listener for a
     * hidden track, for each track currently in the list.
     */
    public final void reloadAll(ItemRangeEvent event) {
        if (event.getSource() == trackList) {
            ArrayList list = trackList.items;

            for (int i = 0; i < list.size(); i++) {
                addTrackPanel((Track) list.get(i));
            }
        }
    }

    public final void handle(SelectionEvent event) {
    }

    public final double getThreshold() {
        return thresholdSlider.getValue();
    }

    /**
     * Only tracks register this panel as a change listener, because the sliders use their own
     * listeners, so the source is a Track. There are three cases: a hidden track with a tab loses
     * it; a shown track without a tab gets one; a shown track with a tab has its title reset to
     * the current name.
     */
    public final void stateChanged(ChangeEvent event) {
        Track track = (Track) event.getSource();

        if (track.hidden) {
            if (panelsByTrack.containsKey(track)) {
                removeTrackPanel(track);

                // removeTrackPanel dropped this listener, so it is added again to hear when the
                // track is shown once more.
                track.addChangeListenerAndNotify(this, false);
            }
        } else {
            if (panelsByTrack.containsKey(track) == false) {
                addTrackPanel(track);
            } else {
                SpeedResultsSource panel = (SpeedResultsSource) panelsByTrack.get(track);

                tabs.setTitleAt(tabs.indexOfComponent(panel), track.name);
            }
        }
    }

    public final boolean isTrapezeSelected() {
        return trapezeBox.isSelected();
    }

    /**
     * Builds a complete HTML page and hands it to FileSaver. The page has a head with a title, a
     * banner table with the software name, the heading and the tab's name in a bordered cell, then
     * the translated intro text and the panel's resultHtml.
     */
    private static void showSpeedReport(SpeedResultsSource panel) {
        String name = Messages.translate("name") + " : " + panel.getName();

        String head = "<html><head><title>" + Messages.translate("softwareName") + " " + Messages.translate("speedResults") + "</title></head>";

        String banner = "<body><table width=100%><tr><td width=5%><td width=15% align=center><p style='font-size:25'>"
                + Messages.translate("softwareName") + "<br/>"
                + "<span style='font-size:30;text-weight:bold;color:blue;'>" + Messages.translate("speedResults") + "</span>"
                + "<br/><br/></td><td width=5%> </td><td style='color:red;' align=center>"
                + "<p style='border-width:1;border-style:solid;border-color:orange;font-size:30;font-weight:bold;'><br/>"
                + name + "</p><br/></td></tr></table>";

        String introHtml = Messages.translate("introHtml");

        String html = head + banner + introHtml + panel.resultHtml + "</body></html>";

        FileSaver.save(new HtmlFileWriter(html), 9, true);
    }

    public final int getAlphaCount() {
        return alphaPresets.length;
    }

    public final int getBetaCount() {
        return betaPresets.length;
    }

    /**
     * i must be below getAlphaCount(). alphaPresets and alphaNames share that index.
     */
    public final double getAlpha(int i) {
        return alphaPresets[i];
    }

    /**
     * i must be below getBetaCount(). betaPresets, betaNames and betaBoxes share that index.
     */
    public final double getBeta(int i) {
        return betaPresets[i];
    }

    public final boolean isAlphaSelected(int i) {
        return alphaBoxes[i].isSelected();
    }

    public final boolean isBetaSelected(int i) {
        return betaBoxes[i].isSelected();
    }

    /**
     * Holds the value set by alphaSlider's listener or by the constructor's restore, within 25 to
     * 75.
     */
    public final double getAlphaProximity() {
        return alphaProximity;
    }

    public final double getBetaProximity() {
        return betaProximity;
    }
}
