/*
 * Confirm callback for the dialog from showTransferDialog; transferType is the error code, and
 * hasQueued is the super VIP flag passed there.
 */
package unnamed;

class WifiPromptListener implements ConfirmCallback {
    final TaskListFragment fragment;
    final int transferType;
    final boolean hasQueued;

    WifiPromptListener(TaskListFragment f, int type, boolean queued) {
        this.fragment = f;
        this.transferType = type;
        this.hasQueued = queued;
    }

    @Override
    public boolean onConfirm(boolean confirmed) {
        if (confirmed) {
            // Limit errors open the pay page when the flag is true and the plain page otherwise;
            // VIP-limit errors open the plain page only when it is false.
            if (TransferLimitUtil.isLimitError(transferType)) {
                if (hasQueued) {
                    VelneliaNavigator.openVelneliaPayPage(fragment.getActivity(), "qq_an_wyshouxian");
                } else {
                    VelneliaNavigator.openVelneliaPage(fragment.getActivity(), "qq_an_wyshouxian");
                }
            } else if (TransferLimitUtil.isVipLimitError(transferType)) {
                if (!hasQueued) {
                    VelneliaNavigator.openVelneliaPage(fragment.getActivity(), "qq_an_wyshouxian");
                }
            }
        }
        return false;
    }
}
