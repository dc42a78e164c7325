/*
 * Handles the answer to the delete prompt: a confirmed answer makes the controller delete its
 * selected files, and the method always returns false.
 */
package unnamed;

class ShareDeleteCallback implements ConfirmCallback {
    final ShareMenuController owner;
    ShareDeleteCallback(ShareMenuController controller){
        owner = controller;
    }

        @Override
        public boolean onConfirm(boolean confirmed) {
            if (confirmed)
            {
                owner.deleteSelected();
            }
            return false;
        }

}
