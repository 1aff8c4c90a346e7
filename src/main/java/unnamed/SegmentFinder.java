/*
 * Searches a Track's entries for windows with the best average rate and hands them to a
 * SegmentCollector, whose list is returned. Each search keeps start and end indices with running
 * sums of amount and duration, growing the window at end and shrinking it at start; flagged
 * entries and entries failing the satellite or hdop filters normally break the window. An entry's
 * amount is its speed integrated by rectangle or trapezoid, or its distance field, and rates are
 * amount per second because durations are in milliseconds. collectSegments and
 * collectWindowSegments want windows whose ends lie within maxDistance of each other, while
 * collectIntervalSegments reports every window of a fixed amount or duration, optionally
 * integrated by a cubic spline.
 */
package unnamed;

import java.util.ArrayList;

public final class SegmentFinder {
    /**
     * Indexed by the method codes passed to addSegment: 0 rectangle, 1 trapezoid, 2 spline.
     */
    public static final String[] integrationMethods = {
            "rectangle", "trapeze", "cubicspline"
    };

    /**
     * Keeps the window's amount at or below targetAmount. A window qualifies when its amount
     * exceeds half the target and its first entry lies within maxDistance of the entry after its
     * end. For each start position the qualifying window with the highest rate is kept and handed
     * to the collector when start moves on.
     */
    public final ArrayList collectSegments(double maxDistance, Track track, boolean trapezoidal, double targetAmount, int count, int minCount, boolean checkSpread, boolean useDoppler, boolean filterQuality, int minQuality, boolean filterHdop, double maxHdop) {
        int method = trapezoidal ? 1 : 0;
        SegmentCollector collector = new SegmentCollector();
        double amount = 0.0D;
        double duration = 0.0D;
        track.entry(0);
        boolean advance = true;
        boolean overshoot = false;
        // tracking marks a qualifying run that began at trackStart; trackedAmount and
        // trackedDuration hold what was added after it, so the window can be rolled back to
        // trackStart.
        boolean tracking = false;
        int trackStart = 0;
        double trackedAmount = 0.0D;
        double trackedDuration = 0.0D;
        double bestRate = 0.0D;
        int bestStart = 0;
        int bestEnd = 0;
        double bestAmount = 0.0D;
        double bestDuration = 0.0D;
        int start = 0;
        int end = 0;

        // end stops one short of the last entry because each step and the distance test read entry
        // end + 1.
        while (end < track.size() - 1 && start < track.size() - 1) {
            boolean excluded = filterQuality && track.entry(end).satellites < minQuality || filterHdop && track.entry(end).hdop > maxHdop;
            // A flagged or filtered entry breaks the window: both ends jump past it, the sums
            // restart from zero and tracking stops; the next entry is tested in turn.
            if (track.entry(end).flagged != 0 || excluded) {
                end = start = end + 1;
                duration = 0.0D;
                amount = 0.0D;
                tracking = false;
                trackedAmount = 0.0D;
                trackedDuration = 0.0D;
                continue;
            }

            // advance is false when start moved but end stayed put, so the same end entry is not
            // added twice.
            if (advance) {
                duration += track.entry(end).duration;
                double step;
                if (trapezoidal) {
                    if (useDoppler) {
                        // Trapezoid step: mean of this and the next sample times the duration in
                        // seconds; durations are in milliseconds. For example, samples 200 and 220
                        // over 1000 ms give 210.
                        step = (track.entry(end).speedDoppler + track.entry(end + 1).speedDoppler) / 2.0D * track.entry(end).duration / 1000.0D;
                    } else {
                        step = (track.entry(end).speed + track.entry(end + 1).speed) / 2.0D * track.entry(end).duration / 1000.0D;
                    }
                } else if (useDoppler) {
                    step = track.entry(end).speedDoppler * track.entry(end).duration / 1000.0D;
                } else {
                    // Without trapezoid or Doppler, the entry's own distance field is the step.
                    step = track.entry(end).distance;
                }

                amount += step;
                if (tracking) {
                    trackedDuration += track.entry(end).duration;
                    trackedAmount += step;
                }
            }

            // Over the target: any qualifying run is undone back to trackStart, then the overshoot
            // block below shrinks the window from the start.
            if (amount > targetAmount) {
                if (tracking) {
                    end = trackStart;
                    amount -= trackedAmount;
                    duration -= trackedDuration;
                    trackedAmount = 0.0D;
                    trackedDuration = 0.0D;
                    tracking = false;
                }

                overshoot = true;
            } else {
                // Straight-line gap from the first entry to the point after end. For example,
                // targetAmount 500 and maxDistance 100 need more than 250 accumulated while these
                // two points stay within 100 of each other.
                double distance = Geometry.distance(track.entry(start), track.entry(end + 1));
                if (amount > targetAmount / 2.0D && distance <= maxDistance) {
                    double rate;
                    // Because duration is in milliseconds, 300 over 60000 ms gives a rate of 5 per
                    // second.
                    if ((rate = amount / duration * 1000.0D) > bestRate) {
                        bestStart = start;
                        bestEnd = end;
                        bestAmount = amount;
                        bestDuration = duration;
                        bestRate = rate;
                    }

                    if (!tracking) {
                        tracking = true;
                        trackStart = end;
                    }
                } else {
                    // The run stopped qualifying: end returns to trackStart and the sums lose what
                    // was added since, after which end advances again from trackStart + 1.
                    if (tracking) {
                        end = trackStart;
                        amount -= trackedAmount;
                        duration -= trackedDuration;
                        trackedAmount = 0.0D;
                        trackedDuration = 0.0D;
                    }

                    tracking = false;
                }
            }

            // Shrinking: the start entry's duration and step are removed. The best window for the
            // old start is emitted if its rate is positive and, when checkSpread is set, it passes
            // isSegmentSufficient; the best values are then cleared.
            if (overshoot) {
                overshoot = false;
                duration -= track.entry(start).duration;
                double removed;
                if (trapezoidal) {
                    if (useDoppler) {
                        removed = (track.entry(start).speedDoppler + track.entry(start + 1).speedDoppler) / 2.0D * track.entry(start).duration / 1000.0D;
                    } else {
                        removed = (track.entry(start).speed + track.entry(start + 1).speed) / 2.0D * track.entry(start).duration / 1000.0D;
                    }
                } else if (useDoppler) {
                    removed = track.entry(start).speedDoppler * track.entry(start).duration / 1000.0D;
                } else {
                    removed = track.entry(start).distance;
                }

                amount -= removed;
                ++start;
                if (bestRate > 0.0D && (!checkSpread || isSegmentSufficient(track, useDoppler, targetAmount, bestStart, bestEnd))) {
                    collector.addSegment(track, bestStart, bestEnd, bestAmount / bestDuration * 1000.0D, bestAmount, new double[0], bestDuration, 0, method);
                }

                bestStart = 0;
                bestEnd = 0;
                bestAmount = 0.0D;
                bestDuration = 0.0D;
                bestRate = 0.0D;
                // If end is still at or past the new start, the same end is tested again without
                // being added; otherwise end moves on.
                if (end >= start) {
                    advance = false;
                    continue;
                }
            }

            ++end;
            advance = true;
        }

        // The collector receives the larger of minCount and count, with overlap false.
        return collector.toList(Math.max(minCount, count), false, track);
    }

