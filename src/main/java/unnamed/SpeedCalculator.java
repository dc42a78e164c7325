/*
 * Keeps timed progress samples in two sliding windows, 8 s and 3 s, and turns them into speed
 * labels for ProgressUpdater. Each addSample first drops the samples that are too old for each
 * window, then appends the new sample to both deques, so the same SpeedSample object sits in both.
 * Each text getter computes one speed per window, shows the larger value formatted by
 * SizeFormatter with a /s suffix, and reuses its StringBuilder. clear empties both windows and
 * both builders.
 */
package unnamed;

import android.annotation.TargetApi;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

class SpeedCalculator {
    /**
     * Samples are appended in time order, so the first and last elements are the oldest and
     * newest.
     */
    private Deque<SpeedSample> longSamples = new LinkedList<SpeedSample>();
    private Deque<SpeedSample> shortSamples = new LinkedList<SpeedSample>();
    private StringBuilder speedText = new StringBuilder();
    private StringBuilder extraSpeedText = new StringBuilder();

    void clear() {
        longSamples.clear();
        shortSamples.clear();
        speedText.setLength(0);
        extraSpeedText.setLength(0);
    }

    @TargetApi(9)
    void addSample(long transferred, long speed, long extraSpeed) {
        long now = System.currentTimeMillis();
        for (Iterator<SpeedSample> samples = longSamples.iterator(); samples.hasNext();) {
            SpeedSample sample = samples.next();
            // The test is strictly greater-than, so a sample exactly 8000 ms old is kept.
            if ((now - sample.timestamp) > 8000) {
                samples.remove();
            }
        }
        for (Iterator<SpeedSample> samples = shortSamples.iterator(); samples.hasNext();) {
            SpeedSample sample = samples.next();
            if ((now - sample.timestamp) > 3000) {
                samples.remove();
            }
        }
        SpeedSample sample = new SpeedSample();
        sample.offset = transferred;
        sample.timestamp = now;
        sample.speed = speed;
        sample.extraSpeed = extraSpeed;
        longSamples.offerLast(sample);
        shortSamples.offerLast(sample);
    }

    @TargetApi(9)
    String getSpeedText() {
        speedText.setLength(0);
        SpeedSample[] longWindow = new SpeedSample[longSamples.size()];
        longSamples.toArray(longWindow);
        SpeedSample[] shortWindow = new SpeedSample[shortSamples.size()];
        shortSamples.toArray(shortWindow);
        long longSpeed = calcSpeed(longWindow);
        long shortSpeed = calcSpeed(shortWindow);
        // Taking the larger value lets a recent burst in the 3 s window show at once, while the 8
        // s window keeps the label from dropping during a short stall.
        long sp = longSpeed > shortSpeed ? longSpeed : shortSpeed;
        speedText.append(SizeFormatter.formatFileSize(sp)).append("/s");
        return speedText.toString();
    }

    @TargetApi(9)
    String getExtraSpeedText() {
        extraSpeedText.setLength(0);
        SpeedSample[] longWindow = new SpeedSample[longSamples.size()];
        longSamples.toArray(longWindow);
        SpeedSample[] shortWindow = new SpeedSample[shortSamples.size()];
        shortSamples.toArray(shortWindow);
        long longSpeed = calcAverageRate(longWindow);
        long shortSpeed = calcAverageRate(shortWindow);
        long sp = longSpeed > shortSpeed ? longSpeed : shortSpeed;
        // With no positive extra speed the result is an empty string, so the label is blanked
        // rather than showing +0.
        if (sp > 0) {
            extraSpeedText.append('+');
            extraSpeedText.append(SizeFormatter.formatFileSize(sp)).append("/s");
        }
        return extraSpeedText.toString();
    }


    // average of the reported speeds, else the offset change over the elapsed milliseconds
    long calcSpeed(SpeedSample[] samples) {
        if (samples == null || samples.length == 0) {
            return 0;
        }
        long sum = 0;
        for (SpeedSample i : samples) {
            sum += i.speed;
        }
        if (sum > 0) {
            // The mean counts zero speeds too: reported speeds 100, 0 and 200 give 300 / 3 = 100.
            return (long) ((double) sum / samples.length);
        } else {
            // Used only when no sample reports a speed. The offset gained from the oldest to the
            // newest sample is divided by the elapsed milliseconds and scaled by 1024, so 2048
            // over 1000 ms gives 2097. A single sample or equal timestamps give 0.
            long time = samples[samples.length - 1].timestamp - samples[0].timestamp;
            if (time > 0) {
                return (long) ((double) (samples[samples.length - 1].offset - samples[0].offset) / time * 1024);
            } else {
                return 0;
            }
        }
    }

    /**
     * A plain mean of extraSpeed with no offset fallback, so a window whose samples all report 0
     * yields 0.
     */
    long calcAverageRate(SpeedSample[] samples) {
        if (samples == null || samples.length == 0) {
            return 0;
        }
        long sum = 0;
        for (SpeedSample i : samples) {
            sum += i.extraSpeed;
        }
        return (long) ((double) sum / samples.length);
    }
}
