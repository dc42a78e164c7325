/*
 * Handles a click in the share sheet: the item id picks the share target, ids 2 and 3 first
 * require WeChat to be installed and to support the API, then the matching helper call runs, the
 * listener is told and the dialog closes. If WeChat is unavailable, a message is shown below the
 * title bar height and the method returns with the option cleared and the dialog still open.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.mobileqq.wxapi.WXShareHelper;

import mqq.app.BaseActivity;

class ShareMenuItemClickListener implements AdapterView.OnItemClickListener {
    final ShareMenuController owner;

    ShareMenuItemClickListener(ShareMenuController controller) {
    owner = controller;
  }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ids 2 and 3 share to WeChat
            if (id == 2L || id == 3L) {
                // -1 means no problem was found; otherwise it holds the message resource to show.
                int noShare = -1;
                if (!WXShareHelper.getInstance().isWXInstalled()) {
                    noShare = R.string.wx_is_not_installed;
                } else if (!WXShareHelper.getInstance().isWXSupportApi()) {
                    noShare = R.string.wx_is_not_support;
                }
                if (noShare != -1) {
                    ToastUtils.makeText(owner.activity, owner.activity.getString(noShare), 0)
                            .show(owner.activity.getTitleBarHeight());
                    owner.selectedOption = -1;
                    return;
                }
            }
            // The id, not the position, selects the action; ids outside 0 to 4 share nothing but
            // still notify the listener and close the dialog.
            owner.selectedOption = (int) id;
            switch (owner.selectedOption) {
                case 0 :
                    owner.shareHelper.shareToFriend((BaseActivity) owner.activity, owner.selectedFiles);
                    break;
                case 1 :
                    owner.shareHelper.shareFromFragment(owner.activity, owner.selectedFiles);
                    break;
                case 2 :
                    owner.shareHelper.shareToWeixinFriend(owner.activity, owner.selectedFiles);
                    break;
                case 3 :
                    owner.shareHelper.shareToWeixinTimeline(owner.activity, owner.selectedFiles);
                    break;
                case 4 :
                    owner.shareHelper.checkShareFileOnly(owner.activity, owner.selectedFiles);
                default:
                    break;
            }

            // Reports option 1 with success for every id that gets this far.
            if (owner.listener != null) {
                owner.listener.onActionDone(1, true);
            }
            owner.dialog.dismiss();
        }

}
