/*
 * Confirm callback for the clear-finished dialog: on confirm it calls clearTasks with the dialog's
 * checkbox state, and it returns false in every case.
 */
package unnamed;

class ClearFinishedConfirmListener implements ConfirmCallback {
    final TaskListFragment fragment;

    ClearFinishedConfirmListener(TaskListFragment f) {
        fragment = f;
    }

    @Override
    public boolean onConfirm(boolean confirmed) {
        if (confirmed) {
            fragment.clearTasks(fragment.getFragmentActivity().confirmDialog.getCheckBoxState());
        }
        return false;
    }
}
