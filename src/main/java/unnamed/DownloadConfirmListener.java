/*
 * Confirm callback for the prompt that startAllTasks shows off Wi-Fi; on confirm it restarts all
 * tasks with true, where the Wi-Fi path passes false.
 */
package unnamed;

class DownloadConfirmListener implements ConfirmCallback {
    final TaskListFragment fragment;

    DownloadConfirmListener(TaskListFragment f) {
        fragment = f;
    }

    @Override
    public boolean onConfirm(boolean confirmed) {
        if (confirmed) {
            fragment.manager.restartAllTasks(fragment.adapterListener, true);
        }
        return false;
    }
}
