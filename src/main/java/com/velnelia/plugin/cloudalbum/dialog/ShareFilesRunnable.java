package com.velnelia.plugin.cloudalbum.dialog;

import unnamed.FileShareHelper;
import unnamed.FragmentShareCallback;

/**
 * Holds the share task and the share link so that shareFiles can run later on whichever thread this
 * is posted to.
 */
public class ShareFilesRunnable implements Runnable {
    final FragmentShareCallback shareTask;
    final String shareUrl;

    public ShareFilesRunnable(FragmentShareCallback shareTask, String shareUrl) {
        this.shareTask = shareTask;
        this.shareUrl = shareUrl;
    }

    @Override
    public void run() {
        FileShareHelper.shareFiles(this.shareTask.outer, this.shareTask.activity, this.shareTask.files, this.shareUrl);
    }
}
