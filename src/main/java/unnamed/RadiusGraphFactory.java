/*
 * Builds a RadiusGraph for each app context from the race model, chart view and layout model given
 * at construction, under the name "RadiusGraph".
 */
package unnamed;

public final class RadiusGraphFactory implements GraphFactory {
    private LayoutModel layout;
    private RaceModel model;
    private ChartView view;

    public RadiusGraphFactory(RaceModel model, ChartView view, final LayoutModel layout) {
        this.model = model;
        this.view = view;
        this.layout = layout;
    }

    public final Graph create(final AppContext context) {
        return new RadiusGraph(context, model, view, layout);
    }

    public final String getName() {
        return "RadiusGraph";
    }
}
