/*
 * Handles the action sheet from showMoreMenu, where which is the id passed to addItem: 14 restarts
 * all tasks, first setting pendingRefresh if hasFailedWithError holds, and 21 clears failed tasks
 * asynchronously.
 */
package unnamed;

import android.content.DialogInterface;

class DialogActionListener implements DialogInterface.OnClickListener {
    final TaskListFragment fragment;

    DialogActionListener(TaskListFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != 14) {
            if (which == 21) {
                fragment.manager.clearFailedAsync();
            }
        } else {
            if (fragment.manager.hasFailedWithError()) {
                fragment.pendingRefresh = true;
            }
            fragment.startAllTasks();
        }
    }
}
