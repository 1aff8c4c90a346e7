/*
 * Events are stored in per-name DataSet channels, each created on first lookup. addEvent files
 * every event in its channel and passes tracks to the tracker. Bounded events widen the shared
 * box, and a new track resets the heading from its wind direction unless the selection is locked.
 * Refreshable listeners are notified when a visible track joins or leaves the active list, and
 * setMode fires a separate state change. removeEvent does not shrink the box, and tracker must be
 * set before any Track is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the race's events by channel, the shared heading and selection, and the bounding box of
 * every Bounded event added so far.
 */
public final class RaceModel extends Broadcaster {

    public int mode = -1;
    private ArrayList listeners;

    public ChartView tracker;
    public HeadingSource headingView;
    public Selection selection;

    public ContestRanking contestRanking;
    public WindWeighting currentView;

    public double minLeft;
    public double maxRight;
    public double minBottom;
    public double maxTop;

    private ArrayList activeEvents;
    private HashMap channels;
    private ArrayList boundedEvents;

    public RaceModel() {
        activeEvents = new ArrayList();
        listeners = new ArrayList();
        // The value -1 marks an empty box, which is what hasData tests.
        minLeft = -1;
        maxRight = -1;
        minBottom = -1;
        maxTop = -1;
        channels = new HashMap();
        boundedEvents = new ArrayList();
        headingView = new HeadingSource();
        selection = new Selection();
        // The current view starts as the shared heading source.
        currentView = headingView;
    }

    public void setMode(final int mode) {
        this.mode = mode;
        fireStateChanged();
    }

    //<editor-fold defaultstate="collapsed" desc="events">
    public void addEvent(Positioned event) {
        getChannel(event.channel()).add(event);
        if (event instanceof Track) {
            tracker.addTrack((Track) event);
        }
        if (event instanceof Bounded) {
            Bounded newBounded = (Bounded) event;

            //on gere la boite de délimitation (min et max)
            if (boundedEvents.size() == 0) {
                minLeft = newBounded.minLeft();
                maxRight = newBounded.maxRight();
                minBottom = newBounded.minBottom();
                maxTop = newBounded.maxTop();
            } else {
                minLeft = Math.min(minLeft, newBounded.minLeft());
                maxRight = Math.max(maxRight, newBounded.maxRight());
                minBottom = Math.min(minBottom, newBounded.minBottom());
                maxTop = Math.max(maxTop, newBounded.maxTop());

            }
            // Recording the event here sends every later Bounded event through the widening
            // branch.
            boundedEvents.add(event);
        }

        if (event instanceof Track) {
            // A new track resets the shared heading unless the selection locks it; the track's
            // heading is in degrees, the source takes radians.
            if (!selection.locked) {
                headingView.setHeading(Math.toRadians(((Track) event).windHistogram.windDirection));
            }
            if (!((Track) event).hidden) {
                activeEvents.add(event);
                notifyListeners();
            }
        }

    }

    public boolean hasData() {
        // True once a Bounded event has moved minLeft away from its starting -1.
        return minLeft != -1;
    }

    public void removeEvent(Positioned event) {
        getChannel(event.channel()).remove(event);
        if (event instanceof Track) {
            // Hidden tracks never entered activeEvents, so removing one skips the listener
            // refresh.
            if (!((Track) event).hidden) {
                activeEvents.remove(event);
                notifyListeners();
            }
        }
    }

    public void unregisterEvent(Positioned event) {
        if (event instanceof Track) {
            // Only the tracker is updated; the event stays in its channel.
            tracker.removeTrack((Track) event);
        }
    }

    public DataSet getChannel(String channel) {
        Object c = channels.get(channel);
        // The channel is created on first lookup, so later calls with the same name return the
        // same DataSet.
        if (c == null) {
            DataSet dataset = new DataSet(this, channel);
            channels.put(channel, dataset);
            return dataset;
        } else {
            return (DataSet) c;
        }
    }

    public void clearChannel(String channel) {
        getChannel(channel).clear();
    }
    //</editor-fold>

    private void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            ((Refreshable) listeners.get(i)).refresh();
        }
    }

    public void addListener(Refreshable listener) {
        listeners.add(listener);
    }
}
