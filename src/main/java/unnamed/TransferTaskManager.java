/*
 * Tracks the current account's transfer tasks in three concurrent maps keyed by job id: active
 * uploads, active downloads, and finished tasks of both kinds. reloadTasks fills the maps from
 * TaskBeanStore and recountTasks derives the failed and pending counters; after that, the two job
 * observers registered in the constructor adjust maps and counters as status events arrive. Bulk
 * actions are queued as ManagerActionJob instances on the runtime's worker pool, while single-job
 * restart, suspend and remove calls go straight to UploadManager or JobStatsProvider. The class
 * also builds the combined speed text and runs a one-minute speed boost whose start time is stored
 * per account. release unregisters the observers and empties all state.
 */
package unnamed;

import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.util.Pair;
import com.tencent.weiyun.data.UserItem;
import com.tencent.weiyun.transmission.WeiyunTransmissionGlobal;
import com.tencent.weiyun.transmission.upload.UploadFile;
import com.tencent.weiyun.transmission.upload.UploadJobCounter;
import com.tencent.weiyun.transmission.upload.UploadManager;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TransferTaskManager
{
  private UploadManager.IUploadStatusListener uploadStatusListener;
  private DownloadStatusListener downloadListener;
  /**
   * Active download tasks by job id; package-visible because DownloadJobObserver moves entries
   * from here into finishedTasks.
   */
  Map<Long, TaskBean> downloadingTasks;
  /**
   * Added to currentSpeed by notifySpeed before formatting.
   */
  public long extraSpeed;
  /**
   * Failed tasks across both active maps; recountTasks rebuilds it, and the observers, markRetried
   * and the remove methods adjust it step by step.
   */
  int failedCount;
  /**
   * Copy-on-write, so the observers and this class can iterate it while listeners are being added.
   */
  List<TransferTaskListener> listeners;
  private Context context;
  /**
   * Static, so every manager instance in the process shares one boost state.
   */
  public static boolean boostActive;
  public int couponCount;
  public long currentSpeed;
  private UploadManager uploadManager;
  private JobStatsProvider downloadManager;
  private boolean suspended;
  /**
   * Active tasks that are neither successful nor failed; when recountTasks finds no pending
   * uploads, it stops the speed test.
   */
  int pendingCount;
  Map<Long, TaskBean> uploadingTasks;
  /**
   * Successful uploads and downloads together, so upload and download job ids share one key space
   * here.
   */
  Map<Long, TaskBean> finishedTasks;
  UploadSpeedTester speedNotifier;
  /**
   * When set, the observers ask it about every status event and create beans for untracked jobs;
   * when null, they ignore untracked jobs.
   */
  TaskFilter taskFilter;
  /**
   * Counts upload status events between speed text refreshes; UploadJobObserver resets it to 1
   * after each refresh.
   */
  int speedCounter;
  /**
   * Epoch millis at which the last boost started, or 0 if the stored value could not be read; the
   * boost window is 60000 ms from this time.
   */
  public static long boostStartTime;

  private TransferTaskManager(Context context, TaskFilter taskFilter)
  {
    this.uploadManager = WeiyunTransmissionGlobal.getInstance().getUploadManager();
    this.downloadManager = JobStatsProvider.getInstance();
    this.uploadingTasks = new ConcurrentHashMap();
    this.downloadingTasks = new ConcurrentHashMap();
    this.finishedTasks = new ConcurrentHashMap();
    this.listeners = new CopyOnWriteArrayList();
    this.context = context;
    this.speedNotifier = new UploadSpeedTester(this);
    this.taskFilter = taskFilter;
    // Observers are registered last, so any callback they receive finds the maps and speedNotifier
    // already created.
    registerListeners();
  }

  public void addListener(TransferTaskListener listener)
  {
    // Duplicate registrations are ignored, so each listener gets one callback per event.
    if (!this.listeners.contains(listener))
      this.listeners.add(listener);
  }

  public void reloadTasks()
  {
    // The maps are emptied first so that tasks no longer in storage do not linger.
    this.uploadingTasks.clear();
    this.downloadingTasks.clear();
    this.finishedTasks.clear();
    List uploads = loadUploadTasks();
    List downloads = loadDownloadTasks();
    int i;
    TaskBean task;
    for (i = 0; i < uploads.size(); i++)
    {
      task = (TaskBean)uploads.get(i);
      // Routing depends on status alone: a success goes to finishedTasks whatever its type, and
      // anything else goes to the active map of its kind.
      if (TaskStatusUtil.isSuccess(task.status))
        this.finishedTasks.put(Long.valueOf(task.id), task);
      else
        this.uploadingTasks.put(Long.valueOf(task.id), task);
    }
    for (i = 0; i < downloads.size(); i++)
    {
      task = (TaskBean)downloads.get(i);
      if (TaskStatusUtil.isSuccess(task.status))
        this.finishedTasks.put(Long.valueOf(task.id), task);
      else
        this.downloadingTasks.put(Long.valueOf(task.id), task);
    }
    // Counters are rebuilt only after both maps are filled, because recountTasks reads both.
    recountTasks();
  }

  /**
   * Builds a flat list with a header bean in front of each non-empty section: uploads oldest
   * first, then downloads newest first. Both input lists are sorted in place. The Boolean is true
   * when some upload-type item is neither failed nor suspended; for example, one failed and one
   * running upload give true, and two suspended uploads give false.
   */
  public Pair<List<TaskBean>, Boolean> buildDisplayList(List<TaskBean> uploads, List<TaskBean> downloads)
  {
    List taskList = new ArrayList();
    boolean hasActiveUpload = false;
    TaskBean header;
    if (ListUtil.isNotEmpty(uploads))
    {
      header = new TaskBean();
      header.itemType = TaskBean.TYPE_HEADER;
      header.status = 4;
      // Only the upload header records its section size; the download header leaves
      // ongoingAndFailedCount at its default value.
      header.ongoingAndFailedCount = uploads.size();
      int i;
      TaskBean uploadItem;
      for (i = 0; i < uploads.size(); i++)
      {
        uploadItem = uploads.get(i);
        if ((uploadItem.taskType == TaskBean.UPLOAD_TASK) && (!TaskStatusUtil.isFailed(uploadItem.status)) && (!TaskStatusUtil.isSuspended(uploadItem.status)))
        {
          hasActiveUpload = true;
          break;
        }
      }
      i = 0;
      taskList.add(i, header);
      Collections.sort(uploads, new TaskTimeAscComparator(this));
      taskList.addAll(uploads);
    }
    if (ListUtil.isNotEmpty(downloads))
    {
      header = new TaskBean();
      header.itemType = TaskBean.TYPE_HEADER;
      header.status = 5;
      // Inserting at the current end places the download header after the upload section, or first
      // when there were no uploads.
      int insert = taskList.size();
      taskList.add(insert, header);
      Collections.sort(downloads, new TaskTimeDescComparator(this));
      taskList.addAll(downloads);
    }
    return new Pair(taskList, Boolean.valueOf(hasActiveUpload));
  }

  /**
   * Returns a new snapshot list, so later map changes do not affect it, although the TaskBean
   * objects themselves are shared.
   */
  public List<TaskBean> getUploadingList()
  {
    List uploads = new ArrayList();
    Iterator i = this.uploadingTasks.entrySet().iterator();
    while (i.hasNext())
    {
      Map.Entry entry = (Map.Entry)i.next();
      uploads.add(entry.getValue());
    }
    return uploads;
  }

  public List<TaskBean> getDownloadingList()
  {
    List downloads = new ArrayList();
    Iterator i = this.downloadingTasks.entrySet().iterator();
    while (i.hasNext())
    {
      Map.Entry entry = (Map.Entry)i.next();
      downloads.add(entry.getValue());
    }
    return downloads;
  }

  /**
   * Snapshot of finished uploads and downloads together, in map iteration order and unsorted.
   */
  public List<TaskBean> getFinishedList()
  {
    List uploads = new ArrayList();
    Iterator i = this.finishedTasks.entrySet().iterator();
    while (i.hasNext())
    {
      Map.Entry entry = (Map.Entry)i.next();
      uploads.add(entry.getValue());
    }
    return uploads;
  }

  public void notifySpeed()
  {
    StringBuilder sb = new StringBuilder();
    long speed = this.extraSpeed + this.currentSpeed;
    // A zero or negative total is shown as 1024 bytes per second, so the text never reads zero;
    // for example, 0 + 0 is formatted as 1024.
    if (speed <= 0L)
      speed = 1024L;
    sb.append(SizeFormatter.formatFileSize(speed)).append("/s");
    Iterator i = this.listeners.iterator();
    while (i.hasNext())
    {
      TransferTaskListener listener = (TransferTaskListener)i.next();
      listener.onSpeedText(sb.toString());
    }
  }

  private void registerListeners()
  {
    // The observers are kept in fields so that release can unregister the same instances.
    this.uploadStatusListener = new UploadJobObserver(this);
    this.uploadManager.addGlobalObserver(this.uploadStatusListener);
    this.downloadListener = new DownloadJobObserver(this);
    this.downloadManager.addListener(this.downloadListener);
  }

  /**
   * Returns TaskBeanStore.getTransferTaskBeans for the login account; reloadTasks treats the
   * result as the upload list.
   */
  public List<TaskBean> loadUploadTasks()
  {
    VelneliaRuntime runtime = (VelneliaRuntime)VelneliaRuntime.getRuntime();
    return TaskBeanStore.getTransferTaskBeans(runtime.getLoginAccount());
  }

  public List<TaskBean> loadDownloadTasks()
  {
    VelneliaRuntime runtime = (VelneliaRuntime)VelneliaRuntime.getRuntime();
    return TaskBeanStore.getTaskBeans(runtime.getLoginAccount());
  }

  /**
   * The only way to construct the manager; each call registers a new pair of observers, so each
   * instance needs its own release.
   */
  public static TransferTaskManager create(Context context, TaskFilter taskFilter)
  {
    return new TransferTaskManager(context, taskFilter);
  }

  public void release()
  {
    this.uploadManager.removeGlobalObserver(this.uploadStatusListener);
    this.downloadManager.removeListener(this.downloadListener);
    this.uploadingTasks.clear();
    this.downloadingTasks.clear();
    this.finishedTasks.clear();
    // After this point the instance holds no tasks or listeners, and its observers are no longer
    // registered with either manager.
    this.listeners.clear();
    UploadSpeedTester tester = this.speedNotifier;
    if (tester != null)
      tester.stopTest();
  }

  /**
   * Calls getFailedCount, which recounts, then compares the result with the sizes of the active
   * maps. For example, 2 failed out of 2 active gives true, and with no active tasks 0 <= 0 also
   * gives true.
   */
  public boolean allTasksFailed()
  {
    int failCount = getFailedCount();
    int total = getUploadingList().size() + getDownloadingList().size();
    return total <= failCount;
  }

  public int getFailedCount()
  {
    // Recounts first, so the returned value reflects the maps as they are now rather than the
    // incremental updates.
    recountTasks();
    return this.failedCount;
  }

  public void recountTasks()
  {
    this.failedCount = 0;
    this.pendingCount = 0;
    Iterator i = this.uploadingTasks.entrySet().iterator();
    Map.Entry entry;
    while (i.hasNext())
    {
      entry = (Map.Entry)i.next();
      TaskBean t = (TaskBean)entry.getValue();
      // Successful tasks can remain in an active map because the observers move them only on
      // user-requested events, so they are skipped in both counts.
      if (!TaskStatusUtil.isSuccess(t.status))
        if (TaskStatusUtil.isFailed(t.status))
          this.failedCount += 1;
        else
          this.pendingCount += 1;
    }
    // Checked after the upload pass and before downloads are counted, so only uploads decide
    // whether the speed test stops; listeners then receive an empty speed text.
    if (this.pendingCount == 0)
    {
      this.speedNotifier.stopTest();
      Iterator iterator = this.listeners.iterator();
      while (iterator.hasNext())
      {
        TransferTaskListener listener = (TransferTaskListener)iterator.next();
        listener.onSpeedText("");
      }
    }
    i = this.downloadingTasks.entrySet().iterator();
    while (i.hasNext())
    {
      entry = (Map.Entry)i.next();
      TaskBean t = (TaskBean)entry.getValue();
      if (!TaskStatusUtil.isSuccess(t.status))
        if (TaskStatusUtil.isFailed(t.status))
          this.failedCount += 1;
        else
          this.pendingCount += 1;
    }
  }

  public boolean updateSuspendedState()
  {
    // True when either the download side or the upload side reports it can suspend all; the result
    // is also cached in suspended.
    this.suspended = (this.downloadManager.canSuspendAll() || this.uploadManager.canSuspendAll());
    return this.suspended;
  }

  public boolean canSuspendAll()
  {
    // Unlike updateSuspendedState, this asks only the upload manager.
    return this.uploadManager.canSuspendAll();
  }

  public boolean hasActiveJobs()
  {
    UploadManager manager = WeiyunTransmissionGlobal.getInstance().getUploadManager();
    UploadJobCounter counter = UploadManager.getInstance().getJobsCounter();
    // Suspended, waiting, compressing and running upload jobs all count as active; download jobs
    // are not considered.
    int total = counter.suspend + counter.wait + counter.compressing + counter.running;
    return total > 0;
  }

  public void restartUploadJob(long jobId, boolean byUser)
  {
    TaskBean task = this.uploadingTasks.get(Long.valueOf(jobId));
    // A failed task is moved from the failed count to the pending count before the restart request
    // is sent.
    markRetried(task);
    this.uploadManager.restartJob(jobId, true, false, byUser);
  }

  public void restartDownloadJob(long taskId, boolean byUser)
  {
    TaskBean task = this.downloadingTasks.get(Long.valueOf(taskId));
    markRetried(task);
    this.downloadManager.restartJob(taskId, true, false, byUser);
  }

  private void markRetried(TaskBean task)
  {
    // Null or non-failed tasks leave the counters alone; for example, failed 3 and pending 1
    // become failed 2 and pending 2.
    if (task != null)
    {
      int status = task.status;
      if (TaskStatusUtil.isFailed(status))
      {
        this.failedCount -= 1;
        this.pendingCount += 1;
      }
    }
  }

  public void suspendUploadJob(long taskId)
  {
    this.uploadManager.suspendJob(taskId);
  }

  public void suspendDownloadJob(long taskId)
  {
    this.downloadManager.suspendJob(taskId);
  }

  public void clearFinishedAsync(ManagerActionListener callback, boolean clearLocal)
  {
    VelneliaRuntime rt = (VelneliaRuntime)VelneliaRuntime.getRuntime();
    // Queues action 3; clearLocal reaches clearFinished as deleteLocal.
    rt.getWorkThreadPool().submit(new ManagerActionJob(this, 3, callback, clearLocal));
  }

  private void submitClearFailed()
  {
    VelneliaRuntime rt = (VelneliaRuntime)VelneliaRuntime.getRuntime();
    rt.getWorkThreadPool().submit(new ManagerActionJob(this, 4, null, false));
  }

  public void resumeAll(ManagerActionListener callback, boolean isUserClick)
  {
    VelneliaRuntime rt = (VelneliaRuntime)VelneliaRuntime.getRuntime();
    // A user click restarts every non-running active task on the calling thread, marking each one
    // retried and passing byUser true; only the queued path uses callback.
    if (isUserClick)
    {
      Iterator i = this.uploadingTasks.entrySet().iterator();
      while (i.hasNext())
      {
        Map.Entry entry = (Map.Entry)i.next();
        TaskBean t = (TaskBean)entry.getValue();
        if (!TaskStatusUtil.isRunning(t.status))
          restartUploadJob(t.id, true);
      }
      Iterator j = this.downloadingTasks.entrySet().iterator();
      while (j.hasNext())
      {
        Map.Entry entry = (Map.Entry)j.next();
        TaskBean t = (TaskBean)entry.getValue();
        if (!TaskStatusUtil.isRunning(t.status))
          restartDownloadJob(t.id, true);
      }
    }
    else
    {
      rt.getWorkThreadPool().submit(new ManagerActionJob(this, 1, callback, false));
    }
  }

  final void restartAllJobs()
  {
    // Package-private entry point for ManagerActionJob, so it runs on the worker pool thread.
    this.uploadManager.restartAll(false);
    this.downloadManager.restartAll();
  }

  public void suspendAllAsync(ManagerActionListener callback)
  {
    VelneliaRuntime rt = (VelneliaRuntime)VelneliaRuntime.getRuntime();
    rt.getWorkThreadPool().submit(new ManagerActionJob(this, 2, callback, false));
  }

  final void suspendAllJobs()
  {
    this.uploadManager.suspendAll();
    this.downloadManager.suspendAll();
  }

  public void removeUploadTask(TaskBean bean, boolean notifyListeners)
  {
    TaskBean removed = null;
    // With notifyListeners true, the task is taken out of uploadingTasks or, failing that, out of
    // finishedTasks; with false, the maps are only read and removal is left to the caller, as
    // clearFailed does through its iterator.
    if (notifyListeners)
    {
      removed = this.uploadingTasks.remove(Long.valueOf(bean.id));
      if (removed == null)
        removed = this.finishedTasks.remove(Long.valueOf(bean.id));
    }
    else
    {
      removed = this.uploadingTasks.get(bean.id);
      if (removed == null)
        removed = this.finishedTasks.get(bean.id);
    }
    if (removed != null)
    {
      // failedCount drops only when the tracked copy was failed, so an untracked bean leaves the
      // counters unchanged.
      if (TaskStatusUtil.isFailed(removed.status))
        this.failedCount -= 1;
      if (notifyListeners)
        for (TransferTaskListener listener : this.listeners)
          listener.onTaskChanged(bean, true);
    }
    // The job is removed from the upload manager and onTaskRemoved fires in every case, even for
    // an untracked bean.
    this.uploadManager.removeJob(bean.id);
    for (TransferTaskListener listener : this.listeners)
      listener.onTaskRemoved();
  }

  public void removeDownloadTask(boolean deleteLocal, boolean notifyListeners, TaskBean bean)
  {
    TaskBean removed = null;
    if (notifyListeners)
    {
      removed = this.downloadingTasks.remove(Long.valueOf(bean.id));
      if (removed == null)
        removed = this.finishedTasks.remove(Long.valueOf(bean.id));
    }
    else
    {
      removed = this.downloadingTasks.get(bean.id);
      if (removed == null)
        removed = this.finishedTasks.get(bean.id);
    }
    if (removed != null)
    {
      if (TaskStatusUtil.isFailed(removed.status))
        this.failedCount -= 1;
      // Unlike the upload variant, listeners receive the tracked copy rather than the bean that
      // was passed in.
      if (notifyListeners)
        for (TransferTaskListener listener : this.listeners)
          listener.onTaskChanged(removed, true);
    }
    this.downloadManager.removeJob(bean.id);
    for (TransferTaskListener listener : this.listeners)
      listener.onTaskRemoved();
    // Deleting the local file uses the path of the bean passed in, not the tracked copy.
    if ((deleteLocal) && (!TextUtils.isEmpty(bean.localPath)))
      deleteLocalFile(bean);
  }

  private void deleteLocalFile(TaskBean bean)
  {
    if ((bean != null) && (!TextUtils.isEmpty(bean.localPath)))
    {
      File targetFile = new File(bean.localPath);
      if (targetFile.exists())
      {
        // The file is renamed to a .temp sibling before deletion; if the rename fails, the
        // original file is deleted directly.
        File fileForDelete = new File(targetFile.getAbsolutePath() + ".temp");
        if (!targetFile.renameTo(fileForDelete))
          fileForDelete = targetFile;
        fileForDelete.delete();
        // The MediaStore row is matched by the original absolute path, because targetFile still
        // names the path from before the rename.
        this.context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[] { targetFile.getAbsolutePath() });
      }
    }
  }

  final void clearFailed()
  {
    Iterator j = this.uploadingTasks.entrySet().iterator();
    int count = 0;
    TaskBean deleteTask = null;
    while (j.hasNext())
    {
      Map.Entry entry = (Map.Entry)j.next();
      deleteTask = (TaskBean)entry.getValue();
      if (TaskStatusUtil.isFailed(deleteTask.status))
      {
        // Called with notifyListeners false, removeUploadTask only reads the map, so the entry is
        // removed here through the iterator, which ConcurrentHashMap allows during iteration.
        removeUploadTask(deleteTask, false);
        j.remove();
        count++;
      }
    }
    for (j = this.downloadingTasks.entrySet().iterator(); j.hasNext();)
    {
      Map.Entry entry = (Map.Entry)j.next();
      deleteTask = (TaskBean)entry.getValue();
      if (TaskStatusUtil.isFailed(deleteTask.status))
      {
        // Failed downloads also lose their local files.
        removeDownloadTask(true, false, deleteTask);
        j.remove();
        count++;
      }
    }
    // Both managers then drop any failed jobs they still hold.
    this.uploadManager.removeAllFailed();
    this.downloadManager.removeAllFailed();
    // A single onTaskChanged follows, carrying the last task visited, which need not be a failed
    // one.
    if (count > 0)
      for (j = this.listeners.iterator(); j.hasNext();)
      {
        TransferTaskListener listener = (TransferTaskListener)j.next();
        listener.onTaskChanged(deleteTask, true);
      }
  }

  void clearFinished(boolean deleteLocal)
  {
    Iterator i = this.finishedTasks.entrySet().iterator();
    TaskBean deleteTask = null;
    while (i.hasNext())
    {
      Map.Entry entry = (Map.Entry)i.next();
      deleteTask = (TaskBean)entry.getValue();
      // Files are deleted only for download-type tasks and only when deleteLocal is set; the local
      // files of uploads are left alone.
      if ((deleteTask.taskType == TaskBean.DOWNLOAD_TASK) && (deleteLocal))
        deleteLocalFile(deleteTask);
      i.remove();
    }
    String accountUin = String.valueOf(BaseApplicationImpl.getApplication().getRuntime().getLongAccountUin());
    // Stored successful tasks for the account are deleted even when the map was already empty.
    TaskBeanStore.deleteSuccessTasks(accountUin);
    // Listeners receive the last removed task, or null when there were no finished tasks.
    for (TransferTaskListener listener : this.listeners)
      listener.onTaskChanged(deleteTask, true);
  }

  /**
   * Looks only at uploads and returns true at the first failed task whose error code
   * isRetryableError accepts.
   */
  public boolean hasFailedWithError()
  {
    Iterator i = this.uploadingTasks.entrySet().iterator();
    while (i.hasNext())
    {
      Map.Entry entry = (Map.Entry)i.next();
      TaskBean task = (TaskBean)entry.getValue();
      if ((TaskStatusUtil.isFailed(task.status)) && (isRetryableError(task.errorCode)))
        return true;
    }
    return false;
  }

  public boolean isRetryableError(int errorCode)
  {
    // Blocking errors always count; space-limit errors count only while used space exceeds total
    // space, for example 11 used out of 10.
    if (ErrorCodes.isBlockingError(errorCode))
      return true;
    if (ErrorCodes.isSpaceLimitError(errorCode))
      return isStorageFull();
    return false;
  }

  public boolean isStorageFull()
  {
    VelneliaRuntime rt = (VelneliaRuntime)VelneliaRuntime.getRuntime();
    UserItem user = rt.getUserItem();
    // Missing user info counts as not full, and used space equal to total space is also not full.
    return (user != null) && (user.usedSpace > user.totalSpace);
  }

  public void clearFailedAsync()
  {
    submitClearFailed();
  }

  public void uploadFiles(List<String> files, UploadManager.IUploadStatusListener listener, boolean forceOverwrite)
  {
    // All paths share one batch sized to the list, with positions numbered from 1; an empty list
    // creates a batch of size 0 and uploads nothing.
    UploadFile.UploadBatch batch = UploadFile.createUploadBatch(files.size(), "");
    int i = 1;
    Iterator j = files.iterator();
    while (j.hasNext())
    {
      String path = (String)j.next();
      UploadFile file = UploadHelper.createUploadFile(path, batch, i++);
      // Each file is submitted on its own with the same listener and overwrite flag.
      WeiyunTransmissionGlobal.getInstance().getUploadManager().upload(file, true, forceOverwrite, listener);
    }
  }

  public void trySpeedBoost()
  {
    if (canTryBoost())
    {
      // Requests a 60-second trial, which matches the 60000 ms window used by
      // getBoostRemainingSeconds and loadBoostState.
      WeiyunTransmissionGlobal.getInstance().getUploadManager().trialSpeedUp(60);
      UploadHelper.useBoostCoupon(this.couponCount);
      boostStartTime = System.currentTimeMillis();
      // The start time is stored per account so that loadBoostState can restore it later.
      PrefHelper.putValue(this.context, String.valueOf(BaseApplicationImpl.getApplication().getRuntime().getLongAccountUin()), "upload_try_boost_time", String.valueOf(boostStartTime));
      Iterator j = this.listeners.iterator();
      while (j.hasNext())
      {
        TransferTaskListener listener = (TransferTaskListener)j.next();
        listener.onBoostChanged();
      }
    }
  }

  public long getBoostRemainingSeconds()
  {
    // Seconds left in the window, truncated toward zero; for example, a start 15500 ms ago leaves
    // 44500 ms, which gives 44. The value becomes negative once the window has passed.
    long leftTime = boostStartTime + 60000L - System.currentTimeMillis();
    return leftTime / 1000L;
  }

  public boolean loadBoostState()
  {
    try
    {
      String boostPrefString = PrefHelper.getValue(this.context, String.valueOf(BaseApplicationImpl.getApplication().getRuntime().getLongAccountUin()), "upload_try_boost_time");
      // A missing or non-numeric stored value throws NumberFormatException and leaves the start
      // time at 0.
      boostStartTime = Long.valueOf(boostPrefString).longValue();
    }
    catch (NumberFormatException e)
    {
      boostStartTime = 0L;
    }
    // Exactly 60000 ms after the start still counts as active; one millisecond more ends the
    // boost.
    if (System.currentTimeMillis() - boostStartTime > 60000L)
    {
      boostActive = false;
    }
    else
    {
      boostActive = true;
    }
    Iterator j = this.listeners.iterator();
    while (j.hasNext())
    {
      TransferTaskListener listener = (TransferTaskListener)j.next();
      listener.onBoostChanged();
    }
    return boostActive;
  }

  public void cancelBoost()
  {
    // Only clears the shared flag and notifies listeners; the stored start time stays as it was.
    boostActive = false;
    Iterator j = this.listeners.iterator();
    while (j.hasNext())
    {
      TransferTaskListener listener = (TransferTaskListener)j.next();
      listener.onBoostChanged();
    }
  }

  public boolean canTryBoost()
  {
    int count = 0;
    try
    {
      String accountUin = String.valueOf(BaseApplicationImpl.getApplication().getRuntime().getLongAccountUin());
      String countString = PrefHelper.getValue(BaseApplicationImpl.getContext(), accountUin, "upload_coupon_count");
      // A missing or unparsable coupon count is treated as zero coupons and returns false at once.
      count = Integer.valueOf(countString).intValue();
      this.couponCount = count;
    }
    catch (NumberFormatException e)
    {
      this.couponCount = 0;
      return false;
    }
    // Requires at least one coupon, no active boost and an account that is not VIP.
    if ((count > 0) && (!boostActive) && (!((VelneliaRuntime)VelneliaRuntime.getRuntime()).isVelneliaVip()))
      return true;
    return false;
  }
}
