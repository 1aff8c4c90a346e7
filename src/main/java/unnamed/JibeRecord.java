/*
 * Holds the measured values of one jibe or tack, or an average of several, and turns them into
 * table cells. The constructor copies its 22 arguments into the public fields in the same order.
 * values(type) builds the 18 cells of a table row: speeds go to knots, milliseconds go to seconds,
 * and every number is wrapped by round as a NamedValue. formatRow calls values and puts each cell
 * between HTML td tags.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * One jibe (or tack) found by JibePanel, or an average of several: speeds in m/s, durations in
 * ms, width and lengths in metres, forces in g. The no-argument getters are read by name.
 */
public final class JibeRecord {
    /**
     * The pattern always writes two decimals and at least one integer digit, so 0.5 becomes "0.50"
     * and 3 becomes "3.00".
     */
    private static final DecimalFormat FORMAT = new DecimalFormat("0.00");

    /**
     * values prints 0 as "jibe" and any other value as "tack".
     */
    public int side;
    public double runLength;
    public double minSpeed;
    public double maxSpeed;
    public double beginSpeed;
    public double endSpeed;
    public double averageSpeed;
    public double width;
    public double score;
    public long underDuration;
    public long withinOneKnotDuration;
    public long duration;
    public long inDuration;
    public long outDuration;
    public Date startTime;
    public int startIndex;
    public int turnIndex;
    public int endIndex;
    /**
     * values prints 0 as "port" and any other value as "starboard".
     */
    public int tack;
    public double centrifuge;
    public double centrifugeMean;
    public double rayonMean;

    /**
     * Arguments are positional, in the order of the fields, and many share a type, so a swapped
     * pair still compiles.
     */
    public JibeRecord(int side, double runLength, double minSpeed, double maxSpeed, double beginSpeed, double endSpeed, double averageSpeed, double width, double score,
            long underDuration, long withinOneKnotDuration, long duration, long inDuration, long outDuration, Date startTime,
            int startIndex, int turnIndex, int endIndex, int tack, double centrifuge, double centrifugeMean, double rayonMean) {
        this.side = side;
        this.runLength = runLength;
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.beginSpeed = beginSpeed;
        this.endSpeed = endSpeed;
        this.averageSpeed = averageSpeed;
        this.width = width;
        this.score = score;
        this.underDuration = underDuration;
        this.withinOneKnotDuration = withinOneKnotDuration;
        this.duration = duration;
        this.inDuration = inDuration;
        this.outDuration = outDuration;
        this.startTime = startTime;
        this.startIndex = startIndex;
        this.turnIndex = turnIndex;
        this.endIndex = endIndex;
        this.tack = tack;
        this.centrifuge = centrifuge;
        this.centrifugeMean = centrifugeMean;
        this.rayonMean = rayonMean;
    }

    public final double getMinSpeed() { return minSpeed; }
    public final double getBeginSpeed() { return beginSpeed; }
    public final double getEndSpeed() { return endSpeed; }
    public final double getCentrifuge() { return centrifuge; }
    public final double getCentrifugeMoy() { return centrifugeMean; }
    public final double getRayonMoy() { return rayonMean; }
    public final long getDuration() { return duration; }
    public final long getInDuration() { return inDuration; }
    public final long getOutDuration() { return outDuration; }
    public final double getWidth() { return width; }
    public final double getAverageSpeed() { return averageSpeed; }
    public final long getUnderDuration() { return underDuration; }
    public final long getWithinOneKnotDuration() { return withinOneKnotDuration; }
    public final double getRunLength() { return runLength; }

    /**
     * The values of the columns of RunTableModel, in its order; type is the row type of the table
     * (0 all-runs average, 1 best-runs average, 2 and up the runs).
     */
    public final Object[] values(int type) {
        // Run rows are numbered from 1, so type 2 shows 1 and type 5 shows 4.
        Object number = type == 0 ? "avg" : type == 1 ? "best" : Integer.valueOf(type - 1);
        // There are 18 cells, and their order must match the columns of the table. The average
        // rows (type 0 and 1) get empty side and tack cells, because those values only make sense
        // for a single run.
        return new Object[] { number, seconds(duration), knots(minSpeed), round(width), seconds(inDuration), seconds(outDuration),
                knots(beginSpeed), knots(endSpeed), knots(averageSpeed), round(score), seconds(underDuration),
                seconds(withinOneKnotDuration), round(centrifuge), round(centrifugeMean), round(rayonMean), round(runLength),
                type < 2 ? "" : side == 0 ? "jibe" : "tack", type < 2 ? "" : tack == 0 ? "port" : "starboard" };
    }

    /**
     * One HTML table row with the columns of RunTable.toHtml.
     */
    public final String formatRow(int type) {
        Object[] values = values(type);
        StringBuffer row = new StringBuffer("<tr>");
        for (int i = 0; i < values.length; i++) {
            // Each cell is appended through its string form, so a NamedValue shows as its
            // two-decimal text.
            row.append("<td>").append(values[i]).append("</td>");
        }
        return row.append("</tr>").toString();
    }

    private static NamedValue knots(double metresPerSecond) {
        // For example, 5 m/s times 1.9438 is 9.719, which shows as "9.72".
        return round(metresPerSecond * LayoutModel.KNOTS);
    }

    private static NamedValue seconds(long millis) {
        // Dividing by 1000.0 keeps the fraction: 2500 ms gives 2.5, which shows as "2.50".
        return round(millis / 1000.0D);
    }

    /** The value with two decimals, sorted by its number. */
    private static NamedValue round(double value) {
        return new NamedValue(FORMAT.format(value), value);
    }
}
