/*
 * When a dialog is dismissed, dismisses the controller's current share dialog as well.
 */
package unnamed;

import android.content.DialogInterface;

class ShareDismissListener implements DialogInterface.OnDismissListener {
    final ShareMenuController owner;

    ShareDismissListener(ShareMenuController controller){
        owner = controller;
    }

        @Override
        public void onDismiss(DialogInterface dialog) {
            owner.dialog.dismiss();
        }

}
