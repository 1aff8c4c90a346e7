/*
 * Opens a ChildFrame for each VirtualRun added to an observed data set and disposes that frame
 * when the run is about to be removed. The manager registers itself as item observer in its
 * constructor, so it is driven entirely by the data set's events. Open frames are kept in a list,
 * and one shared visible flag is applied to all of them together. Change, move and selection
 * events are ignored.
 */
package unnamed;

import java.awt.Frame;
import java.util.ArrayList;

public final class ChildFrameManager implements ItemObserver
{
    private MainWindow context;
    private RaceModel viewModel;
    private DataSet auxItems;
    private DataSet dataSource;
    private ArrayList items;
    private ArrayList frames;
    private ChartView playback;
    private boolean visible;

    public ChildFrameManager(MainWindow context, RaceModel viewModel, DataSet dataSource, DataSet auxItems, ChartView playback)
    {
        this.viewModel = viewModel;
        this.frames = new ArrayList();
        this.context = context;
        this.auxItems = auxItems;
        this.dataSource = dataSource;
        // The event handlers read runs from this list by the event's indices, so the indices must
        // refer to it.
        this.items = this.dataSource.items;
        this.playback = playback;
        this.visible = false;
        // From here on, add, remove and reload events on this data set open and close frames.
        this.dataSource.addItemObserver(this);
    }

    public void setFramesVisible(boolean visible)
    {
        this.visible = visible;
        for (int i = 0; i < this.frames.size(); i++)
        {
            Frame frame = (Frame) this.frames.get(i);
            frame.setVisible(this.visible);
        }
    }

    /**
     * Setting the owner marks the run as handled, which is what reloadAll checks to skip it later.
     */
    private void openFrame(VirtualRun series)
    {
        ChildFrame frame = new ChildFrame(this.context, this.viewModel, series, this.auxItems, this.playback);
        this.frames.add(frame);
        series.owner = this;
        // For a shown run, the current flag is reapplied to every frame, so the new frame matches
        // the others.
        if (series.shown)
        {
            setFramesVisible(visible);
        }
    }

    public void refreshFrame(VirtualRun series)
    {
        if (series.shown)
        {
            setFramesVisible(visible);
        }
    }
    
    
    /**
     * Frames are matched by identity with the run; only the first match is removed and disposed,
     * and a run with no frame changes nothing.
     */
    private void closeFrame(VirtualRun series)
    {
        for (int i = 0; i < this.frames.size(); i++)
        {
            ChildFrame frame = (ChildFrame) this.frames.get(i);
            if (frame.series == series)
            {
                this.frames.remove(frame);
                frame.dispose();
                return;
            }
        }
    }

    public void itemsAdded(ItemRangeEvent event)
    {
        if (event.getSource() == this.dataSource)
        {
            // Event range is inclusive on both ends: first=2, last=4 opens three frames.
            for (int i = event.first; i <= event.last; i++)
            {
                openFrame((VirtualRun) this.items.get(i));
            }
        }
    }

    /**
     * Runs are looked up by index in the live list, so the range must still be present when this
     * is called.
     */
    public void itemsRemoving(ItemRangeEvent event)
    {
        if (event.getSource() == this.dataSource)
        {
            for (int i = event.first; i <= event.last; i++)
            {
                closeFrame((VirtualRun) this.items.get(i));
            }
        }
    }

    public void itemsChanged(ItemRangeEvent event)
    {
    }

    public void itemsMoved(ItemRangeEvent event)
    {
    }

    public void reloadAll(ItemRangeEvent event)
    {
        if (event.getSource() == this.dataSource)
        {
            // Opens a frame for every item that has none yet (openFrame sets its owner), so a
            // refresh adds no second frame.
            for (int i = 0; i < this.items.size(); i++)
            {
                if (((VirtualRun) this.items.get(i)).owner != this)
                {
                    openFrame((VirtualRun) this.items.get(i));
                }
            }
        }
    }

    public void handle(SelectionEvent event)
    {
    }
}
