package com.velnelia.plugin.cloudalbum.dialog;

import unnamed.FileShareHelper;
import unnamed.WxShareCallback;

/**
 * Sends a WeChat share with the thumbnail file path captured at construction.
 */
public class SendWxShareRunnable implements Runnable {
    final WxShareCallback shareTask;
    final String thumbFile;

    public SendWxShareRunnable(WxShareCallback shareTask, String thumbFile) {
        this.shareTask = shareTask;
        this.thumbFile = thumbFile;
    }

    @Override
    public void run() {
        FileShareHelper.sendWxShare(this.shareTask.outer, this.shareTask.files, this.thumbFile, this.shareTask.path, this.shareTask.flag);
    }
}
