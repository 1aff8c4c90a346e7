package unnamed;

/**
 * Produces Doppler speed graphs bound to the model, chart settings and layout given here.
 */
public final class DopplerSpeedgraphFactory implements GraphFactory {

    private RaceModel dataSource;
    private ChartView graphSettings;
    private LayoutModel mapView;

    public DopplerSpeedgraphFactory(RaceModel dataSource, ChartView g, LayoutModel v) {
        this.dataSource = dataSource;
        graphSettings = g;
        mapView = v;
    }

    public final Graph create(AppContext ac) {
        return new DopplerSpeedgraph(ac, dataSource, graphSettings, mapView);
    }

    public final String getName() {
        // Fixed identifier for this factory.
        return "DopplerSpeedgraph";
    }
}
