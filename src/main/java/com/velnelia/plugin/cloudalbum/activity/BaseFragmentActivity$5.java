package com.velnelia.plugin.cloudalbum.activity;

import com.tencent.mobileqq.utils.DialogUtil;

/**
 * Delayed task that shows the progress dialog from showProgressAfter.
 */
class BaseFragmentActivity$5
  implements Runnable
{
  final BaseFragmentActivity activity;
  final int dialogType;
  final boolean cancelOnTouchOutside;

  BaseFragmentActivity$5(BaseFragmentActivity paramBaseFragmentActivity, int paramInt, boolean paramBoolean)
  {
    this.activity = paramBaseFragmentActivity;
    this.dialogType = paramInt;
    this.cancelOnTouchOutside = paramBoolean;
  }

  public void run()
  {
    // Closes the earlier dialog first, so only one shows and its reference is not lost.
    if (this.activity.progressDialog != null)
      this.activity.progressDialog.dismiss();
    this.activity.progressDialog = DialogUtil.createProgressDialog(this.activity, this.dialogType);
    // The flag decides whether a touch outside cancels the dialog.
    this.activity.progressDialog.setCanceledOnTouchOutside(this.cancelOnTouchOutside);
    this.activity.progressDialog.show();
  }
}
