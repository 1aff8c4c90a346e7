/*
 * Keeps a race model and chart view and builds a new VsDopGraph from them on each create call;
 * getName returns a fixed identifier.
 */
package unnamed;

public final class VsDopGraphFactory implements GraphFactory {
    private RaceModel model;
    private ChartView view;

    public VsDopGraphFactory(RaceModel model, ChartView view) {
        this.model = model;
        this.view = view;
    }

    public final Graph create(AppContext context) {
        return new VsDopGraph(context, model, view);
    }

    public final String getName() {
        return "VSdop-graph";
    }
}
