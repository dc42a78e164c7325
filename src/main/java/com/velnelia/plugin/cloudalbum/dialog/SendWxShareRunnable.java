package com.velnelia.plugin.cloudalbum.dialog;

import unnamed.FileShareHelper;
import unnamed.WxShareCallback;

/**
 * Sends a WeChat share with the file path captured at construction.
 */
public class SendWxShareRunnable implements Runnable {
    final WxShareCallback shareTask;
    final String filePath;

    public SendWxShareRunnable(WxShareCallback paramCallback, String paramString) {
        this.shareTask = paramCallback;
        this.filePath = paramString;
    }

    @Override
    public void run() {
        FileShareHelper.sendWxShare(this.shareTask.outer, this.shareTask.files, this.filePath, this.shareTask.path, this.shareTask.flag);
    }
}
