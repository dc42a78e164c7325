package com.velnelia.plugin.cloudalbum.dialog;

import android.os.Bundle;

import com.tencent.mobileqq.utils.ShareActionSheetBuilder;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.mobileqq.widget.share.ShareActionSheet;
import com.tencent.mobileqq.wxapi.WXShareHelper;

import mqq.app.BaseActivity;

/**
 * Routes each share-sheet item to the share helper, always passing the manager's copied selection.
 */
class AlbumBatchOperationDialogManager$1
  implements ShareActionSheet.OnItemClickListener
{
  final AlbumBatchOperationDialogManager manager;

  AlbumBatchOperationDialogManager$1(AlbumBatchOperationDialogManager manager)
  {
    this.manager = manager;
  }
  
  public void onItemClick(ShareActionSheetBuilder.ActionSheetItem actionSheetItem, ShareActionSheet shareActionSheet)
  {
    int action = actionSheetItem.action;
    // WeChat targets need an installed and supported client
    if (action == 9 || action == 10)
    {
      int toastString;
      if (!WXShareHelper.getInstance().isWeChatInstalled()) {
        toastString = 2131915140;
      } else if (!WXShareHelper.getInstance().isWeChatSupported()) {
        toastString = 2131915143;
      } else {
        toastString = -1;
      }
      // -1 means WeChat is usable. Otherwise a toast explains why, and the sheet stays open with
      // no callback.
      if (toastString != -1)
      {
        QQToast.makeText(this.manager.activity, this.manager.activity.getString(toastString), 0).show(this.manager.activity.getToastOffset());
        return;
      }
    }
    switch (action)
    {
    case 1: 
      this.manager.shareHelper.copyShareLink(this.manager.activity, this.manager.selectedFiles);
      break;
    case 2: 
      this.manager.shareHelper.shareFilesToChat(this.manager.activity, this.manager.selectedFiles, null);
      break;
    case 3: 
      this.manager.shareHelper.shareToQzone(this.manager.activity, this.manager.selectedFiles);
      break;
    case 9: 
      this.manager.shareHelper.shareToWeChatSession((BaseActivity)this.manager.activity, this.manager.selectedFiles);
      break;
    case 10: 
      this.manager.shareHelper.shareToWeChatTimeline(this.manager.activity, this.manager.selectedFiles);
      break;
    // Shares straight to the chat named by the clicked item's uin and uin type instead of opening
    // a picker.
    case 72: 
      Bundle extras = new Bundle();
      extras.putInt("key_req", 1);
      extras.putInt("key_direct_show_uin_type", actionSheetItem.uinType);
      extras.putString("key_direct_show_uin", actionSheetItem.uin);
      this.manager.shareHelper.shareFilesToChat(this.manager.activity, this.manager.selectedFiles, extras);
      break;
    default: 
      break;
    }
    // Success is reported for any action, including unmatched ones, because the helpers' results
    // are not checked.
    if (this.manager.callBack != null) {
      this.manager.callBack.onOperationResult(1, true);
    }
    // The sheet closes after every click that gets past the WeChat check.
    if (shareActionSheet != null) {
      shareActionSheet.dismiss();
    }
  }
}
