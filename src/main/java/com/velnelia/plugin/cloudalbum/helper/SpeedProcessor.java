/*
 * Turns transfer progress events into a progress-bar percentage and a speed label. onProgress
 * stores the latest counters, adds a speed sample, and posts a refresh message. RefreshHandler
 * collapses queued refreshes into one refreshView call. refreshView updates the views only when
 * the event's session matches the one set with setTaskId. SpeedInfo keeps 8-second and 3-second
 * sample windows and shows the larger of their average speeds, and of their average extra speeds
 * (the event's elapsed value) as "+x/s". Samples are cleared once progress reaches the total.
 */
package com.velnelia.plugin.cloudalbum.helper;

import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnelia.plugin.cloudalbum.util.FileSizeFormatter;

import java.util.Iterator;
import java.util.LinkedList;

public class SpeedProcessor
{
  /**
   * Session of the most recent event; refreshView compares it with sessionId.
   */
  private long currentId;
  private long progress;
  private ProgressBar progressBar;
  private TextView progressText;
  private RefreshHandler refreshHandler = new RefreshHandler(this);
  private long sessionId;
  private final SpeedInfo speedInfo = new SpeedInfo();
  private TextView speedView;
  private long total;
  
  private void scheduleRefresh()
  {
    // Sent with no delay; one message per event, collapsed in RefreshHandler.
    this.refreshHandler.sendEmptyMessage(1);
  }
  
  public void setPreparing(boolean preparing) {}
  
  public void setTaskId(long taskId)
  {
    this.sessionId = taskId;
  }
  
  public long getTaskId()
  {
    return this.sessionId;
  }
  
  public void setProgressBar(ProgressBar progressBar)
  {
    this.progressBar = progressBar;
  }
  
  public void setSpeedText(TextView speedView)
  {
    this.speedView = speedView;
  }
  
  public void setSizeText(TextView progressText)
  {
    this.progressText = progressText;
  }
  
  public void onProgress(ProgressEvent event)
  {
    // Each event overwrites the counters, so only the latest event's values are drawn.
    this.total = event.totalBytes;
    this.progress = event.bytesDone;
    this.currentId = event.eventSessionId;
    this.speedInfo.add(event.bytesDone, event.speed, event.elapsed);
    scheduleRefresh();
  }
  
  private void refreshView()
  {
    // Events from another session still update the counters and samples but leave the views alone.
    if (isCurrentSession(this.currentId))
    {
      if (this.progressBar != null) {
        this.progressBar.setProgress(computePercent());
      }
      if (this.speedView != null) {
        this.speedView.setText(formatSpeed());
      }
      if (this.progressText != null) {
        this.progressText.setText(this.speedInfo.formatExtra());
      }
    }
    // This runs regardless of session, so the next transfer starts with empty windows; it also
    // fires when both values are 0.
    if (this.progress >= this.total) {
      this.speedInfo.reset();
    }
  }
  
  private boolean isCurrentSession(long id)
  {
    return this.sessionId == id;
  }
  
  private int computePercent()
  {
    // A zero total yields 0 rather than dividing; otherwise 300 of 1200 bytes gives 300 * 100 /
    // 1200 = 25.
    if (this.total == 0L) {
      return 0;
    }
    return (int)(this.progress * 100L / this.total);
  }
  
  private String formatSpeed()
  {
    return this.speedInfo.format();
  }
  
  public static class ProgressEvent
  {
    public final long bytesDone;
    public final long elapsed;
    public final long eventSessionId;
    public final long speed;
    public final long totalBytes;
    
    /**
     * Argument order is bytesDone, totalBytes, elapsed, speed, session id, which differs from the
     * field declaration order.
     */
    public ProgressEvent(long bytesDone, long totalBytes, long elapsed, long speed, long sessionId)
    {
      this.bytesDone = bytesDone;
      this.totalBytes = totalBytes;
      this.elapsed = elapsed;
      this.speed = speed;
      this.eventSessionId = sessionId;
    }
  }
  
  private static class ProgressInfo
  {
    long bytes;
    long elapsed;
    long speed;
    long timestamp;
  }
  
  private static class RefreshHandler
    extends WeakReferenceHandler<SpeedProcessor>
  {
    private RefreshHandler(SpeedProcessor processor)
    {
      super(processor);
    }
    
    @Override
    protected void onRefresh(SpeedProcessor processor, Message msg)
    {
      if (msg.what != 1) {
        return;
      }
      // Removing queued refreshes means several events handled in a row cause one view update.
      removeMessages(1);
      processor.refreshView();
    }
  }
  