    /**
     * Moves the window as an inclusive start..end range summed by segmentArea. A window is a
     * candidate when its amount is at least twice maxDistance while its first entry and the entry
     * after its end lie within maxDistance; the highest-rate candidate is emitted later.
     */
    public final ArrayList collectWindowSegments(double maxDistance, Track track, boolean trapezoidal, double targetAmount, int count, int minCount, boolean checkSpread, boolean useDoppler, boolean filterQuality, int minQuality, boolean filterHdop, double maxHdop) {
        int method = trapezoidal ? 1 : 0;
        SegmentCollector collector = new SegmentCollector();
        // last end index at which the window was still below the minimum amount
        int lastLowEnd = -1;
        double bestRate = 0.0D;
        int bestStart = 0;
        int bestEnd = 0;
        double bestAmount = 0.0D;
        double bestDuration = 0.0D;
        int start = 0;
        int end = 0;
        // The window starts as entry 0 alone; both sums include entry end.
        double duration = track.entry(0).duration;
        double amount = segmentArea(track, 0, trapezoidal, useDoppler);

        // Two entries are left past end because segmentArea reads end + 1 after end has been
        // advanced.
        while (end < track.size() - 2 && start < track.size() - 2) {
            // bestEnd > 0 marks a pending best, which is emitted once start has moved beyond its
            // end or end has reached size - 3. Clearing bestRate lets the next candidate replace
            // it.
            if ((start > bestEnd || end == track.size() - 3) && bestEnd > 0) {
                collector.addSegment(track, bestStart, bestEnd, bestRate, bestAmount, new double[0], bestDuration, 0, method);
                bestRate = 0.0D;
                bestEnd = 0;
            }

            boolean excluded = filterQuality && track.entry(end).satellites < minQuality || filterHdop && track.entry(end).hdop > maxHdop;
            // A flagged or filtered entry restarts the window as the single entry after it.
            if (track.entry(end).flagged != 0 || excluded) {
                end = start = end + 1;
                duration = track.entry(end).duration;
                amount = segmentArea(track, end, trapezoidal, useDoppler);
                continue;
            }

            // Over the target: start moves up one, end becomes the later of start and lastLowEnd,
            // and the sums are rebuilt from start..end. For example, start 4 and lastLowEnd 9 give
            // the window 5..9.
            if (amount > targetAmount) {
                ++start;
                end = Math.max(start, lastLowEnd);
                duration = 0.0D;
                amount = 0.0D;

                for (int index = start; index <= end; ++index) {
                    amount += segmentArea(track, index, trapezoidal, useDoppler);
                    duration += track.entry(index).duration;
                }
                continue;
            }

            double rate;
            // For example, maxDistance 200 needs an amount of at least 400 with the ends at most
            // 200 apart.
            if (Geometry.distance(track.entry(start), track.entry(end + 1)) <= maxDistance && amount >= 2.0D * maxDistance && (rate = amount / duration * 1000.0D) > bestRate) {
                bestRate = rate;
                bestStart = start;
                bestEnd = end;
                bestAmount = amount;
                bestDuration = duration;
            }

            // end is extended, and lastLowEnd records each end at which the amount is still below
            // twice maxDistance.
            ++end;
            duration += track.entry(end).duration;
            if ((amount += segmentArea(track, end, trapezoidal, useDoppler)) < 2.0D * maxDistance) {
                lastLowEnd = end;
            }
        }

        return collector.toList(Math.max(minCount, count), false, track);
    }

