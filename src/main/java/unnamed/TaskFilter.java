/*
 * Single-method predicate on a TaskBean; the job observers may pass it null.
 */
package unnamed;

import com.velnelia.plugin.cloudalbum.bean.TaskBean;

public abstract interface TaskFilter
{
  public abstract boolean accept(TaskBean taskBean);
}