  private static class SpeedInfo
  {
    // samples of the last 8 seconds
    private LinkedList<SpeedProcessor.ProgressInfo> dataInfo;
    private StringBuilder extraText;
    /**
     * Reused output buffer for format; extraText is the one for formatExtra.
     */
    private StringBuilder speedText;
    // samples of the last 3 seconds
    private LinkedList<SpeedProcessor.ProgressInfo> recentInfo;
    
    private SpeedInfo()
    {
      this.dataInfo = new LinkedList<SpeedProcessor.ProgressInfo>();
      this.recentInfo = new LinkedList<SpeedProcessor.ProgressInfo>();
      this.speedText = new StringBuilder();
      this.extraText = new StringBuilder();
    }
    
    void reset()
    {
      this.dataInfo.clear();
      this.recentInfo.clear();
      this.speedText.setLength(0);
      this.extraText.setLength(0);
    }
    
    void add(long bytes, long speed, long elapsed)
    {
      // Samples are stamped with arrival time; the event's elapsed value is stored for formatExtra,
      // not used for pruning.
      long now = System.currentTimeMillis();
      Iterator<SpeedProcessor.ProgressInfo> iterator = this.dataInfo.iterator();
      while (iterator.hasNext()) {
        // Pruning happens before the new sample is added; the same sample object goes into both
        // lists.
        if (now - iterator.next().timestamp > 8000L) {
          iterator.remove();
        }
      }
      iterator = this.recentInfo.iterator();
      while (iterator.hasNext()) {
        if (now - iterator.next().timestamp > 3000L) {
          iterator.remove();
        }
      }
      SpeedProcessor.ProgressInfo sample = new SpeedProcessor.ProgressInfo();
      sample.bytes = bytes;
      sample.timestamp = now;
      sample.speed = speed;
      sample.elapsed = elapsed;
      this.dataInfo.offerLast(sample);
      this.recentInfo.offerLast(sample);
    }
    
    String format()
    {
      this.speedText.setLength(0);
      SpeedProcessor.ProgressInfo[] samples = new SpeedProcessor.ProgressInfo[this.dataInfo.size()];
      this.dataInfo.toArray(samples);
      SpeedProcessor.ProgressInfo[] recentSamples = new SpeedProcessor.ProgressInfo[this.recentInfo.size()];
      this.recentInfo.toArray(recentSamples);
      long l1 = averageSpeed(samples);
      long l2 = averageSpeed(recentSamples);
      // The larger average wins: an 8-second average of 200 and a 3-second average of 150 shows
      // 200, while a recent rise to 400 shows 400.
      if (l1 > l2) {
        l2 = l1;
      }
      this.speedText.append(FileSizeFormatter.format(l2)).append("/s");
      return this.speedText.toString();
    }
    
    String formatExtra()
    {
      this.extraText.setLength(0);
      long l1 = averageExtra(this.dataInfo);
      long l2 = averageExtra(this.recentInfo);
      if (l1 > l2) {
        l2 = l1;
      }
      // No extra speed gives an empty text, with no plus sign.
      if (l2 > 0L) {
        this.extraText.append('+').append(FileSizeFormatter.format(l2)).append("/s");
      }
      return this.extraText.toString();
    }
    
    long averageExtra(LinkedList<SpeedProcessor.ProgressInfo> samples)
    {
      if (samples.isEmpty()) {
        return 0L;
      }
      long sum = 0L;
      for (SpeedProcessor.ProgressInfo sample : samples) {
        sum += sample.elapsed;
      }
      return (long)((double)sum / samples.size());
    }
    
    long averageSpeed(SpeedProcessor.ProgressInfo[] samples)
    {
      // Empty windows average to 0.
      if ((samples == null) || (samples.length == 0)) {
        return 0L;
      }
      int count = samples.length;
      long sum = 0L;
      for (int i = 0; i < count; i++)
      {
        SpeedProcessor.ProgressInfo sample = samples[i];
        sum += sample.speed;
      }
      if (sum > 0L) {
        // Mean of the reported speeds: samples of 100, 200 and 300 give 600 / 3 = 200.
        return (long)((double)sum / samples.length);
      }
      // no reported speed: derive it from the byte growth over the sampled time span
      long span = samples[(samples.length - 1)].timestamp - samples[0].timestamp;
      if (span > 0L) {
        // Bytes going from 0 to 2048 over 1000 ms give 2048 / 1000 * 1000 = 2048; a single sample
        // has a zero span and returns 0.
        return (long)((double)(samples[(samples.length - 1)].bytes - samples[0].bytes) / span * 1000.0D);
      }
      return 0L;
    }
  }
}
