/*
 * Defers a thumbnail share: run hands the share task's outer object, activity, files and flag to
 * FileShareHelper.shareWithThumb, together with the link captured at construction.
 */
package com.velnelia.plugin.cloudalbum.dialog;

import unnamed.FileShareHelper;
import unnamed.ThumbShareCallback;

public class ShareWithThumbRunnable implements Runnable {
    final ThumbShareCallback shareTask;
    final String shareUrl;

    public ShareWithThumbRunnable(ThumbShareCallback shareTask, String shareUrl) {
        this.shareTask = shareTask;
        this.shareUrl = shareUrl;
    }

    @Override
    public void run() {
        FileShareHelper.shareWithThumb(this.shareTask.outer, this.shareTask.activity, this.shareTask.files, this.shareUrl, this.shareTask.flag);
    }
}
