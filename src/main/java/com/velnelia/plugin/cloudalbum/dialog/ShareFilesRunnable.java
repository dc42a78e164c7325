package com.velnelia.plugin.cloudalbum.dialog;

import unnamed.FileShareHelper;
import unnamed.FragmentShareCallback;

/**
 * Holds the share task and a file path so that shareFiles can run later on whichever thread this
 * is posted to.
 */
public class ShareFilesRunnable implements Runnable {
    final FragmentShareCallback shareTask;
    final String filePath;

    public ShareFilesRunnable(FragmentShareCallback paramtransferAlbum, String paramString) {
        this.shareTask = paramtransferAlbum;
        this.filePath = paramString;
    }

    @Override
    public void run() {
        FileShareHelper.shareFiles(this.shareTask.outer, this.shareTask.activity, this.shareTask.files, this.filePath);
    }
}
