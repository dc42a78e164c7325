/*
 * Confirm callback for the prompt from confirmTaskAction. actionType 1 comes from startDownload
 * and reruns performTaskAction, and 2 comes from startUpload and reruns controlTask; both pass
 * true as isFallback, where the first attempt passed false.
 */
package unnamed;

import com.velnelia.plugin.cloudalbum.bean.TaskBean;

class RetryConfirmListener implements ConfirmCallback {
    final TaskListFragment fragment;
    final int actionType;
    final TaskBean task;

    RetryConfirmListener(TaskListFragment fragment, int actionType, TaskBean task) {
        this.fragment = fragment;
        this.actionType = actionType;
        this.task = task;
    }

    @Override
    public boolean onConfirm(boolean confirmed) {
        if (confirmed) {
            int type = this.actionType;
            if (type != 1) {
                if (type == 2) {
                    fragment.controlTask(this.task, true);
                }
            } else {
                fragment.performTaskAction(this.task, true);
            }
        }
        return false;
    }
}
