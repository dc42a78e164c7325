/*
 * Orders TaskBeans newest first by inverting the sign of the taskModifyTime difference; for
 * example, times 200 and 100 give -1, which puts 200 first. buildDisplayList sorts downloads with
 * it.
 */
package unnamed;

import com.velnelia.plugin.cloudalbum.bean.TaskBean;

import java.util.Comparator;

class TaskTimeDescComparator
  implements Comparator<TaskBean>
{
  final TransferTaskManager manager;

  TaskTimeDescComparator(TransferTaskManager manager)
  {
    this.manager = manager;
  }

  public int compare(TaskBean o1, TaskBean o2)
  {
    return compareByModifyTime(o1, o2);
  }

  public int compareByModifyTime(TaskBean o1, TaskBean o2)
  {
    long value = o1.taskModifyTime - o2.taskModifyTime;
    if (value == 0L)
      return 0;
    if (value > 0L)
      return -1;
    return 1;
  }
}
