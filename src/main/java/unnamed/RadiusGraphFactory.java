package unnamed;

public final class RadiusGraphFactory implements GraphFactory {
    private LayoutModel radiusOptions;
    private RaceModel graphModel;
    private ChartView chartView;

    public RadiusGraphFactory(RaceModel model, ChartView chart, final LayoutModel radiusOptions) {
        graphModel = model;
        chartView = chart;
        this.radiusOptions = radiusOptions;
    }

    public final Graph create(final AppContext context) {
        return new RadiusGraph(context, graphModel, chartView, radiusOptions);
    }

    public final String getName() {
        return "RadiusGraph";
    }
}
