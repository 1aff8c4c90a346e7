package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collects the candidate windows that SegmentFinder offers and hands back the best ones, ordered
 * by rate (m/s), either all of them or only windows that do not share a point with a better one.
 */
public final class SegmentCollector {

    /**
     * One speed window of a track: points start..end, mean rate in m/s, amount in metres and
     * duration in ms.
     */
    public static final class Segment {
        public Track track;
        public int start;
        public int end;
        public double rate;
        public double amount;
        public double[] channels;
        public double duration;
        public int flags;
        public int method;

        public Segment(Track track, int start, int end, double rate, double amount, double[] channels, double duration, int flags, int method) {
            this.track = track;
            this.start = start;
            this.end = end;
            this.rate = rate;
            this.amount = amount;
            this.channels = channels;
            this.duration = duration;
            this.flags = flags;
            this.method = method;
        }

        /**
         * Ranges are inclusive, so 0..5 and 5..9 overlap because both hold point 5.
         */
        public final boolean overlaps(Segment s) {
            return start <= s.end && s.start <= end;
        }
    }

    private ArrayList segments = new ArrayList();

    public final void addSegment(Track track, int start, int end, double rate, double amount, double[] channels, double duration, int flags, int method) {
        // The finders reuse their channel array, so a copy is kept.
        segments.add(new Segment(track, start, end, rate, amount, channels.clone(), duration, flags, method));
    }

    /**
     * Returns at most count segments of the given track, best rate first. Unless overlapping is
     * set, a segment that shares a point with a better one is left out.
     */
    public final ArrayList toList(int count, boolean overlapping, Track track) {
        // Only windows of the requested track with a positive, finite rate are ranked.
        ArrayList sorted = new ArrayList();
        for (int i = 0; i < segments.size(); i++) {
            Segment s = (Segment) segments.get(i);
            // a window the cubic spline could not fit has rate 0: it is no result
            if (s.track == track && s.rate > 0 && !Double.isInfinite(s.rate)) {
                sorted.add(s);
            }
        }
        Collections.sort(sorted, new Comparator() {
            public final int compare(Object a, Object b) {
                // b is compared before a, so the highest rate comes first.
                return Double.compare(((Segment) b).rate, ((Segment) a).rate);
            }
        });
        ArrayList result = new ArrayList();
        // start -> end of the segments kept; of these only the last one starting at or before the
        // end of s can share a point with s
        TreeMap kept = new TreeMap();
        // count limits the segments returned, not the candidates looked at.
        for (int i = 0; i < sorted.size() && result.size() < count; i++) {
            Segment s = (Segment) sorted.get(i);
            // Without overlapping, kept segments are disjoint, so ordering them by start also
            // orders their ends. The one with the greatest start at or before s.end is then the
            // only one that can reach s.start.
            Map.Entry before = kept.floorEntry(Integer.valueOf(s.end));
            // Example: with 10..20 kept, s = 18..30 finds it, and end 20 >= 18 leaves s out, while
            // s = 21..30 is kept.
            if (overlapping || before == null || ((Integer) before.getValue()).intValue() < s.start) {
                result.add(s);
                kept.put(Integer.valueOf(s.start), Integer.valueOf(s.end));
            }
        }
        return result;
    }
}
