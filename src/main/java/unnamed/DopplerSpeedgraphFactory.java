/*
 * Builds DopplerSpeedgraph instances for the graph factory mechanism: the constructor stores a
 * race model, chart view and layout, and every create call passes them on together with the given
 * context.
 */
package unnamed;

public final class DopplerSpeedgraphFactory implements GraphFactory {

    private RaceModel dataSource;
    private ChartView view;
    private LayoutModel layout;

    public DopplerSpeedgraphFactory(RaceModel dataSource, ChartView view, LayoutModel layout) {
        this.dataSource = dataSource;
        this.view = view;
        this.layout = layout;
    }

    public final Graph create(AppContext context) {
        return new DopplerSpeedgraph(context, dataSource, view, layout);
    }

    public final String getName() {
        return "DopplerSpeedgraph";
    }
}
