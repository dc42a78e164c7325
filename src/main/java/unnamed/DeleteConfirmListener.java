/*
 * Confirm callback for deleting one task: on confirm it removes the task through the manager,
 * passing the confirm dialog's checkbox state as the first flag, and it returns false either way.
 */
package unnamed;

import com.velnelia.plugin.cloudalbum.bean.TaskBean;

class DeleteConfirmListener implements ConfirmCallback {
    final TaskListFragment fragment;
    final TaskBean task;

    DeleteConfirmListener(TaskListFragment f, TaskBean t) {
        fragment = f;
        task = t;
    }

    @Override
    public boolean onConfirm(boolean confirmed) {
        if (confirmed) {
            if (fragment.getFragmentActivity().confirmDialog.getCheckBoxState()) {
                fragment.manager.removeDownloadTask(true, true, task);
            } else {
                fragment.manager.removeDownloadTask(false, true, task);
            }
        }
        return false;
    }
}