    /**
     * Reports every window that reaches a fixed amount (byAmount) or a fixed duration in seconds,
     * then slides start forward. The rate is amount per second, and channels carry per-channel
     * integrals when the track has more than one channel.
     */
    public final ArrayList collectIntervalSegments(Track track, int method, double target, boolean byAmount, int count, int minCount, boolean overlapping, boolean useDoppler, boolean filterQuality, int minQuality, boolean filterHdop, double maxHdop) {
        int frequency = 0;
        // Only the spline method needs the sample frequency.
        if (method == 2) {
            frequency = estimateSampleFrequency(track);
            System.out.println("frequency=" + frequency);
        }

        // A duration target of exactly 3600 s selects hour mode. Flagged and filtered entries no
        // longer break the window, and an entry's step counts only if it passes the satellite and
        // hdop filters and moves at 5 knots or more; its duration always counts.
        boolean hourWindow = !byAmount && target == 3600.0D;
        boolean trapezoid = method == 1;
        SegmentCollector collector = new SegmentCollector();
        double amount = 0.0D;
        double duration = 0.0D;
        // channels stays empty for tracks with at most one channel, so every channel loop is
        // skipped.
        double[] channels = new double[track.channelCount > 1 ? track.channelCount : 0];

        for (int index = 0; index < channels.length; ++index) {
            channels[index] = 0.0D;
        }

        track.entry(0);
        // Flags are ignored for long targets: amounts above 2000 or durations above 100 s.
        boolean ignoreFlags = byAmount && target > 2000.0D || !byAmount && target > 100.0D;
        boolean advance = true;
        int start = 0;
        int end = 0;

        // The trapezoid reads entry end + 1, so it stops one entry earlier.
        while (end < track.size() - (trapezoid ? 2 : 1) && start < track.size()) {
            boolean excluded = filterQuality && track.entry(end).satellites < minQuality || filterHdop && track.entry(end).hdop > maxHdop;
            if ((track.entry(end).flagged != 0 && !ignoreFlags || excluded) && !hourWindow) {
                end = start = end + 1;
                duration = 0.0D;
                amount = 0.0D;

                for (int index = 0; index < channels.length; ++index) {
                    channels[index] = 0.0D;
                }
                continue;
            }

            // For method 2 no step is added here; only duration accumulates until the spline
            // replaces the sums.
            if (advance) {
                duration += track.entry(end).duration;
                if (trapezoid) {
                    if (useDoppler) {
                        double step = (track.entry(end).speedDoppler + track.entry(end + 1).speedDoppler) / 2.0D * track.entry(end).duration / 1000.0D;
                        // per-second rate converted from m/s to knots
                        double knots = step * 1000.0D / track.entry(end).duration * LayoutModel.KNOTS;
                        if (!hourWindow || (!filterQuality || track.entry(end).satellites >= minQuality) && (!filterHdop || !(track.entry(end).hdop > maxHdop)) && knots >= 5.0D) {
                            amount += step;
                        }

                        for (int index = 0; index < channels.length; ++index) {
                            channels[index] += (track.entry(end).channelValue(index) + track.entry(end + 1).channelValue(index)) / 2.0D * track.entry(end).duration / 1000.0D;
                        }
                    } else {
                        double step = (track.entry(end).speed + track.entry(end + 1).speed) / 2.0D * track.entry(end).duration / 1000.0D;
                        double knots = step * 1000.0D / track.entry(end).duration * LayoutModel.KNOTS;
                        if (!hourWindow || (!filterQuality || track.entry(end).satellites >= minQuality) && (!filterHdop || !(track.entry(end).hdop > maxHdop)) && knots >= 5.0D) {
                            amount += step;
                        }
                    }
                } else if (method == 0) {
                    double step;
                    if (useDoppler) {
                        step = track.entry(end).speedDoppler * track.entry(end).duration / 1000.0D;
                    } else {
                        step = track.entry(end).distance;
                    }

                    double knots = step * 1000.0D / track.entry(end).duration * LayoutModel.KNOTS;
                    if (!hourWindow || (!filterQuality || track.entry(end).satellites >= minQuality) && (!filterHdop || !(track.entry(end).hdop > maxHdop)) && knots >= 5.0D) {
                        amount += step;
                    }

                    // Channels are integrated only on the Doppler branches, here and in the
                    // trapezoid.
                    if (useDoppler) {
                        for (int index = 0; index < channels.length; ++index) {
                            channels[index] += track.entry(end).channelValue(index) * track.entry(end).duration / 1000.0D;
                        }
                    }
                }
            }

            // Durations are in milliseconds with 3 ms of slack, so a 10 s target is met at 9997
            // ms.
            if (byAmount && amount >= target || !byAmount && duration >= target * 1000.0D - 3.0D) {
                // Spline mode replaces the window with exactly target * frequency samples from
                // start. At 5 Hz and 10 s, end = start + 49, and amount is the spline mean times
                // 10, or 0 if splineIntegral rejects the samples.
                if (method == 2) {
                    double average = splineIntegral((int) target, frequency, track, start, useDoppler);
                    end = start + (int) target * frequency - 1;
                    double seconds = target;
                    amount = average * seconds;
                    duration = seconds * 1000.0D;
                }

                collector.addSegment(track, start, end, amount / duration * 1000.0D, amount, channels, duration, 0, method);
                // The start entry is removed: duration is clamped at zero, and the start's step
                // and channel values are subtracted under the same branch and hour-mode test that
                // added them.
                if ((duration -= track.entry(start).duration) < 0.0D) {
                    duration = 0.0D;
                }

                if (trapezoid) {
                    if (useDoppler) {
                        double step = (track.entry(start).speedDoppler + track.entry(start + 1).speedDoppler) / 2.0D * track.entry(start).duration / 1000.0D;
                        double knots = step * 1000.0D / track.entry(start).duration * LayoutModel.KNOTS;
                        if (!hourWindow || (!filterQuality || track.entry(start).satellites >= minQuality) && (!filterHdop || !(track.entry(start).hdop > maxHdop)) && knots >= 5.0D) {
                            amount -= step;
                        }

                        for (int index = 0; index < channels.length; ++index) {
                            channels[index] -= (track.entry(start).channelValue(index) + track.entry(start + 1).channelValue(index)) / 2.0D * track.entry(start).duration / 1000.0D;
                        }
                    } else {
                        double step = (track.entry(start).speed + track.entry(start + 1).speed) / 2.0D * track.entry(start).duration / 1000.0D;
                        double knots = step * 1000.0D / track.entry(start).duration * LayoutModel.KNOTS;
                        if (!hourWindow || (!filterQuality || track.entry(start).satellites >= minQuality) && (!filterHdop || !(track.entry(start).hdop > maxHdop)) && knots >= 5.0D) {
                            amount -= step;
                        }
                    }
                } else if (method == 0) {
                    double step;
                    if (useDoppler) {
                        step = track.entry(start).speedDoppler * track.entry(start).duration / 1000.0D;
                    } else {
                        step = track.entry(start).distance;
                    }

                    double knots = step * 1000.0D / track.entry(start).duration * LayoutModel.KNOTS;
                    if (!hourWindow || (!filterQuality || track.entry(start).satellites >= minQuality) && (!filterHdop || !(track.entry(start).hdop > maxHdop)) && knots >= 5.0D) {
                        amount -= step;
                    }

                    if (useDoppler) {
                        for (int index = 0; index < channels.length; ++index) {
                            channels[index] -= track.entry(start).channelValue(index) * track.entry(start).duration / 1000.0D;
                        }
                    }
                }

                // start advances; while end is still at or past it, the shorter window is tested
                // again without adding end twice.
                if (end >= ++start) {
                    advance = false;
                    continue;
                }
            }

            ++end;
            advance = true;
        }

        // Unlike the other searches, overlapping is passed through to the collector.
        return collector.toList(Math.max(minCount, count), overlapping, track);
    }

