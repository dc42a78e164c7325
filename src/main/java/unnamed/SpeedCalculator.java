package unnamed;

import android.annotation.TargetApi;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps two windows over the same samples, 8 s and 3 s, and each text uses the larger of the two
 * results.
 */
class SpeedCalculator {
    private Deque<SpeedSample> uploadSamples = new LinkedList<SpeedSample>();
    private Deque<SpeedSample> downloadSamples = new LinkedList<SpeedSample>();
    private StringBuilder uploadText = new StringBuilder();
    private StringBuilder downloadText = new StringBuilder();

    void clear() {
        uploadSamples.clear();
        downloadSamples.clear();
        uploadText.setLength(0);
        downloadText.setLength(0);
    }

    @TargetApi(9)
    void addSample(long uploadSize, long downloadSize, long interval) {
        long now = System.currentTimeMillis();
        for (Iterator<SpeedSample> samples = uploadSamples.iterator(); samples.hasNext();) {
            SpeedSample sample = samples.next();
            // Expiry runs only on add, so the windows shrink only when a new sample arrives.
            if ((now - sample.timestamp) > 8000) {
                samples.remove();
            }
        }
        for (Iterator<SpeedSample> samples = downloadSamples.iterator(); samples.hasNext();) {
            SpeedSample sample = samples.next();
            if ((now - sample.timestamp) > 3000) {
                samples.remove();
            }
        }
        SpeedSample sample = new SpeedSample();
        sample.offset = uploadSize;
        sample.timestamp = now;
        sample.size = downloadSize;
        sample.rate = interval;
        uploadSamples.offerLast(sample);
        downloadSamples.offerLast(sample);
    }

    @TargetApi(9)
    String getUploadSpeedText() {
        uploadText.setLength(0);
        SpeedSample[] usamples = new SpeedSample[uploadSamples.size()];
        uploadSamples.toArray(usamples);
        SpeedSample[] dsamples = new SpeedSample[downloadSamples.size()];
        downloadSamples.toArray(dsamples);
        long usp = calcSpeed(usamples);
        long dsp = calcSpeed(dsamples);
        // The larger window result wins, so a recent burst shows at once while a stall in the last
        // 3 s still shows the 8 s figure.
        long sp = usp > dsp ? usp : dsp;
        uploadText.append(SizeFormatter.formatFileSize(sp)).append("/s");
        return uploadText.toString();
    }

    @TargetApi(9)
    String getDownloadSpeedText() {
        downloadText.setLength(0);
        SpeedSample[] usamples = new SpeedSample[uploadSamples.size()];
        uploadSamples.toArray(usamples);
        SpeedSample[] dsamples = new SpeedSample[downloadSamples.size()];
        downloadSamples.toArray(dsamples);
        long usp = calcAverageRate(usamples);
        long dsp = calcAverageRate(dsamples);
        long sp = usp > dsp ? usp : dsp;
        // A zero or negative rate gives an empty string, with no plus sign.
        if (sp > 0) {
            downloadText.append('+');
            downloadText.append(SizeFormatter.formatFileSize(sp)).append("/s");
        }
        return downloadText.toString();
    }


    // average of the reported sizes, else the offset change over the elapsed milliseconds
    long calcSpeed(SpeedSample[] samples) {
        if (samples == null || samples.length == 0) {
            return 0;
        }
        long sum = 0;
        for (SpeedSample i : samples) {
            sum += i.size;
        }
        if (sum > 0) {
            return (long) ((double) sum / samples.length);
        } else {
            // Used only when the sizes sum to zero or less: offsets from 1000 to 5000 over 2000 ms
            // give 4000 / 2000 * 1024 = 2048.
            long time = samples[samples.length - 1].timestamp - samples[0].timestamp;
            if (time > 0) {
                return (long) ((double) (samples[samples.length - 1].offset - samples[0].offset) / time * 1024);
            } else {
                return 0;
            }
        }
    }

    long calcAverageRate(SpeedSample[] samples) {
        if (samples == null || samples.length == 0) {
            return 0;
        }
        long sum = 0;
        for (SpeedSample i : samples) {
            sum += i.rate;
        }
        // Plain mean: rates of 100 and 200 give 150.
        return (long) ((double) sum / samples.length);
    }
}
