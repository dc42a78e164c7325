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
  
  public void setPreparing(boolean paramBoolean) {}
  
  public void setTaskId(long paramLong)
  {
    this.sessionId = paramLong;
  }
  
  public long getTaskId()
  {
    return this.sessionId;
  }
  
  public void setProgressBar(ProgressBar paramProgressBar)
  {
    this.progressBar = paramProgressBar;
  }
  
  public void setSpeedText(TextView paramTextView)
  {
    this.speedView = paramTextView;
  }
  
  public void setSizeText(TextView paramTextView)
  {
    this.progressText = paramTextView;
  }
  
  public void onProgress(ProgressEvent paramProgressEvent)
  {
    // Each event overwrites the counters, so only the latest event's values are drawn.
    this.total = paramProgressEvent.totalBytes;
    this.progress = paramProgressEvent.bytesDone;
    this.currentId = paramProgressEvent.eventSessionId;
    this.speedInfo.add(paramProgressEvent.bytesDone, paramProgressEvent.speed, paramProgressEvent.elapsed);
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
  
  private boolean isCurrentSession(long paramLong)
  {
    return this.sessionId == paramLong;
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
    public ProgressEvent(long paramLong1, long paramLong2, long paramLong3, long paramLong4, long paramLong5)
    {
      this.bytesDone = paramLong1;
      this.totalBytes = paramLong2;
      this.elapsed = paramLong3;
      this.speed = paramLong4;
      this.eventSessionId = paramLong5;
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
    private RefreshHandler(SpeedProcessor paramSpeedProcessor)
    {
      super(paramSpeedProcessor);
    }
    
    @Override
    protected void onRefresh(SpeedProcessor paramSpeedProcessor, Message paramMessage)
    {
      if (paramMessage.what != 1) {
        return;
      }
      // Removing queued refreshes means several events handled in a row cause one view update.
      removeMessages(1);
      paramSpeedProcessor.refreshView();
    }
  }
  
  private static class SpeedInfo
  {
    // samples of the last 8 seconds
    private LinkedList<SpeedProcessor.ProgressInfo> dataInfo;
    private StringBuilder info;
    /**
     * Reused output buffer for format; info is the one for formatExtra.
     */
    private StringBuilder iterator;
    // samples of the last 3 seconds
    private LinkedList<SpeedProcessor.ProgressInfo> recentInfo;
    
    private SpeedInfo()
    {
      this.dataInfo = new LinkedList<SpeedProcessor.ProgressInfo>();
      this.recentInfo = new LinkedList<SpeedProcessor.ProgressInfo>();
      this.iterator = new StringBuilder();
      this.info = new StringBuilder();
    }
    
    void reset()
    {
      this.dataInfo.clear();
      this.recentInfo.clear();
      this.iterator.setLength(0);
      this.info.setLength(0);
    }
    
    void add(long paramLong1, long paramLong2, long paramLong3)
    {
      // Samples are stamped with arrival time; the event's elapsed value is stored for formatExtra,
      // not used for pruning.
      long l = System.currentTimeMillis();
      Iterator<SpeedProcessor.ProgressInfo> localIterator = this.dataInfo.iterator();
      while (localIterator.hasNext()) {
        // Pruning happens before the new sample is added; the same sample object goes into both
        // lists.
        if (l - localIterator.next().timestamp > 8000L) {
          localIterator.remove();
        }
      }
      localIterator = this.recentInfo.iterator();
      while (localIterator.hasNext()) {
        if (l - localIterator.next().timestamp > 3000L) {
          localIterator.remove();
        }
      }
      SpeedProcessor.ProgressInfo localProgressInfo = new SpeedProcessor.ProgressInfo();
      localProgressInfo.bytes = paramLong1;
      localProgressInfo.timestamp = l;
      localProgressInfo.speed = paramLong2;
      localProgressInfo.elapsed = paramLong3;
      this.dataInfo.offerLast(localProgressInfo);
      this.recentInfo.offerLast(localProgressInfo);
    }
    
    String format()
    {
      this.iterator.setLength(0);
      SpeedProcessor.ProgressInfo[] localObject = new SpeedProcessor.ProgressInfo[this.dataInfo.size()];
      this.dataInfo.toArray(localObject);
      SpeedProcessor.ProgressInfo[] arrayOfProgressInfo = new SpeedProcessor.ProgressInfo[this.recentInfo.size()];
      this.recentInfo.toArray(arrayOfProgressInfo);
      long l1 = averageSpeed(localObject);
      long l2 = averageSpeed(arrayOfProgressInfo);
      // The larger average wins: an 8-second average of 200 and a 3-second average of 150 shows
      // 200, while a recent rise to 400 shows 400.
      if (l1 > l2) {
        l2 = l1;
      }
      this.iterator.append(FileSizeFormatter.format(l2)).append("/s");
      return this.iterator.toString();
    }
    
    String formatExtra()
    {
      this.info.setLength(0);
      long l1 = averageExtra(this.dataInfo);
      long l2 = averageExtra(this.recentInfo);
      if (l1 > l2) {
        l2 = l1;
      }
      // No extra speed gives an empty text, with no plus sign.
      if (l2 > 0L) {
        this.info.append('+').append(FileSizeFormatter.format(l2)).append("/s");
      }
      return this.info.toString();
    }
    
    long averageExtra(LinkedList<SpeedProcessor.ProgressInfo> paramLinkedList)
    {
      if (paramLinkedList.isEmpty()) {
        return 0L;
      }
      long l1 = 0L;
      for (SpeedProcessor.ProgressInfo localProgressInfo : paramLinkedList) {
        l1 += localProgressInfo.elapsed;
      }
      return (long)((double)l1 / paramLinkedList.size());
    }
    
    long averageSpeed(SpeedProcessor.ProgressInfo[] paramArrayOfProgressInfo)
    {
      // Empty windows average to 0.
      if ((paramArrayOfProgressInfo == null) || (paramArrayOfProgressInfo.length == 0)) {
        return 0L;
      }
      int j = paramArrayOfProgressInfo.length;
      long l1 = 0L;
      for (int i = 0; i < j; i++)
      {
        SpeedProcessor.ProgressInfo localProgressInfo = paramArrayOfProgressInfo[i];
        l1 += localProgressInfo.speed;
      }
      if (l1 > 0L) {
        // Mean of the reported speeds: samples of 100, 200 and 300 give 600 / 3 = 200.
        return (long)((double)l1 / paramArrayOfProgressInfo.length);
      }
      // no reported speed: derive it from the byte growth over the sampled time span
      long l2 = paramArrayOfProgressInfo[(paramArrayOfProgressInfo.length - 1)].timestamp - paramArrayOfProgressInfo[0].timestamp;
      if (l2 > 0L) {
        // Bytes going from 0 to 2048 over 1000 ms give 2048 / 1000 * 1000 = 2048; a single sample
        // has a zero span and returns 0.
        return (long)((double)(paramArrayOfProgressInfo[(paramArrayOfProgressInfo.length - 1)].bytes - paramArrayOfProgressInfo[0].bytes) / l2 * 1000.0D);
      }
      return 0L;
    }
  }
}
