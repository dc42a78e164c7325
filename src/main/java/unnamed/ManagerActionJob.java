/*
 * Runs one bulk manager action on a worker thread and, when a listener was given, wraps it in the
 * listener's onStart and onFinish callbacks. The manager is held weakly, so a job that runs after
 * the manager has been collected does nothing and returns null.
 */
package unnamed;

import com.tencent.weiyun.transmission.utils.thread.ThreadPool;

import java.lang.ref.WeakReference;

class ManagerActionJob
  implements ThreadPool.Job<Void>
{
  /**
   * Weak so that a queued job does not keep the manager alive.
   */
  private final WeakReference<TransferTaskManager> managerRef;
  // 1 restart all, 2 suspend all, 3 clear finished, 4 clear failed
  private final int action;
  private ManagerActionListener listener;
  /**
   * Passed to clearFinished as deleteLocal, so for action 3 it decides whether downloaded files
   * are deleted as well.
   */
  private boolean isUserClick;

  public ManagerActionJob(TransferTaskManager owner, int action, ManagerActionListener listener, boolean isUserClick)
  {
  	this.managerRef = new WeakReference(owner);
    this.action = action;
    this.listener = listener;
    this.isUserClick = isUserClick;
  }

  public Void run(ThreadPool.JobContext jc)
  {
    TransferTaskManager manager = this.managerRef.get();
    if (manager != null)
    {
      // Copied into a local so the null check and both callbacks use the same reference.
      ManagerActionListener listener = this.listener;
      if (listener != null)
      {
        listener.onStart();
        // An action value outside 1 to 4 runs nothing but still fires onStart and onFinish.
        switch (this.action)
        {
        case 1:
          manager.restartAllJobs();
          break;
        case 2:
          manager.suspendAllJobs();
          break;
        case 3:
          manager.clearFinished(this.isUserClick);
          break;
        case 4:
          manager.clearFailed();
        }
        listener.onFinish();
      }
      else
      {
        switch (this.action)
        {
        case 1:
          manager.restartAllJobs();
          break;
        case 2:
          manager.suspendAllJobs();
          break;
        case 3:
          manager.clearFinished(this.isUserClick);
          break;
        case 4:
          manager.clearFailed();
        }
      }
    }
    return null;
  }
}
