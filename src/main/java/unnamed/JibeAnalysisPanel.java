/*
 * Builds a settings row and a tab pane, then registers as item observer of the track data set,
 * whose reloadAll fills one tab per track. Tabs are added as items are added and removed as items
 * are about to be removed. The panels map keeps at most one JibePanel per track. The JibePanels
 * read the settings back through the public getters, and every settings change calls refresh on
 * all tabs.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Content of the jibe (side 0) or tack (side 1) analysis window: the analysis settings and one
 * JibePanel tab per shown track of the data set.
 */
public final class JibeAnalysisPanel extends JPanel implements ItemObserver, ActionListener, ChangeListener {
    private DataSet tracks;
    private ChartView controller;
    private HeadingSource wind;
    private int side;
    /**
     * Maps each track to its JibePanel tab, so duplicates are skipped and the tab to remove can be
     * found.
     */
    private HashMap panels = new HashMap();
    private JTabbedPane tabs = new JTabbedPane();
    private JComboBox bestCombo = new JComboBox();
    private JCheckBox dopplerBox = new JCheckBox("doppler");
    /**
     * Window distance in metres, from 10 to 200, starting at 50.
     */
    private JSlider distanceSlider = new JSlider(10, 200, 50);
    /**
     * Minimum speed in knots, from 0 to 40, starting at 10.
     */
    private JSlider speedSlider = new JSlider(0, 40, 10);
    private JLabel distanceLabel = new JLabel();
    private JLabel speedLabel = new JLabel();
    private JButton htmlButton = new JButton("HTML");

    public JibeAnalysisPanel(MainWindow owner, DataSet tracks, ChartView controller, HeadingSource wind, int side) {
        this.tracks = tracks;
        this.controller = controller;
        this.wind = wind;
        this.side = side;
        for (int i = 0; i <= 10; i++) {
            bestCombo.addItem(Integer.valueOf(i));
        }
        // Index 5 selects the value 5, because the items are 0 to 10 in order.
        bestCombo.setSelectedIndex(5);
        Box settings = Box.createHorizontalBox();
        settings.add(new JLabel("best runs (0 = all) "));
        settings.add(bestCombo);
        settings.add(dopplerBox);
        settings.add(new JLabel(" window "));
        settings.add(distanceSlider);
        settings.add(distanceLabel);
        settings.add(new JLabel(" min speed "));
        settings.add(speedSlider);
        settings.add(speedLabel);
        settings.add(htmlButton);
        // The labels are filled before the listeners are added, so they show the starting values.
        updateLabels();
        bestCombo.addActionListener(this);
        dopplerBox.addActionListener(this);
        htmlButton.addActionListener(this);
        distanceSlider.addChangeListener(this);
        speedSlider.addChangeListener(this);
        setLayout(new BorderLayout());
        add(settings, BorderLayout.NORTH);
        add(tabs, BorderLayout.CENTER);
        // Registration comes last, once the tab pane is in place, because it sends reloadAll,
        // which adds the tabs.
        tracks.addItemObserver(this);
    }

    /** How many best runs the second summary row averages; 0 means all. */
    public final int bestCount() {
        return ((Integer) bestCombo.getSelectedItem()).intValue();
    }

    /** True for the position (GPS) speed, false for the Doppler speed. */
    public final boolean useGps() {
        return !dopplerBox.isSelected();
    }

    /** 0 keeps the jibes, 1 the tacks. */
    public final int currentSide() {
        return side;
    }

    /** Distance in metres along the wind axis examined on each side of the turn. */
    public final double windowDistance() {
        return distanceSlider.getValue();
    }

    public final double minSpeedKnots() {
        return speedSlider.getValue();
    }

    public final double minSpeed() {
        // Turns the slider's knots into the model's speed unit by dividing by LayoutModel.KNOTS.
        return minSpeedKnots() / LayoutModel.KNOTS;
    }

    private void updateLabels() {
        distanceLabel.setText(distanceSlider.getValue() + " m");
        speedLabel.setText(speedSlider.getValue() + " kn");
    }

    private void refreshPanels() {
        // Every tab is a JibePanel, because only addTrackPanel adds tabs.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            ((JibePanel) tabs.getComponentAt(i)).refresh();
        }
        repaint();
    }

    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == htmlButton) {
            if (tabs.getSelectedComponent() != null) {
                JibePanel panel = (JibePanel) tabs.getSelectedComponent();
                // Wraps the selected tab's HTML in a page headed by the panel's name; nothing is
                // saved when no tab is selected.
                FileSaver.save(new HtmlFileWriter("<html><body><h2>" + panel.getName() + "</h2>" + panel.toHtml() + "</body></html>"), 9, true);
            }
        } else {
            // Both the combo box and the check box land here.
            refreshPanels();
        }
    }

    public final void stateChanged(ChangeEvent e) {
        updateLabels();
        // The labels follow the drag live, but the tabs are recomputed only when the slider is
        // released.
        if (!((JSlider) e.getSource()).getValueIsAdjusting()) {
            refreshPanels();
        }
    }

    private void addTrackPanel(Track track) {
        if (panels.containsKey(track)) {
            return;
        }
        JibePanel panel = new JibePanel(track, this, controller, wind);
        panels.put(track, panel);
        // The track's name becomes the tab title.
        tabs.add(track.name, panel);
    }

    private void removeTrackPanel(Track track) {
        JibePanel panel = (JibePanel) panels.remove(track);
        if (panel != null) {
            tabs.remove(panel);
        }
    }

    public final void reloadAll(ItemRangeEvent event) {
        ArrayList list = tracks.items;
        for (int i = 0; i < list.size(); i++) {
            addTrackPanel((Track) list.get(i));
        }
    }

    public final void itemsAdded(ItemRangeEvent event) {
        for (int i = event.first; i <= event.last; i++) {
            addTrackPanel((Track) tracks.items.get(i));
        }
    }

    public final void itemsRemoving(ItemRangeEvent event) {
        for (int i = event.first; i <= event.last; i++) {
            // The items are still in the list during itemsRemoving, so each can be looked up to
            // find its tab; first..last is inclusive.
            removeTrackPanel((Track) tracks.items.get(i));
        }
    }

    /**
     * Changed or moved items need no tab update here.
     */
    public final void itemsChanged(ItemRangeEvent event) {
    }

    public final void itemsMoved(ItemRangeEvent event) {
    }

    public final void handle(SelectionEvent event) {
    }
}
