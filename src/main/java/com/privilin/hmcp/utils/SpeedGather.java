package com.privilin.hmcp.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Speed samples (kbit/s) of one speed test and the figures taken from them.
 */
public class SpeedGather {
    private final List<Float> samples = new ArrayList<>();

    void add(float speed) {
        samples.add(speed);
    }

    /**
     * Whole kbit/s values are joined by "_": 812.6 and 950.2 give "812_950". With no samples the
     * result is "".
     */
    public String getListString() {
        StringBuilder text = new StringBuilder();
        for (Float s : samples) {
            if (text.length() > 0) text.append('_');
            text.append(s.intValue());
        }
        return text.toString();
    }

    /** Standard deviation of the samples around mean. */
    public float myStd(float mean) {
        if (samples.isEmpty()) return 0;
        float sum = 0;
        // Divides by the count, not count minus one: samples 2 and 4 with mean 3 give 1.
        for (Float s : samples) sum += (s - mean) * (s - mean);
        return (float) Math.sqrt(sum / samples.size());
    }

    /** A speed the line keeps: one deviation under the mean, but not under the lower quarter. */
    public float getSpeed(float mean, float std) {
        // For example, mean 1000, std 300 and a lower quarter of 800 give 800.
        return Math.max(mean - std, getQuarter());
    }

    public float getMedian() {
        return at(0.5f);
    }

    public float getQuarter() {
        return at(0.25f);
    }

    private float at(float part) {
        if (samples.isEmpty()) return 0;
        // Sorts a copy, so samples keep their arrival order for getListString.
        List<Float> sorted = new ArrayList<>(samples);
        Collections.sort(sorted);
        // There is no interpolation and the index rounds down: 5 samples give index 1 for the
        // quarter, and 4 give index 1 for the median.
        return sorted.get((int) (part * (sorted.size() - 1)));
    }
}