    // Second derivatives of a natural cubic spline through the sample differences
    private static boolean computeSplineCoefficients(int sampleCount, Track track, int offset, double[] result, boolean useDoppler) {
        // Fewer than 3 samples give no interior equation, so result is left untouched.
        if (sampleCount < 3) {
            return false;
        } else {
            double[] differences = new double[sampleCount];
            double[] diagonal = new double[sampleCount];
            double[] rightSide = new double[sampleCount];

            int index;
            for (index = 0; index < sampleCount; ++index) {
                // differences[i] is the speed change from entry offset+i to offset+i+1, so entries
                // offset..offset+sampleCount are read.
                differences[index] = track.entry(index + 1 + offset).speed(useDoppler) - track.entry(index + offset).speed(useDoppler);
            }

            // Forward elimination of the tridiagonal system M[i-1] + 4 M[i] + M[i+1] = 6 (d[i] -
            // d[i-1]) for unit spacing, starting at row 1; diagonal[0] is unused.
            diagonal[1] = 4.0D;
            rightSide[1] = 6.0D * (differences[1] - differences[0]);

            for (index = 2; index < sampleCount; ++index) {
                diagonal[index] = 4.0D - 1.0D / diagonal[index - 1];
                rightSide[index] = 6.0D * (differences[index] - differences[index - 1]) - rightSide[index - 1] / diagonal[index - 1];
            }

            // Natural end conditions set both end second derivatives to zero; result must hold
            // sampleCount + 1 values.
            result[sampleCount] = 0.0D;

            // Back substitution from the last interior row down to row 1.
            for (index = sampleCount - 1; index > 0; --index) {
                result[index] = (rightSide[index] - result[index + 1]) / diagonal[index];
            }

            result[0] = 0.0D;
            return true;
        }
    }

