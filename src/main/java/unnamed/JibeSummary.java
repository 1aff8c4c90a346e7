package unnamed;

public final class JibeSummary {
    public long timeMillis;

    public long elapsedMillis;

    public int satelliteCount;

    public double speed;

    public double heading;

    /**
     * The minNsats argument is stored as satelliteCount, and speed comes last in the argument
     * list.
     */
    public JibeSummary(long timeMillis, long elapsedMillis, double offset, double heading, int minNsats, double speed) {
        super();

        this.timeMillis = timeMillis;

        this.elapsedMillis = elapsedMillis;

        this.heading = heading;

        this.satelliteCount = minNsats;

        this.speed = speed;
    }
}
