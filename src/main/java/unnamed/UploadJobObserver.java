/*
 * Mirrors upload status events into the manager's uploadingTasks and finishedTasks, updates its
 * pending and failed counters, and forwards changes to the manager's listeners. In addition, it
 * records upload speeds and marks rapid uploads on success. For running uploads of non-VIP
 * accounts it feeds the current speed into the speed tester, and it uses the manager's
 * speedCounter to limit how often the speed text is refreshed.
 */
package unnamed;

import com.tencent.weiyun.transmission.upload.UploadJobContext;
import com.tencent.weiyun.transmission.upload.UploadManager;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;

class UploadJobObserver
  implements UploadManager.IUploadStatusListener
{
  final TransferTaskManager owner;

  UploadJobObserver(TransferTaskManager owner)
  {
  	this.owner = owner;
  }

  public void onUploadJobAdded(String localPath, long jobId)
  {
    for (TransferTaskListener listener : this.owner.listeners)
      listener.onListChanged();
  }

  public void onUploadStatusChanged(String localPath, long jobId, UploadJobContext.StatusInfo stateInfo, boolean isUserRequest)
  {
    // Same lookup rule as the download side: without a filter, untracked job ids are ignored.
    TaskBean task = (TaskBean)this.owner.uploadingTasks.get(Long.valueOf(jobId));
    boolean added = false;
    if (this.owner.taskFilter != null)
    {
      if (!this.owner.taskFilter.accept(task))
        return;
      if (task == null)
      {
        task = new TaskBean();
        added = true;
      }
    }
    else if (task == null)
    {
      return;
    }
    // The type is set to upload so that beans created for untracked jobs are recognised by the
    // upload check in buildDisplayList.
    task.taskType = TaskBean.UPLOAD_TASK;
    task.localPath = stateInfo.filePath;
    task.status = TaskBeanStore.toTaskStatus(stateInfo.state);
    task.curSize = stateInfo.currSize;
    task.fileSize = stateInfo.totalSize;
    task.speed = stateInfo.speed;
    task.exSpeed = stateInfo.exSpeed;
    task.errorCode = stateInfo.errorCode;
    task.errorMsg = stateInfo.errorMsg;
    if (isUserRequest)
    {
      if (TaskStatusUtil.isSuccess(task.status))
      {
        // isRapidUpload is taken from the server name of the job's upload request.
        task.isRapidUpload = "empty".equals(stateInfo.jobContext.uploadRequest().serverName());
        this.owner.uploadingTasks.remove(Long.valueOf(jobId));
        this.owner.finishedTasks.put(Long.valueOf(jobId), task);
        this.owner.pendingCount -= 1;
        for (TransferTaskListener listener : this.owner.listeners)
          listener.onTaskChanged(task, true);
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
    else if (TaskStatusUtil.isRunning(task.status))
    {
      for (TransferTaskListener listener : this.owner.listeners)
        listener.onTaskProgress(task);
    }
    // Speed tracking runs for every running upload of a non-VIP account whether or not the event
    // was user-requested, and the latest task's speed overwrites currentSpeed.
    if ((TaskStatusUtil.isRunning(task.status)) && (!((VelneliaRuntime)VelneliaRuntime.getRuntime()).isVelneliaVip()))
    {
      this.owner.currentSpeed = task.speed;
      new StringBuilder().append(SizeFormatter.formatFileSize(this.owner.currentSpeed)).append("/s");
      this.owner.speedNotifier.startTest();
    }
    // refresh the speed text on every tenth status update
    if (this.owner.speedCounter % 10 == 0)
    {
      this.owner.notifySpeed();
      // The initial 0 makes the first event refresh at once; after the reset to 1, nine more
      // events raise the counter to 10, and the tenth refreshes again.
      this.owner.speedCounter = 1;
    }
    else
    {
      this.owner.speedCounter += 1;
    }
  }
}