    /**
     * Returns the mean over sampleCount intervals, using the trapezoid sum minus the spline
     * correction (sum of second derivatives)/12. It returns 0 for fewer than 3 samples, for
     * samples past the track's end or for any entry whose duration is more than 10 ms away from
     * 1000/frequency. For example, at 5 Hz durations must lie within 190..210.
     */
    private static double splineIntegral(int seconds, int frequency, Track track, int offset, boolean useDoppler) {
        int sampleCount;
        // The last sample read is offset + sampleCount, so it must be a valid index.
        if ((sampleCount = seconds * frequency) < 3 || offset + sampleCount >= track.size()) {
            return 0.0D;
        } else {
            double[] coefficients = new double[sampleCount + 1];
            if (!computeSplineCoefficients(sampleCount, track, offset, coefficients, useDoppler)) {
                return 0.0D;
            } else {
                double valueSum = 0.0D;
                double coefficientSum = 0.0D;

                for (int index = 0; index <= sampleCount; ++index) {
                    // 1000/frequency is integer division: at 18 Hz it is 55, so accepted durations
                    // are 45..65 ms.
                    long interval;
                    // give up when the sampling interval does not match the frequency
                    if ((interval = track.entry(index + offset).duration) < 1000 / frequency - 10 || interval > 1000 / frequency + 10) {
                        return 0.0D;
                    }

                    valueSum += track.entry(index + offset).speed(useDoppler);
                    coefficientSum += coefficients[index];
                }

                // Over a unit interval a cubic spline integrates to (y[i] + y[i+1])/2 - (M[i] +
                // M[i+1])/24. Summing all intervals counts inner values fully and both ends by
                // half, which gives the two bracketed terms.
                return (valueSum - 0.5D * (track.entry(0 + offset).speed(useDoppler) + track.entry(sampleCount + offset).speed(useDoppler)) - (coefficientSum - 0.5D * (coefficients[0] + coefficients[sampleCount])) / 12.0D) / sampleCount;
            }
        }
    }

