/*
 * A single-selection list of track entries, each drawn by RouteListRenderer. Selecting a range
 * entry seeks the chart to the entry's date, sets the chart range from the start point's time to
 * the end point's time plus its duration, and highlights that span on the track this list holds.
 * When the autoSelect preference is on, the same span also becomes the chart selection. Selecting
 * a non-range entry clears the track highlight and the chart selection instead.
 */
package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * UI component that lists the entries of a track. Allows user to select
 * an entry.
 */
public final class RouteList extends JList implements ListSelectionListener
{
    private ChartView chart;
    private DefaultListModel listModel;
    private Track        track;

    public RouteList(ChartView chart, Track track)
    {
        this.chart = chart;
        this.track = track;
        listModel = new DefaultListModel();
        setModel(listModel);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addListSelectionListener(this);
        setCellRenderer(new RouteListRenderer(this));
    }

    public final void clearEntries()
    {
        listModel.clear();
    }

    public final void addEntry(final TrackEntry entry)
    {
        listModel.addElement(entry);
        if (entry.isRange())
        {
            Track tr = entry.track;
            tr.pointAt(entry.startIndex);
            tr.pointAt(entry.endIndex + 1);
        }
    }

    public final void valueChanged(final ListSelectionEvent e)
    {
        TrackEntry entry = (TrackEntry) getSelectedValue();
        // The selected value is null when the selection is emptied, for example by clearEntries,
        // and nothing changes then.
        if (entry == null)
            return;
        if (!entry.isRange())
        {
            track.clearHighlight();
            chart.clearSelection();
            return;
        }
        chart.seekTo(entry.track, entry.date.getTime());
        // Times are in milliseconds; for example, a start point at 1000 and an end point at 5000
        // with duration 2000 give a range of 1000 to 7000.
        chart.setRange(entry.track, entry.track.pointAt(entry.startIndex).time.getTime(),
                       entry.track.pointAt(entry.endIndex).time.getTime() +
                       entry.track.pointAt(entry.endIndex).duration);
        track.highlightIndex = entry.startIndex;
        track.setEndIndex(entry.endIndex);

        if (MainWindow.prefs.getBoolean("autoSelect", false))
        {
            chart.setSelectionStart(track.pointAt(entry.startIndex).time.getTime());
            chart.setSelectionEnd(track.pointAt(entry.endIndex).time.getTime() +
                              entry.track.pointAt(entry.endIndex).duration);
        }
    }
}
