package com.velnelia.plugin.cloudalbum.dialog;

import unnamed.FileShareHelper;
import unnamed.WxShareCallback;

/**
 * Same call as the path variant, but null is passed where the thumbnail file path would go.
 */
public class SendWxShareWithoutThumbRunnable implements Runnable {
    final WxShareCallback shareTask;

    public SendWxShareWithoutThumbRunnable(WxShareCallback shareTask) {
        this.shareTask = shareTask;
    }

    @Override
    public void run() {
        FileShareHelper.sendWxShare(this.shareTask.outer, this.shareTask.files, null, this.shareTask.path, this.shareTask.flag);
    }
}
