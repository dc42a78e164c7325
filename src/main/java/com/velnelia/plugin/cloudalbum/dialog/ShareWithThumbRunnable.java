package com.velnelia.plugin.cloudalbum.dialog;

import unnamed.FileShareHelper;
import unnamed.ThumbShareCallback;

/**
 * Like the plain file share, but it goes through shareWithThumb and also passes the task's flag.
 */
public class ShareWithThumbRunnable implements Runnable {
    final ThumbShareCallback shareTask;
    final String filePath;

    public ShareWithThumbRunnable(ThumbShareCallback paramCallback, String paramString) {
        this.shareTask = paramCallback;
        this.filePath = paramString;
    }

    @Override
    public void run() {
        FileShareHelper.shareWithThumb(this.shareTask.outer, this.shareTask.activity, this.shareTask.files, this.filePath, this.shareTask.flag);
    }
}
