/*
 * Shows the given text as a toast through the share task's activity, calling showToast on that
 * field directly without a cast.
 */
package com.velnelia.plugin.cloudalbum.dialog;

import unnamed.FragmentShareCallback;

public class ShareErrorToastRunnable implements Runnable {
    final FragmentShareCallback shareTask;
    final String text;

    public ShareErrorToastRunnable(FragmentShareCallback shareTask, String text) {
        this.shareTask = shareTask;
        this.text = text;
    }

    @Override
    public void run() {
        this.shareTask.activity.showToast(this.text);
    }
}
