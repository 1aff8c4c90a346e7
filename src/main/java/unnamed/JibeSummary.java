/*
 * Holds one summary record: a start and end time, a distance, a speed, a jibe count and a score.
 * The constructor sets all six, and they stay public and mutable afterwards.
 */
package unnamed;

public final class JibeSummary {
    public long startTime;

    public long endTime;

    public double distance;

    public double speed;

    public int jibeCount;

    public double score;

    public JibeSummary(long startTime, long endTime, double distance, double speed, int jibeCount, double score) {
        super();

        this.startTime = startTime;

        this.endTime = endTime;

        this.distance = distance;

        this.speed = speed;

        this.jibeCount = jibeCount;

        this.score = score;
    }
}
