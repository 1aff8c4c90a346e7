package unnamed;

public final class WindSpeedGraph extends AbstractTimeChart {
           public WindSpeedGraph(AppContext context, RaceModel model, ChartView view, LayoutModel layout) {
             super(context, model, view, layout);
           }
           public final boolean isMirrored() { return true; }
           public final double valueAt(Track track, int pointIndex)
                 { return Math.max(0.0, track.getPoint(pointIndex).windSpeed) * layout.speedFactor; }
          // the preference is stored in knots
          public final double getHighValue(Track track) {
           // Dividing by KNOTS turns knots into m/s before applying the display
           // factor; for example, 20 kn becomes about 10.29 m/s.
           double max = MainWindow.prefs.getDouble("maxSpeedInGraphs", 0.0d) / LayoutModel.KNOTS * layout.speedFactor;
           double realMax = track.maxSpeed * layout.speedFactor;
           if (max > 0) realMax = Math.min(max, realMax);
           // A preference of 0 means no cap; the scale top is never below 5.
           return Math.max(5.0, realMax);
          }
          public final double getLowValue(Track track) { return 0.0; }
          public final String getLabel() { return Messages.get("WindStationSpeed"); }
}
