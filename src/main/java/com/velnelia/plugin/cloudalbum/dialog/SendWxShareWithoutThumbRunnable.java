package com.velnelia.plugin.cloudalbum.dialog;

import unnamed.FileShareHelper;
import unnamed.WxShareCallback;

/**
 * Same call as the path variant, but null is passed where the file path would go.
 */
public class SendWxShareWithoutThumbRunnable implements Runnable {
    final WxShareCallback shareTask;

    public SendWxShareWithoutThumbRunnable(WxShareCallback paramCallback) {
        this.shareTask = paramCallback;
    }

    @Override
    public void run() {
        FileShareHelper.sendWxShare(this.shareTask.outer, this.shareTask.files, null, this.shareTask.path, this.shareTask.flag);
    }
}
