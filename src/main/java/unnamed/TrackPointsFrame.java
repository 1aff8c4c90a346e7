/*
 * Shows one track's points in a sortable table window and keeps the table's row selection in step
 * with a ChartView. Selecting rows seeks the chart to a time and, for several rows, sets the
 * chart's selection range; chart model changes select the matching rows, and cursor changes scroll
 * the table. Listener removal around each update, plus the updatingSelection and autoScroll flags,
 * stop each side from reacting to its own echo. The erase button and Backspace remove the selected
 * points but keep at least two. Closing the window removes the listeners that the constructor
 * registered.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class TrackPointsFrame extends JFrame implements ChangeListener, ItemObserver, ListSelectionListener, KeyListener, ActionListener, PlaybackListener
{
    /**
     * Wraps rowSource, sorts it, and maps a view row to a point index through modelRow.
     */
    private RowModel           tableModel;
    /**
     * Cleared while this frame itself seeks the chart, so the cursor handler does not scroll the
     * table away from the user's row.
     */
    private boolean            autoScroll = true;
    private static int         baseX      = 100;
    private static int         baseY      = 100;
    /**
     * Shared by all frames so that each new window cascades 50 pixels from the last one.
     */
    private static int         nextX      = baseX;
    private static int         nextY      = baseY;
    private JTable             table;
    private TrackTableModel    rowSource;
    private ChartView          playback;
    private Track track;
    /**
     * Stays null until the constructor fetches it from the table; the closing handler relies on it
     * being set by then.
     */
    private ListSelectionModel selectionModel = null;
    /**
     * Set while this frame pushes a selection range into the playback, so onModelChanged
     * ignores the echo of its own change.
     */
    private boolean            updatingSelection = false;

    public TrackPointsFrame(ChartView playback, Track track)
    {
        super(Messages.get("trackPointsTable") + track.name);

        
        this.playback = playback;
        
        this.track = track;
        track.addItemObserver(this);
        
        
        // listener
        addWindowListener(new WindowAdapter()
        {

            // Undoes every registration made in the constructor before disposing, so the track and
            // chart stop calling a closed frame.
            public void windowClosing(WindowEvent e)
            {
                rowSource.detach();
                track.removeItemObserver(TrackPointsFrame.this);
                playback.removePlaybackListener(TrackPointsFrame.this);
                 playback.removeChangeListener(TrackPointsFrame.this);
               selectionModel.removeListSelectionListener(TrackPointsFrame.this);
                TrackPointsFrame.this.dispose();
            }
        });

       
        Container panel = getContentPane();

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // header is title and description
        Box headerBox = Box.createHorizontalBox();
        headerBox.add(Box.createHorizontalGlue());

         String text = "<html><center><p style='font:15;'>" + Messages.get("softwareName") + " -- " + Messages.get("trackPointsTable") + track.name + "</p><br></center></html>";
            JLabel titleLabel = new JLabel(text, JLabel.CENTER);
            headerBox.add(titleLabel, BorderLayout.NORTH);
       
        
        headerBox.add(Box.createHorizontalGlue());
        panel.add(headerBox);

        panel.add(Box.createVerticalStrut(5));

        JButton eraseButton = new JButton(Messages.get("eraseButton"));
        eraseButton.addActionListener(this);

        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(eraseButton);
        buttonBox.add(Box.createHorizontalGlue());

        JLabel hint = new JLabel(Messages.get("eraseButtonHelp"));
        buttonBox.add(hint);
        buttonBox.add(Box.createHorizontalGlue());

        panel.add(buttonBox);

        panel.add(Box.createVerticalStrut(5));

        // The table reads the track through two layers: TrackTableModel over the track, and
        // RowModel adding sorting on top.
        rowSource = new TrackTableModel(track);

        tableModel = new RowModel(rowSource);
        table = new JTable(tableModel);
        table.addKeyListener(this);

        selectionModel = table.getSelectionModel();
        selectionModel.addListSelectionListener(this);
        tableModel.attachHeader(table.getTableHeader());

        JScrollPane scroller = new JScrollPane(table);

        scroller.setPreferredSize(new Dimension(800, 600));

        panel.add(scroller, BorderLayout.CENTER);

        pack();
        setVisible(true);

        nextX += 50;
        nextY += 50;
        // Positions advance 150, 200 … 600 and then wrap: 600 + 50 = 650 exceeds 600, so the next
        // frame goes back to 100.
        if (nextX > 600)
        {
            nextX = baseX;
        }

        if (nextY > 600)
        {
            nextY = baseY;
        }

        setLocation(nextX, nextY);

        // Chart listeners are added only after the table exists, since their handlers use it.
        this.playback.addPlaybackListener(this);
         this.playback.addChangeListener(this);
      
        this.setAlwaysOnTop(true);
    }

    /** handles the listselection event in the table */
    public void valueChanged(ListSelectionEvent e)
    {
        int viewRow = table.getSelectedRow();
        if (viewRow < 0)
        {
            return;
        } else
        {
            // Column -1 is read as the row's point time, and endTime defaults to it.
            Date startTime  = (Date)table.getModel().getValueAt(viewRow, -1);
            Date endTime = startTime;
            // endTime stays equal to startTime on the last point, so centerTime is then just that
            // point's time; modelRow gives the row's point on a sorted table.
            if (tableModel.modelRow(viewRow) + 1 < this.track.size())
            {
                // Column 0 holds the 1-based point number, so using it as a rowSource row reads
                // the next point's time; for example, 1000 and 5000 ms give centerTime 3000.
                endTime = (Date)rowSource.getValueAt((Integer)table.getModel().getValueAt(viewRow, 0), -1);
            }
            
            long centerTime = (startTime.getTime() + endTime.getTime()) / 2L;
            // autoScroll is off during the seek so the cursor change it causes does not scroll the
            // table under the user.
            autoScroll = false;
            this.playback.seekTo(track, centerTime);
            repaint();
            autoScroll = true;
        }
       
        if (tableModel.isSorted())
        {
            // While sorted, the multi-row range is pushed only when column 0, 1 or 4 is sorted ascending;
            // otherwise the view is left as it is.
            if (tableModel.getSortDirection(0) != RowModel.ASCENDING && tableModel.getSortDirection(1) != RowModel.ASCENDING && tableModel.getSortDirection(4) != RowModel.ASCENDING)
            {
               return;
            }
        }
    
        //update view
        if (table.getSelectedRowCount() > 1)
        {
            if (selectionModel != null)
            {
               // Both this frame's selection listener and its chart listener are detached while
               // the range is set, and both are re-added afterwards.
               selectionModel.removeListSelectionListener(this);
            }
            
            //do not react on our own changes in view.
            this.playback.removePlaybackListener(this);
            updatingSelection = true;
            int[] rows = table.getSelectedRows();
            autoScroll = false;

            // Range runs from the first to the last selected point; on a sorted table the rows are
            // mapped to points through modelRow.
            int first = this.track.size(), last = -1;
            for (int i = 0; i < rows.length; i++)
            {
                first = Math.min(first, tableModel.modelRow(rows[i]));
                last = Math.max(last, tableModel.modelRow(rows[i]));
            }
            // Point times are turned into chart positions before they become the chart's selection
            // bounds.
            playback.setSelectionStart(playback.toPosition(track, track.getPoint(first).time.getTime()));
            playback.setSelectionEnd(playback.toPosition(track,
            track.getPoint(last).time.getTime()));

            this.playback.addPlaybackListener(this);
            updatingSelection = false;
      
                if (selectionModel != null)
                {
                   selectionModel.addListSelectionListener(this);
                }
            autoScroll = true;
        }
    }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
        if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE)
        {
            eraseSelected();
        }
    }

    /**
     * The TrackPoint objects are collected first, because each removal shifts later indices; each
     * point's current index is then looked up again.
     */
    private void eraseSelected()
    {
        int[] rows = table.getSelectedRows();
        TrackPoint[] pointsToErase = new TrackPoint[rows.length];
        for (int i = 0; i < rows.length; i++)
        {
            // Column 0 is 1-based, hence the minus one.
            int index = ((Integer)table.getModel().getValueAt(rows[i], 0)).intValue() - 1;
            pointsToErase[i] = this.track.getPoint(index);
        }

        for (int i = 0; i < rows.length; i++)
        {
            // At least two points always remain: with three points all selected, only the first is
            // removed.
            if (this.track.size() > 2)
            {
                int index = this.track.points.indexOf(pointsToErase[i]);
                this.track.removePoint(index);
            }
        }
    }

    public void itemsAdded(ItemRangeEvent event)
    {
    }

    public void itemsRemoving(ItemRangeEvent event)
    {
    }

    public void itemsChanged(ItemRangeEvent event)
    {
    }

    public void itemsMoved(ItemRangeEvent event)
    {
    }

    public void reloadAll(ItemRangeEvent event)
    {
        repaint();
    }

    public void handle(SelectionEvent event)
    {
        // Closes as the close button does, so the listeners are removed too.
        processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    public void actionPerformed(ActionEvent e)
    {
        eraseSelected();
    }

    /**
     * Mirrors the chart's selection into table rows unless this frame caused the change, or the
     * sort order makes rows and times disagree.
     */
    public void onModelChanged(ChartView chart)
    {
        if (updatingSelection)
        {
            return;
        }
        
        if (tableModel.isSorted())
        {
            if (tableModel.getSortDirection(0) != RowModel.ASCENDING && tableModel.getSortDirection(1) != RowModel.ASCENDING && tableModel.getSortDirection(4) != RowModel.ASCENDING)
            {
               return;
            }
        }
        
        // Chart selection positions are converted to times on this track before they are compared
        // with point times.
        long start = this.playback.adjustTime(this.track, chart.getSelectionStart());
        long end = this.playback.adjustTime(this.track, chart.getSelectionEnd());
        
        if (this.playback.hasSelection())
        {
            
            // Acts only if the selection overlaps the track's time span; touching just the first
            // or last time does not count.
            if (track.getPoint(track.size()-1).time.getTime() > start && track.getPoint(0).time.getTime() < end)
            {
                if (selectionModel != null)
                {
                    selectionModel.removeListSelectionListener(this);
                }
                
                // end-1 looks up the point just before the selection end, so a point lying exactly
                // at the end is not selected.
                int row = track.indexOfTime(start), last = track.indexOfTime(end-1);
                // seek the selection range: the rows showing its points, as the table may be sorted
                table.clearSelection();
                // Each view row is tested through modelRow, so the right rows are selected even
                // when sorted; with the selection listener removed, valueChanged does not seek
                // back.
                for (int i = 0; i < table.getRowCount(); i++)
                {
                    if (tableModel.modelRow(i) >= row && tableModel.modelRow(i) <= last)
                    {
                        table.addRowSelectionInterval(i, i);
                    }
                }
                // The scroll target's height equals the viewport's, which brings the first
                // selected row to the top where possible.
                if (autoScroll)
                {
                    JViewport vp = (JViewport) table.getParent();
                    Dimension d = vp.getExtentSize();
                    Rectangle r = table.getCellRect(table.getSelectedRow(), 0, true);
                    r = new java.awt.Rectangle(r);
                    // Target rectangle has the viewport height, so the scroll places the first
                    // selected row at the top of the view where possible.
                    r.setRect(r.x, r.y, r.width, d.height);
                    table.scrollRectToVisible(r);
                }
                
                  if (selectionModel != null)
                  {
                     selectionModel.addListSelectionListener(this);
                  }
                  
                  return;
            }
        
           // If the chart selection misses the track, every row is deselected.
           table.removeRowSelectionInterval(0, table.getRowCount()-1);
        }
    }

    
     /**
      * Follows the chart cursor: finds the point at the cursor time on this track and scrolls its
      * row to the top of the view, unless this frame set off the change itself.
      */
     public void stateChanged(javax.swing.event.ChangeEvent changeEvent)
     {
        if (changeEvent.getSource() == this.playback && this.autoScroll)
        {
            long curr = this.playback.adjustTime(this.track, this.playback.getCursorTime().getTime());
           int row = track.indexOfTime(curr);
           JViewport vp = (JViewport) table.getParent();
           Dimension d = vp.getExtentSize();
           Rectangle r = table.getCellRect(row, 0, true);
           r = new java.awt.Rectangle(r);
           r.setRect(r.x, r.y, r.width, d.height);
           table.scrollRectToVisible(r);
        }
     }
}
