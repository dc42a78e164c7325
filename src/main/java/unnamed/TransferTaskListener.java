/*
 * Callbacks through which the manager and its two job observers push task changes, progress, speed
 * text, list changes, removals and boost state to registered listeners.
 */
package unnamed;

import com.velnelia.plugin.cloudalbum.bean.TaskBean;

public abstract interface TransferTaskListener
{
  public abstract void onTaskChanged(TaskBean task, boolean added);

  public abstract void onTaskProgress(TaskBean task);

  public abstract void onSpeedText(String speedText);

  public abstract void onListChanged();

  public abstract void onTaskRemoved();

  public abstract void onBoostChanged();
}
