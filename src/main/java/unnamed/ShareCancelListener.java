/*
 * Handles the share sheet's cancel click by resetting the controller's selected option to -1 and
 * dismissing its dialog.
 */
package unnamed;

import android.view.View;

class ShareCancelListener implements ViewClickListener {

    final ShareMenuController owner;

    ShareCancelListener(ShareMenuController controller) {
        owner = controller;
    }

    @Override
    public void OnClick(View v, int index) {
        owner.selectedOption = -1;
        owner.dialog.dismiss();
    }
}
