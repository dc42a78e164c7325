/*
 * Callbacks the task list adapter fires for per-task retry and cancel.
 */
package unnamed;

import com.velnelia.plugin.cloudalbum.bean.TaskBean;

public interface TaskActionListener
{
    void onRetry(TaskBean bean);

    void onCancel(TaskBean bean);
}
