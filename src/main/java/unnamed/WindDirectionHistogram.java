/*
 * Builds a 360-bin histogram of point directions from a track, weighting each by the point's
 * speed, and estimates a wind direction from it. recompute fills the bins through addSample, then
 * smooth spreads each bin over its neighbours, turns sums into averages and notifies listeners.
 * With a WindWeighting model each direction is taken relative to the model's expected direction at
 * that point, and any model change triggers a full refresh. computeDirection reads the smoothed
 * maxima, so it needs a recompute first.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class WindDirectionHistogram extends Broadcaster implements ChangeListener {
  private WindWeighting model;
  /**
   * counts, averages and maxima are indexed by whole degree; averages hold speed sums until smooth
   * divides them.
   */
  public int[] counts = new int[360];
  public float[] averages = new float[360];
  public float[] maxima = new float[360];

  private int[] smoothedCounts = new int[360];
  private float[] smoothedSums = new float[360];
  private float[] smoothedMaxima = new float[360];

  /**
   * Largest bin count, raised by addSample and reset by clearAll and smooth.
   */
  public int maxCount = 1;
  public int windDirection;
  public boolean useAlternate = false;

  private boolean useSecondary;
  private Track track;

  // Si le modèle est null, va compter en prenant au brut les
  // directions données.
  private WindDirectionHistogram (Track track, boolean useSecondary, WindWeighting modele) {
    this.track = track;
    this.useSecondary = useSecondary;
    setModel(modele);
  }
  public WindDirectionHistogram (Track track, boolean useSecondary) {
    this(track, useSecondary, null);
  }
  /**
   * Moves this histogram's change listener from the old model to the new one, so only the current
   * model triggers refreshes.
   */
  public final void setModel(WindWeighting modele) {
    if (model != null) model.removeChangeListener(this);
    model = modele;
    if (modele != null) modele.addChangeListener(this);
  }
  public WindDirectionHistogram (Track track) {
    this(track, false);
  }

  /**
   * Negative angles are wrapped by adding 360 up to twice, so values from -720 to 359 land in a
   * bin.
   */
  public final void addSample(int angle, double value) {
    if (angle < 0) angle += 360;
    if (angle < 0) angle += 360;
    maxima[angle] = (float) Math.max(maxima[angle], value);
    counts[angle]++;
    averages[angle] += value;
    if (counts[angle] > maxCount) maxCount = counts[angle];
  }

  public final void clearAll() {
    maxCount = 0;
    for (int i=0; i < 360; i++) {
      maxima[i] = 0;
      averages[i] = 0;
      counts[i] = 0;
      smoothedMaxima[i] = 0;
      smoothedSums[i] = 0;
      smoothedCounts[i] = 0;
    }
  }
  private void clearSmoothed() {
    for (int i=0; i < 360; i++) {
      smoothedMaxima[i] = 0;
      smoothedSums[i] = 0;
      smoothedCounts[i] = 0;
    }
  }
  public final void refresh() { recompute(true); }
  /**
   * With clearAllFirst false only the smoothing buffers are cleared, so the new samples are added
   * on top of the existing bins.
   */
  public final void recompute(boolean clearAllFirst) {
    if (clearAllFirst)
      clearAll();
    else
      clearSmoothed();

    double angle;
    for (int i=0; i < track.size(); i++) {
      TrackPoint p = track.getPoint(i);
      if (model != null) {
              double prevision = model.expectedDirection(p.latitude, p.longitude, p.time.getTime());
              // Heading minus the expected direction can be negative; addSample wraps it.
              angle = p.heading - prevision;
      } else
        angle = (useSecondary ? p.magneticHeading : p.heading);

      // The cast truncates toward zero, so 12.9 falls into bin 12 and -0.5 into bin 0.
      addSample((int)angle, p.speed(useAlternate));
    }
    smooth();
  }

  // sums each bin with its two neighbours (wrapping around 360°)
  public final void smooth() {
    for (int i=0; i < 360; i++) {
      for (int j=i-1; j <= i+1; j++) {
        int neighbour = j;
        if (neighbour < 0) neighbour+=360;
        if (neighbour >= 360) neighbour-=360;
        smoothedSums[i] += averages[neighbour];
        smoothedCounts[i] += counts[neighbour];
        smoothedMaxima[i] += maxima[neighbour];
      }
    }
    maxCount = 0;
    for (int i=0; i < 360; i++) {
                            counts[i] = smoothedCounts[i];

                            if (counts[i] > maxCount) maxCount = counts[i];
                            if (smoothedCounts[i] != 0)
        averages[i] = smoothedSums[i] / smoothedCounts[i];
      else
        averages[i] = 0;
      // Each maximum becomes the larger of the window's average and the mean of its three maxima.
      maxima[i] = Math.max(averages[i], smoothedMaxima[i] / 3f);
   }
   fireStateChanged();
  }

  // looks for the axis around which the maxima are most symmetric
  public final void computeDirection() {
    windDirection = 0;
    double lowestAsymmetry = 0;
    for (int i=0; i < 180; i++) {
      double asymmetry = 0;
      double sumBad = 0;
      double sumGood = 0;
      double sineSum = 0;
      double cosineSum = 0;

      for (int j=0; j < 180; j++) {
        int bin = i+j;
        if (bin >= 360) bin -= 360;
        int mirroredBin = i-j;
        if (mirroredBin < 0) mirroredBin += 360;

        double diff = Math.abs(maxima[bin] - maxima[mirroredBin]);
        if (Double.isNaN(diff)) continue;

        asymmetry += diff;
        double somme = maxima[bin] + maxima[mirroredBin];
        if (j < 90) sumBad += somme;
        else sumGood += somme;
        sineSum += somme * Math.abs(Math.sin(j * Math.PI / 180.0));
        cosineSum += somme * Math.abs(Math.cos(j * Math.PI / 180.0));
      }
      if ((asymmetry < lowestAsymmetry && sineSum > cosineSum) || i == 0) {
        windDirection = i;
        if (sumGood > sumBad) windDirection += 180;
        if (windDirection > 360) windDirection -=360;
        lowestAsymmetry = asymmetry;
      }
    }
    windDirection -= 90;
    if (windDirection < 0) windDirection += 360;
  }

  public final void stateChanged(ChangeEvent e) {
    refresh();
  }
}
