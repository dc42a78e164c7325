/*
 * Keeps the manager's download task map in step with download status events and relays each event
 * to every registered TransferTaskListener. Each status update copies path, state, sizes and error
 * fields onto the task found by job id. Updates flagged as user requests move successful tasks
 * into the finished map and adjust the owner's pending and failed counters, while other updates
 * only report progress. Without a task filter, events for untracked job ids are dropped; with one,
 * the filter decides, and a fresh TaskBean stands in for an untracked id.
 */
package unnamed;

import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;

import java.io.File;

class DownloadJobObserver
  implements DownloadStatusListener
{
  /**
   * Manager whose maps, counters and listener list this observer reads and changes directly.
   */
  final TransferTaskManager owner;

  DownloadJobObserver(TransferTaskManager owner)
  {
  	this.owner = owner;
  }

  public void onDownloadJobAdded(String localPath)
  {
    for (TransferTaskListener listener : this.owner.listeners)
      listener.onListChanged();
  }

  public void onDownloadStatusChanged(String localPath, long jobId, DownloadStatusInfo detailInfo, boolean isUserRequest)
  {
    // Null when the job id is not in the downloading map, for example once a success has already
    // moved it to finishedTasks.
    TaskBean task = (TaskBean)this.owner.downloadingTasks.get(Long.valueOf(jobId));
    boolean added = false;
    if (this.owner.taskFilter != null)
    {
      // The filter is consulted before the null check, so it is handed null for untracked jobs and
      // must cope with that.
      if (!this.owner.taskFilter.accept(task))
        return;
      if (task == null)
      {
        task = new TaskBean();
        // The new bean is not put into any map here; it only reaches listeners, with added set to
        // true.
        added = true;
      }
    }
    else if (task == null)
    {
      return;
    }
    task.localPath = detailInfo.filePath;
    task.status = TaskBeanStore.toUploadState(detailInfo.state);
    task.curSize = detailInfo.currSize;
    task.fileSize = detailInfo.totalSize;
    task.errorCode = detailInfo.errorCode;
    task.errorMsg = detailInfo.errorMsg;
    // Only user-requested events touch the counters or move map entries; every other event becomes
    // a plain progress notification.
    if (isUserRequest)
    {
      if (TaskStatusUtil.isSuccess(task.status))
      {
        this.owner.downloadingTasks.remove(Long.valueOf(jobId));
        this.owner.finishedTasks.put(Long.valueOf(jobId), task);
        // Assumes recountTasks counted this task as pending; a success takes it out of that count
        // without adding it anywhere else.
        this.owner.pendingCount -= 1;
        for (TransferTaskListener listener : this.owner.listeners)
          listener.onTaskChanged(task, true);
        // scanMediaFile is called only when the reported path is non-empty and the file still
        // exists there.
        if (!TextUtils.isEmpty(task.localPath))
        {
          File targetFile = new File(task.localPath);
          if (targetFile.exists())
            MediaScanHelper.scanMediaFile(BaseApplicationImpl.getApplication(), targetFile);
        }
      }
      else if (TaskStatusUtil.isFailed(task.status))
      {
        this.owner.pendingCount -= 1;
        this.owner.failedCount += 1;
        for (TransferTaskListener listener : this.owner.listeners)
          listener.onTaskChanged(task, added);
      }
      else
      {
        for (TransferTaskListener listener : this.owner.listeners)
          listener.onTaskChanged(task, added);
      }
    }
    else
    {
      for (TransferTaskListener listener : this.owner.listeners)
        listener.onTaskProgress(task);
    }
  }
}