    /**
     * Counts entries whose duration is exactly 1000, 200, 100 or 55/56 ms, and returns 1, 5 or 10
     * Hz only when that count beats all three others. Ties, an empty track or unmatched durations
     * give 18; for example, 40 entries at 1000 ms and 40 at 200 ms return 18.
     */
    private static int estimateSampleFrequency(Track track) {
        int oneHertz = 0;
        int fiveHertz = 0;
        int tenHertz = 0;
        int eighteenHertz = 0;

        for (int index = 0; index < track.size(); ++index) {
            int interval = (int) track.entry(index).duration;
            if (interval == 1000) {
                ++oneHertz;
            }

            if (interval == 200) {
                ++fiveHertz;
            }

            if (interval == 100) {
                ++tenHertz;
            }

            if (interval == 55 || interval == 56) {
                ++eighteenHertz;
            }
        }

        if (oneHertz > fiveHertz && oneHertz > tenHertz && oneHertz > eighteenHertz) {
            return 1;
        } else if (fiveHertz > oneHertz && fiveHertz > tenHertz && fiveHertz > eighteenHertz) {
            return 5;
        } else {
            return tenHertz > oneHertz && tenHertz > fiveHertz && tenHertz > eighteenHertz ? 10 : 18;
        }
    }

    /**
     * One entry's contribution, matching the inline step formulas: the trapezoid of this and the
     * next speed over the duration in seconds, Doppler speed times seconds, or the entry's
     * distance.
     */
    private static double segmentArea(Track track, int index, boolean trapezoidal, boolean useDoppler) {
        return trapezoidal ? (useDoppler ? (track.entry(index).speedDoppler + track.entry(index + 1).speedDoppler) / 2.0D * track.entry(index).duration / 1000.0D : (track.entry(index).speed + track.entry(index + 1).speed) / 2.0D * track.entry(index).duration / 1000.0D) : (useDoppler ? track.entry(index).speedDoppler * track.entry(index).duration / 1000.0D : track.entry(index).distance);
    }

    /**
     * Walks from start adding each entry's covered distance until the sum exceeds half the target
     * or end is reached. It then requires the straight-line distance from start to that entry to
     * exceed 80% of the half; for example, targetAmount 500 gives half 250, so the two entries
     * must be more than 200 apart.
     */
    private static boolean isSegmentSufficient(Track track, boolean useDoppler, double targetAmount, int start, int end) {
        double half = targetAmount / 2.0D;
        double sum = 0.0D;

        int index;
        double distance;
        for (index = start; index < end && !((sum += track.entry(index).coveredDistance(useDoppler)) > half); ++index) {
            ;
        }

        distance = Geometry.distance(track.entry(start), track.entry(index));
        return distance > half * 0.8D;
    }
}
