/*
 * Orders TaskBeans oldest first by taskModifyTime and returns only -1, 0 or 1, taken from the sign
 * of the difference; buildDisplayList sorts the upload section with it.
 */
package unnamed;

import com.velnelia.plugin.cloudalbum.bean.TaskBean;

import java.util.Comparator;

class TaskTimeAscComparator
  implements Comparator<TaskBean>
{
  final TransferTaskManager manager;

  TaskTimeAscComparator(TransferTaskManager manager)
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
      return 1;
    return -1;
  }
}
