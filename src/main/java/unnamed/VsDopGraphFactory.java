package unnamed;

/**
 * Builds VsDopGraph instances for the given model and view.
 */
public final class VsDopGraphFactory implements GraphFactory {
    private RaceModel model;
    private ChartView projection;

    public VsDopGraphFactory(RaceModel model, ChartView projection) {
        this.model = model;
        this.projection = projection;
    }

    public final Graph create(AppContext context) {
        return new VsDopGraph(context, model, projection);
    }

    public final String getName() {
        return "VSdop-graph";
    }
}
