/*
 * Adapts a track's points to a Swing table model, one row per point. The constructor registers the
 * model as an observer of the track, and detach unregisters it. Track events become table events:
 * additions and removals fire row-range events, and changes or reloads refresh the whole table.
 * getValueAt reads the point at the row and mostly returns NamedValue pairs that hold formatted
 * text and a raw number.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

/**
* An abstract table model that observes the points of a track
*/
public final class TrackTableModel extends AbstractTableModel implements ItemObserver {

    /**
     * Headers in the same order as cases 0 to 16 of getValueAt, so the column count is 17.
     */
    public final String columnNames[];

    /**
     * Set once by the constructor, which calls it at once, so a null track fails there.
     */
    private Track      track           = null;

    /**
    * Creates a new table model for a given track.
    */
    public TrackTableModel(Track track) {
        this.track = track;
        // The track keeps this model as an observer until detach is called.
        this.track.addItemObserver(this);

        // When the track's doppler flag is set, "(d)" is appended to the knots and km/h headers to
        // show which speed those columns use.
        this.columnNames = new String[] { "N°", "Date", "Knots" + (track.doppler ? "(d)" : ""), "+/-", "Km/h"
            + (track.doppler ? "(d)" : ""), "Longitude", "Latitude", "Distance", "Length", "Time", "otho. m/s²", "Linear m/s²",
            "N-Sat", "Hdop", "knots (no doppler)", "COG (doppler)", "State" };
    }

    /**
    * Detaches this object from the observed track.
    */
    public void detach() {
        track.removeItemObserver(this);
    }

    /**
    * @see javax.swing.table.TableModel.getColumnCount
    */
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
    * @see javax.swing.table.TableModel.getRowCount
    */
    public int getRowCount() {
        return track.size();
    }

    /** 
    * @see javax.swing.table.AbstractTableModel.getColumnName
    */
    public String getColumnName(int i) {
        return columnNames[i];
    }

    /**
    * @see javax.swing.table.AbstractTableModel.getValueAt
    */
    public Object getValueAt(int row, int column) {
        TrackPoint point = track.pointAt(row);

        switch (column) {
            // Not a listed column, so only a direct caller reaches it, and it returns the raw time
            // object.
            case -1:
                return point.time;
            case 0:
                // Numbering is 1-based, so row 0 shows 1.
                return new Integer(row + 1);
            case 1: {
                // formatDateTime receives seconds, while the numeric part keeps milliseconds, so
                // 1500 ms is formatted from 1.5.
                String s = point.time.toString() + " " + TimeFormat.formatDateTime(point.time.getTime() / 1000.0);
                return new NamedValue(s, point.time.getTime());
            }
            case 2:
                // KNOTS converts metres per second to knots, for example 10 m/s gives
                // about 19.44 knots.
                return new NamedValue(Formats.speedFormat.format(point.speed(track.doppler) * LayoutModel.KNOTS),
                    point.speed(track.doppler) * LayoutModel.KNOTS);
            case 3:
                // Only the text is scaled to knots, and the numeric part keeps the unscaled delta.
                return new NamedValue(Formats.deltaFormat.format((point.delta) * LayoutModel.KNOTS), point.delta);
            case 4:
                // The displayed text and the numeric value both use the track's speed choice.
                return new NamedValue(Formats.speedFormat.format(point.speed(track.doppler) * 3.6), point.speed(track.doppler)
                    * 3.6);
            case 5:
                return new NamedValue(Formats.coordFormat.format(point.longitude), point.longitude);
            case 6:
                return new NamedValue(Formats.coordFormat.format(point.latitude), point.latitude);
            case 7:
                return new NamedValue(DistanceFormat.format(point.distance), point.distance);
            case 8:
                return new NamedValue(DistanceFormat.format(point.length), point.length);
            case 9:
                // Elapsed is divided by 1000.0 before formatting, so 90000 becomes 90.0.
                return new NamedValue(TimeFormat.formatDuration(point.elapsed / 1000.0),point.elapsed);
            case 10:
                return new NamedValue(Formats.accelFormat.format(point.normalAcceleration), point.normalAcceleration);
            case 11:
                return new NamedValue(Formats.accelFormat.format(point.acceleration), point.acceleration);
            case 12:
                return new Integer(point.satellites);
            case 13:
                return new NamedValue(Formats.speedFormat.format(point.hdop), point.hdop);
            case 14:
                // Uses the plain speed field whatever the doppler flag is, and only the text is
                // scaled to knots.
                return new NamedValue(Formats.speedFormat.format(point.speed * LayoutModel.KNOTS), point.speed);
            case 15:
                return new NamedValue(Formats.speedFormat.format(point.heading), point.heading);
            case 16:
                return point.status();
            // Any column outside -1 to 16 yields null.
            default:
                return null;
        }
    }

    /**
    * @see unnamed.ItemObserver.itemsAdded
    */
    public void itemsAdded(ItemRangeEvent event) {
        // Event first and last are passed as the first and last inserted row indexes.
        fireTableRowsInserted(event.first, event.last);
    }

    /**
    * @see unnamed.ItemObserver.itemsRemoving
    */
    public void itemsRemoving(ItemRangeEvent event) {
        // Deletion uses the same first and last indexes as the event range.
        fireTableRowsDeleted(event.first, event.last);
    }

    /**
    * @see unnamed.ItemObserver.itemsChanged
    */
    public void itemsChanged(ItemRangeEvent event) {
        // A change to any range refreshes every row, not only that range.
        fireTableDataChanged();
    }

    /**
    * @see unnamed.ItemObserver.itemsMoved
    */
    public void itemsMoved(ItemRangeEvent event) {
    }

    /**
    * @see unnamed.ItemObserver.reloadAll
    */
    public void reloadAll(ItemRangeEvent event) {
        fireTableDataChanged();
    }

    /**
    * @see unnamed.ItemObserver.handle
    */
    public void handle(SelectionEvent event) {
    }

}
