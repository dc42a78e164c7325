/*
 * Confirm callback for the long-press dialog: on confirm it calls perform on the held
 * TaskActionHolder, and it returns false in every case.
 */
package unnamed;

class ItemActionConfirmListener implements ConfirmCallback {
    final TaskListFragment fragment;
    final TaskActionHolder itemAction;

    ItemActionConfirmListener(TaskListFragment f, TaskActionHolder t) {
        fragment = f;
        itemAction = t;
    }

    @Override
    public boolean onConfirm(boolean confirmed) {
        if (confirmed) {
            itemAction.perform(2);
        }
        return false;
    }
}
