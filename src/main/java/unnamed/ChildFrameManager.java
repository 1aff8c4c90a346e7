package unnamed;

import java.awt.Frame;
import java.util.ArrayList;

/**
 * Opens one ChildFrame per item of the data set and closes it when the item is removed; all frames
 * share one visibility flag.
 */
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
        this.items = this.dataSource.items;
        this.playback = playback;
        this.visible = false;
        this.dataSource.addItemObserver(this);
    }

    public void setFramesVisible(boolean visible)
    {
        // Applies to every open frame, not only the shown ones.
        this.visible = visible;
        for (int i = 0; i < this.frames.size(); i++)
        {
            Frame f = (Frame) this.frames.get(i);
            f.setVisible(this.visible);
        }
    }

    private void openFrame(Spline s)
    {
        ChildFrame f = new ChildFrame(this.context, this.viewModel, s, this.auxItems, this.playback);
        this.frames.add(f);
        s.owner = this;
        // Reapplies the shared visibility to all frames, so a new shown series makes the whole set
        // follow the current flag.
        if (s.shown)
        {
            setFramesVisible(visible);
        }
    }

    public void refreshFrame(Spline s)
    {
        if (s.shown)
        {
            setFramesVisible(visible);
        }
    }
    
    
    private void closeFrame(Spline s)
    {
        // Only the first frame for the series is closed.
        for (int i = 0; i < this.frames.size(); i++)
        {
            ChildFrame f = (ChildFrame) this.frames.get(i);
            if (f.series == s)
            {
                this.frames.remove(f);
                f.dispose();
                return;
            }
        }
    }

    public void itemsAdded(ItemRangeEvent rce)
    {
        if (rce.getSource() == this.dataSource)
        {
            // Event range is inclusive on both ends: x=2, y=4 opens three frames.
            for (int i = rce.first; i <= rce.last; i++)
            {
                openFrame((Spline) this.items.get(i));
            }
        }
    }

    public void itemsRemoving(ItemRangeEvent rce)
    {
        if (rce.getSource() == this.dataSource)
        {
            for (int i = rce.first; i <= rce.last; i++)
            {
                // Items are read at the removed indices, so they must still be in the list when
                // this event arrives.
                closeFrame((Spline) this.items.get(i));
            }
        }
    }

    public void itemsChanged(ItemRangeEvent event)
    {
    }

    public void itemsMoved(ItemRangeEvent event)
    {
    }

    public void reloadAll(ItemRangeEvent dpce)
    {
        if (dpce.getSource() == this.dataSource)
        {
            // Opens a frame for every item that has none yet (openFrame sets its owner), so a
            // refresh adds no second frame.
            for (int i = 0; i < this.items.size(); i++)
            {
                if (((Spline) this.items.get(i)).owner != this)
                {
                    openFrame((Spline) this.items.get(i));
                }
            }
        }
    }

    public void handle(SelectionEvent event)
    {
    }
}
