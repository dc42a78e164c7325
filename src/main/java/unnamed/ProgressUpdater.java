/*
 * Keeps the latest TransferProgress numbers and shows them on an optional progress bar and two
 * speed labels. update stores total, transferred and task id, adds a sample to SpeedCalculator and
 * sends message 1 through ProgressHandler, whose onMessage calls refresh. refresh writes to the
 * views only when the stored task id equals expectedTaskId, and it clears the speed samples once
 * transferred reaches total.
 */
package unnamed;

import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressUpdater {
    private final SpeedCalculator speedCalculator = new SpeedCalculator();

    private ProgressHandler handler = new ProgressHandler(this);
    private ProgressBar progressBar;
    private TextView speedText;
    private long total;
    private long transferred;
    private long taskId;
    /**
     * Starts at 0, so progress for task 0 is shown until setExpectedTaskId is called.
     */
    private long expectedTaskId;
    private TextView extraSpeedText;

    private void sendUpdate() {
        handler.sendEmptyMessage(1);
    }

    public void setExpectedTaskId(long taskId) {
        this.expectedTaskId = taskId;
    }

    public long getExpectedTaskId() {
        return expectedTaskId;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setSpeedText(TextView speedText) {
        this.speedText = speedText;
    }

    public void setExtraSpeedText(TextView speedText) {
        this.extraSpeedText = speedText;
    }

    public void update(TransferProgress progress) {
        total = progress.totalSize;
        transferred = progress.transferredSize;
        taskId = progress.taskId;
        speedCalculator.addSample(progress.transferredSize, progress.speed, progress.extraSpeed);
        sendUpdate();
    }

    final void refresh() {
        if (isCurrentTask(taskId)) {
            if (progressBar != null)
                progressBar.setProgress(getPercent());
            if (speedText != null)
                speedText.setText(getSpeedText());
            if (extraSpeedText != null)
                extraSpeedText.setText(getExtraSpeedText());
        }
        if (transferred >= total)
            speedCalculator.clear();
    }

    private boolean isCurrentTask(long taskId) {
        return expectedTaskId == taskId;
    }

    public void setVisible(boolean show) {
    }

    /**
     * Multiplies before dividing so that integer division keeps precision: 300 of 1200 gives 30000
     * / 1200 = 25. A total of 0 yields 0 instead of dividing by zero.
     */
    private int getPercent() {
        if (total == 0)
            return 0;
        return (int) (transferred * 100 / total);
    }

    private String getSpeedText() {
        return speedCalculator.getSpeedText();
    }

    private String getExtraSpeedText() {
        return speedCalculator.getExtraSpeedText();
    }
}
