/*
 * Detects turns in a recorded track where the course's component along the wind direction
 * reverses, measures each turn over a distance window before and after it, and shows the results
 * in a table with averaged statistics and two best-window scores. refresh drives everything in a
 * fixed order. collectRuns fills the run list, computeStats averages run getters into two shared
 * records, and findBestJibe slides half-hour and hour windows over the track to score average
 * speed times turn count. The constructor runs refresh once, and later change events from the wind
 * heading source run it again. Clicking a score label selects and seeks that window in the chart
 * view.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JibePanel extends JPanel implements ChangeListener {

  /**
   * Turns found by the last collectRuns pass, in detection order; cleared and rebuilt on each
   * refresh.
   */
  private RunList runs;
  private RunTable table;

  private Track track;
  private JibeAnalysisPanel settings;
  private ChartView controller;
  private HeadingSource wind;
  private JLabel halfHourLabel;
  private JLabel hourLabel;
  /**
   * Averages over every run. The same object is handed to the table, and computeStats updates its
   * fields in place rather than replacing it.
   */
  private JibeRecord fullStats;
  /**
   * Averages over only settings.bestCount() runs, taken from the favourable end of each sorted
   * value list.
   */
  private JibeRecord limitedStats;

  private JibeSummary halfHourBest;
  private JibeSummary hourBest;

  public JibePanel(Track track, JibeAnalysisPanel settings, ChartView controller, HeadingSource wind) {
    this.track = track;
    this.wind = wind;
    this.controller = controller;
    this.settings = settings;
    runs = new RunList();
    // Both records start with all-zero fields, and computeStats overwrites the averaged fields on
    // each refresh.
    fullStats = new JibeRecord(0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0L, 0L, 0L, 0L, 0L, new Date(), 0, 0, 0, 0, 0.0, 0.0, 0.0);
    limitedStats = new JibeRecord(0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0L, 0L, 0L, 0L, 0L, new Date(), 0, 0, 0, 0, 0.0, 0.0, 0.0);
    JPanel bestPanel = new JPanel();
    bestPanel.setLayout(new GridLayout(2, 1));
    // The value labels are assigned inside these calls and must exist before refresh, since
    // updateLabel writes to them.
    bestPanel.add(makeRow("jibeMaster", "1/2 hour", halfHourLabel = new JLabel()));
    bestPanel.add(makeRow("jibeMaster", "1 hour", hourLabel = new JLabel()));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    table = new RunTable(runs, fullStats, limitedStats, track, controller, fullStats, limitedStats, settings);
    add(new JScrollPane(table));
    add(bestPanel);
    // refresh runs before the listener is registered, so the first pass happens here and later
    // ones only on wind change events.
    refresh();
    wind.addChangeListener(this);
  }

  public final void clearRuns()
  {
    runs.clear();
  }

  public final void refresh() {
    collectRuns();
    computeStats();
    // Window lengths are in milliseconds: 1800000 is 30 minutes and 3600000 is 60 minutes.
    halfHourBest = findBestJibe(1800000);
    hourBest = findBestJibe(3600000);
    updateLabel(halfHourBest, halfHourLabel);
    updateLabel(hourBest, hourLabel);
  }
  private void updateLabel(final JibeSummary summary, JLabel label)
  {
    label.setForeground(Color.BLUE);
    // For example, 10 jibes at 20.00 knots shows "10 jibes  x  20.00 knots  =  200.00".
    label.setText("" + summary.jibeCount + " jibes  x  " + Formats.decimal.format(summary.speed) + " knots  =  " + Formats.decimal.format(summary.score) + " (click to view in graphs)");
    // Only the first mouse listener is removed, on the basis that it is the handler added by the
    // previous refresh; without this, each refresh would stack another click handler.
    if(label.getMouseListeners().length>0) { // eliminate old listener
      label.removeMouseListener(label.getMouseListeners()[0]);
    }
    label.addMouseListener(new MouseAdapter()
          {
            public final void mousePressed(MouseEvent event)
      {
        // The captured summary is the one passed on this refresh, so a click selects its
        // start-to-end window and moves playback to its start.
        controller.setSelectionStart(controller.toPosition(track, summary.startTime));
        controller.setSelectionEnd(controller.toPosition(track, summary.endTime));
        controller.seekTo(track, summary.startTime);
      }
    });
  }

  /**
   * Each statistic is averaged twice: over all runs (length 0) and over the bestCount best runs.
   * largest is true where higher values are taken (speeds, centrifuge, average speed, run length)
   * and false where lower ones are (radius, durations, width).
   */
  private void computeStats()
  {
    fullStats.minSpeed = averageOf("getMinSpeed", 0, true);
    limitedStats.minSpeed = averageOf("getMinSpeed", settings.bestCount(), true);
    fullStats.beginSpeed = averageOf("getBeginSpeed", 0, true);
    limitedStats.beginSpeed = averageOf("getBeginSpeed", settings.bestCount(), true);
    fullStats.endSpeed = averageOf("getEndSpeed", 0, true);
    limitedStats.endSpeed = averageOf("getEndSpeed", settings.bestCount(), true);
    fullStats.centrifuge = averageOf("getCentrifuge", 0, true);
    limitedStats.centrifuge = averageOf("getCentrifuge", settings.bestCount(), true);
    fullStats.centrifugeMean = averageOf("getCentrifugeMoy", 0, true);
    limitedStats.centrifugeMean = averageOf("getCentrifugeMoy", settings.bestCount(), true);
    fullStats.rayonMean = averageOf("getRayonMoy", 0, false);
    limitedStats.rayonMean = averageOf("getRayonMoy", settings.bestCount(), false);

    // Durations are averaged as doubles and cast to long, which drops the fractional part.
    fullStats.duration = (long)averageOf("getDuration", 0, false) ;
    limitedStats.duration = (long)averageOf("getDuration", settings.bestCount(), false);

    fullStats.inDuration = (long)averageOf("getInDuration", 0, false) ;
    limitedStats.inDuration = (long)averageOf("getInDuration", settings.bestCount(), false);

    fullStats.outDuration = (long)averageOf("getOutDuration", 0, false) ;
    limitedStats.outDuration = (long)averageOf("getOutDuration", settings.bestCount(), false);

    fullStats.width = averageOf("getWidth", 0, false);
    limitedStats.width = averageOf("getWidth", settings.bestCount(), false);

    fullStats.averageSpeed = averageOf("getAverageSpeed", 0, true);
    limitedStats.averageSpeed = averageOf("getAverageSpeed", settings.bestCount(), true);

    fullStats.underDuration =  (long)averageOf("getUnderDuration", 0, false);
    limitedStats.underDuration =  (long)averageOf("getUnderDuration", settings.bestCount(), false);

    fullStats.withinOneKnotDuration =  (long)averageOf("getWithinOneKnotDuration", 0, false);
    limitedStats.withinOneKnotDuration =  (long)averageOf("getWithinOneKnotDuration", settings.bestCount(), false);

    fullStats.runLength = averageOf("getRunLength", 0, true);
    limitedStats.runLength = averageOf("getRunLength", settings.bestCount(), true);
  }

  /**
   * Overrides the component's getName so that the panel reports the track's name.
   */
  public String getName()
  {
    return track.name;
  }

  private static JPanel makeRow(String code, String subcode, JLabel label)
  {
    JPanel row = new JPanel();
    row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
    // The row reads the translated code, the subcode and "=", followed by the value label, which
    // shows "?" until the first update.
    row.add(new JLabel(Messages.translate(code) + " " + subcode + " = "));
    label.setText("?");
    row.add(label);
    return row;
  }

  public void stateChanged(ChangeEvent changeEvent) {
    // Only events from the wind heading source trigger a recompute.
    if(changeEvent.getSource()==wind) {
      refresh();
    }
  }

  public final String toHtml() {
    return table.toHtml();
  }

  private double averageOf(String methodName, int length, boolean largest)
  {
    return computeAverage(methodName, length, largest);
  }

  /**
   * Reads a no-argument JibeRecord getter by reflection from every run, so methodName must name a
   * public method on JibeRecord. An empty run list gives 0.
   */
  private double computeAverage(String methodName, int length, boolean largest)
  {
    if (runs.size() == 0)
      return 0.0D;
    Class args[] = new Class[0];
    Object params[] = new Object[0];
    try {
      Method method = JibeRecord.class.getMethod(methodName, args);
      double values[] = new double[runs.size()];
      for (int i = 0; i < values.length; i++) {
        Object value = method.invoke(runs.get(i), params);
        // Double, Integer and Long results are widened to double; any other return type leaves the
        // slot at 0.
        if (value instanceof Double)
          values[i] = ((Double) value).doubleValue();
        else
          if (value instanceof Integer)
            values[i] = ((Integer) value).intValue();
          else
            if (value instanceof Long)
              values[i] = ((Long) value).longValue();
      }
      // Sorting lets the best runs be taken from one end. When largest is true, the largest
      // values are summed; otherwise the smallest are.
      Arrays.sort(values);
      double sum = 0.0D;
      if (largest) {
        // A length of 0 means every run is used. For example, sorted values {3, 5, 9} with length
        // 2 and largest set sum 9 + 5 = 14, and 14 / 2 = 7.
        for (int j = values.length - 1; j >= (length != 0? Math.max(0, values.length - length) : 0); j--)
          sum += values[j];
      } else {
          // In the smallest-first case, sorted {3, 5, 9} with length 2 sums 3 + 5 = 8, giving 4.
          for (int k = 0; k < (length != 0? Math.min(length, values.length) : values.length); k++)
            sum += values[k];
      }
      sum /= length != 0? length : values.length;
      return sum;
    } catch (NoSuchMethodException e) {
      Logger.getLogger(JibePanel.class.getName()).log(Level.SEVERE, null, e);
    } catch (Exception e1) {
      Logger.getLogger(JibePanel.class.getName()).log(Level.SEVERE, null, e1);
    }
    return 0.0D;
  }
  /**
   * Walks the track once, accumulating the signed distance along the wind axis. When that total
   * passes 50 in magnitude and the along-wind direction has flipped relative to criticSideCos, a
   * turn is detected and measured over windows after and before it. The record is kept only when a
   * later check closes it.
   */
  private void collectRuns() {
    clearRuns();
    JibeRecord jibe = null;
    boolean useGPS = settings.useGps();
    boolean inJibe = false;
    double previousDy = 0.0D;
    double sumDistance = 0.0D;
    double sumForce = 0.0D;
    double sumRolls = 0.0D;
    if(track.size()==0)
      return;
    double criticSideCos = 1.0D;
    double sumCentrifuge = 0.0D;   // cumule de l'angle apres le passage dans l'axe du vent
    double minY = 0.0D;
    double maxY = 0.0D;
    double startY = 0.0D;
    // Detection des differents jibe par vitesse perpendiculaire au vent
    for (int i = 0; i < track.size(); i++){
      TrackPoint point = track.pointAt(i);
      sumDistance += point.distance;
      // wind.heading is in radians and is converted to degrees, so beta is the course angle
      // relative to the wind in degrees; dy is its cross-wind component and cosbeta its along-wind
      // one.
      double beta = point.heading - 180D * wind.heading / Math.PI;
      double dy = -Math.sin(beta / 180D * Math.PI);
      double dySum = dy + previousDy;
      double cosbeta = Math.cos(beta / 180D * Math.PI);

      // Centrifuge
      if(i==0)
      {
        // Seeding with the first point's cosine makes cosbeta * criticSideCos non-negative at i ==
        // 0, so no turn is detected on the first point and the backward scan never starts below
        // index 0.
        criticSideCos = cosbeta;
      }
      // This is reset to the current point's share only at detection, so once it passes 50, every
      // following point is checked.
      sumCentrifuge += cosbeta * point.distance;
      if(Math.abs(sumCentrifuge)>50)
      {
        if(inJibe)
        { // Si deja dans un jibe et qu'il y a eu un changement notable de cos(beta) alors
          // c'est le jibe qui se termine.
          inJibe = false;
          // A run is kept only when the accumulated along-wind distance points away from the side
          // recorded at the last flip, the record survived the speed check, and its side matches
          // the selected one.
          if(sumCentrifuge*criticSideCos<0 && jibe!=null && jibe.side == settings.currentSide())
             {
               runs.add(jibe);
             }
          criticSideCos = cosbeta;
        }
        else {  // pas encore dans un jibe et ...
          if(cosbeta * criticSideCos < 0) { // on detecte un jibe a partir d'un changement notable
          // dySum adds the cross-wind components of this point and the previous one; a negative
          // sum marks the turn as downwind (side 0), otherwise it is side 1.
          boolean downwind = dySum < 0.0D;
          Date start = point.time;
          int minSpeedIndex = i;
          double minSpeed = point.speed(!useGPS);
          double maxSpeed = point.speed(!useGPS);
          // Dividing acceleration by 9.81 expresses force in multiples of g.
          double maxForce = Math.abs(point.acceleration) / 9.81;
          long underDuration = 0L;
          long nearMinSpeedDuration = 0L;
          double startDistances50m = 0.0D;
          long outDuration = 0L;
          // progression vers l'avant
          // Analyse des points suivant le jibe
          int firstForwardIndex = Math.max(0, i);
          int nextJibeIndex = firstForwardIndex;
          for(double dist50m = 0.0D; nextJibeIndex < track.size(); nextJibeIndex++)
          {
            double fact50m = 1.0D;
            double alpha = track.pointAt(nextJibeIndex).heading - 180D * wind.heading/Math.PI;
            // Only the along-wind projection counts toward the window. Once it passes
            // windowDistance, fact50m keeps the part of the point inside it: with a window of 50,
            // dist50m going from 45 to 53 on a point of distance 10 gives dx 3 and fact50m (10 -
            // 3) / 10 = 0.7.
            dist50m += Math.abs(Math.cos(alpha/180*Math.PI)) * (track.pointAt(nextJibeIndex)).distance;
            if(dist50m>settings.windowDistance())
            {
                double dx = dist50m-settings.windowDistance();
                fact50m = ((track.pointAt(nextJibeIndex)).distance-dx)/ track.pointAt(nextJibeIndex).distance;

            }
            outDuration += track.pointAt(nextJibeIndex).duration * fact50m;
            startDistances50m += track.pointAt(nextJibeIndex).distance * fact50m;

            // The test uses outDuration after this point is added, so the point that pushes the
            // total past 2000 is itself excluded.
            if(outDuration<=2000) {  // Ajout des acceleurs/force pour les 2 premieres secondes uniquement
                sumForce += Math.abs((track.pointAt(nextJibeIndex)).acceleration) / 9.81;
                sumRolls += (track.pointAt(nextJibeIndex)).roll;
            }
            // KNOTS converts m/s to knots. Time below the minimum speed in knots
            // counts as out-of-speed time.
            if(track.pointAt(nextJibeIndex).speed(!useGPS)*LayoutModel.KNOTS <settings.minSpeedKnots())
            {
              underDuration += track.pointAt(nextJibeIndex).duration* fact50m;
            }
            if(track.pointAt(nextJibeIndex).speed(!useGPS)< minSpeed)
            {
              minSpeed = track.pointAt(nextJibeIndex).speed(!useGPS);
              minSpeedIndex = nextJibeIndex;
            }
            if(track.pointAt(nextJibeIndex).speed(!useGPS)> maxSpeed)
              maxSpeed = track.pointAt(nextJibeIndex).speed(!useGPS);
            double force = Math.abs((track.pointAt(nextJibeIndex)).acceleration) / 9.81;
            if (force > maxForce)
              maxForce = force;
             // startY is the running cross-wind offset; its extremes, both starting from 0, give
             // the turn's width.
             startY -= Math.sin(alpha/180*Math.PI) * (track.pointAt(nextJibeIndex)).distance * fact50m;
             if(startY>maxY)
               maxY = startY;
             if(startY<minY)
               minY = startY;

            if(dist50m>=settings.windowDistance())
              break;
          }
          // The last point examined is nextJibeIndex when the window filled, or the track's last
          // point when the track ended.
          int lastForwardIndex = Math.min(nextJibeIndex, track.size() - 1);
          double endSpeed = track.pointAt(lastForwardIndex).speed(!useGPS);

          // Analyse des points precedant le jibe
          long inDuration = 0L;
          double distancePrecedent = 0.0D;
          int j;
          // The scan starts just before the detection point and runs down to index 1 at most, so
          // point 0 is never examined. startY carries on from where the forward scan ended.
          for(j = firstForwardIndex - 1; j > 0; j--)
          {
            double fact50m = 1.0D;
            double alpha = track.pointAt(j).heading - 180D * wind.heading/Math.PI;
            distancePrecedent += Math.abs(Math.cos(alpha/180*Math.PI)) * (track.pointAt(j)).distance;
            if(distancePrecedent>settings.windowDistance())
            {
              double dx = distancePrecedent-settings.windowDistance();
              fact50m = ((track.pointAt(j)).distance-dx)/ track.pointAt(j).distance;
            }
            inDuration += track.pointAt(j).duration * fact50m;

            if(inDuration<= 2000)
            {
                sumForce += Math.abs((track.pointAt(j)).acceleration) / 9.81;
                sumRolls += (track.pointAt(j)).roll;
            }
              startDistances50m += track.pointAt(j).distance * fact50m;
              if(track.pointAt(j).speed(!useGPS)*LayoutModel.KNOTS <settings.minSpeedKnots())
              {
                underDuration += track.pointAt(j).duration * fact50m;
              }

              if(track.pointAt(j).speed(!useGPS)< minSpeed)
              {
                minSpeed = track.pointAt(j).speed(!useGPS);
                minSpeedIndex = j;
              }
              if(track.pointAt(j).speed(!useGPS)> maxSpeed)
                maxSpeed = track.pointAt(j).speed(!useGPS);
              double force = Math.abs((track.pointAt(j)).acceleration) / 9.81;
              if (force > maxForce)
                maxForce = force;

              startY -= Math.sin(alpha/180*Math.PI) * (track.pointAt(j)).distance * fact50m;
              if(startY>maxY)
                maxY = startY;
              if(startY<minY)
                minY = startY;
              if(distancePrecedent>=settings.windowDistance())
                break;
          }
          // sumForce and sumRolls hold the early-duration sums from both scans of this turn and
          // are divided by the fixed 4.
          double meanForce = sumForce / 4.;
          double meanRoll = sumRolls / 4.;

          // j is the point where the backward window filled, or 0 when the scan reached the start
          // of the track first.
          int startIndex = j;
          double beginSpeed = track.pointAt(startIndex).speed(!useGPS);
          double startAlpha = track.pointAt(startIndex).heading - 180D * wind.heading/Math.PI;
          // A positive along-wind cosine at the start point means not starboard; zero or negative
          // means starboard.
          boolean starboard = Math.cos(startAlpha/180D*Math.PI)>0?false:true;
          long duration = inDuration + outDuration;
          // Multiplying by 1000 over a duration in milliseconds gives distance per second. A zero
          // duration yields an infinite or NaN speed rather than an exception.
          double speed = startDistances50m * 1000D / duration;
          double width = maxY - minY;

          // debut rapide ?
          for(int m = minSpeedIndex; m < track.size(); m++)
          {
            if(track.pointAt(m).speed(!useGPS)*LayoutModel.KNOTS < minSpeed*LayoutModel.KNOTS+2.0)
            {
              nearMinSpeedDuration+=track.pointAt(m).duration;
            } else {
              break;
            }
          }


          // sumDistance is the track distance since the previous detection, including this point,
          // because it is reset just after.
          jibe = new JibeRecord
              ( downwind?0:1, sumDistance, minSpeed, maxSpeed, beginSpeed, endSpeed, speed, width, 0.0D, underDuration, nearMinSpeedDuration, duration, inDuration, outDuration, start, startIndex, firstForwardIndex, lastForwardIndex, starboard?1:0, maxForce
                , meanForce, meanRoll);

          sumCentrifuge = cosbeta * point.distance;
            sumDistance = 0.0D;
            // settings.minSpeed() is compared with the raw speed, while minSpeedKnots above is
            // compared in knots. A slow entry nulls the record but inJibe is still set, so the
            // next check closes this turn without adding it.
            if(beginSpeed<settings.minSpeed())
            { // La vitesse avant le jibe est rectoire
              jibe = null;
            }
          inJibe = true;
              sumForce = 0.0D;
              sumRolls = 0.0D;
              startY = 0.0D;
              minY = 0.0D;
              maxY = 0.0D;
          }
        }
      }
      previousDy = dy;
    }

    // A turn still open when the track ends is never passed to runs.add.
    runs.finish();
  }

  /**
   * For each run taken as the first of a group, collects the following runs that end within
   * duration ms of its start. It then slides a track window of that length that still covers the
   * whole group and scores it as average speed in knots times the group size. The highest score
   * over all groups is kept, and with no runs every field is 0.
   */
  private JibeSummary findBestJibe(double duration) {
    long bestStartTime = 0L;
    long bestEndTime = 0L;
    double best = 0.0D;
    double speed = 0.0D;
    int bestJibeCount = 0;
    double bestDistance = 0.0D;
      for (int i = 0; i < runs.size(); i++)
      {
        JibeRecord beginRun = (JibeRecord) runs.get(i);
        long windowStart = beginRun.startTime.getTime();
        int j;
        for (j = i; j < runs.size(); j++) {
          JibeRecord endRun = (JibeRecord) runs.get(j);
          long runEnd = endRun.startTime.getTime() + endRun.getDuration();
          if (runEnd - windowStart > duration) {
            break;
          }
        }
        // The loop leaves j one past the last run that fits, so it is stepped back to that run.
        j--;
        JibeRecord topRun = (JibeRecord) runs.get(j);
        long lastRunEnd = topRun.startTime.getTime() + topRun.getDuration();

        int jibeCount = j - i + 1;
        int start = track.indexOfTime(windowStart);
        int end = track.indexOfTime(lastRunEnd);
        int m;
        // Walks back from the first run's start to the earliest point still within duration of the
        // group's end, so the first window starts as early as possible.
        for (m = start; m >= 0; m--) {
          if (lastRunEnd - track.pointAt(m).time.getTime() > duration) {
            break;
          }
        }
        m++;
        windowStart = track.pointAt(m).time.getTime();
        double distance = track.integrate(windowStart, lastRunEnd, track.doppler);
        // slide a window of the given duration over the track
        while ((m <= start) && (end < track.size() - 1)) {
          if (track.pointAt(end + 1).time.getTime() - windowStart > duration) {
            long windowEnd = track.pointAt(end).time.getTime();
            // windowSeconds is in whole seconds, so a window under one second gives division by zero.
            long windowSeconds = (windowEnd - windowStart) / 1000L;
            if (distance != 0.0D) {
              double windowSpeed = distance / windowSeconds * LayoutModel.KNOTS;
              // For example, 8 runs in a window averaging 18 knots score 144.
              double score = windowSpeed * jibeCount;
              if (score > best) {
                best = score;
                bestJibeCount = jibeCount;
                bestStartTime = windowStart;
                bestEndTime = windowEnd;
                speed = windowSpeed;
                bestDistance = distance;
                // Each new best is printed to standard output.
                System.out.println("currentBest=" + best + " NbJibes=" + bestJibeCount + " duration=" + windowSeconds + " distance=" + distance);
              }
            }
            distance -= track.pointAt(m).coveredDistance(track.doppler);
            m++;
            windowStart = track.pointAt(m).time.getTime();
          } else {
            distance += track.pointAt(end).coveredDistance(track.doppler);
            end++;
          }
        }
      }

    return new JibeSummary(bestStartTime, bestEndTime, bestDistance, speed, bestJibeCount, best);
  }
}
