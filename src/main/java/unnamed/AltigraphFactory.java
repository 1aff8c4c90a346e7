/*
 * Builds an AltitudeGraph for each app context it is given, always from the same race model and
 * chart view passed in at construction.
 */
package unnamed;

/**
 * Factory to produce altitude graphs.
 */
public final class AltigraphFactory implements GraphFactory {
    private RaceModel graphModel;
    private ChartView chartView;

    public AltigraphFactory(final RaceModel model, final ChartView chart) {
        graphModel = model;
        chartView = chart;
    }

    public final Graph create(final AppContext context) {
        return new AltitudeGraph(context, graphModel, chartView);
    }

    public final String getName() {
        return "Altigraph";
    }
}
