package com.velnelia.plugin.cloudalbum.dialog;

import unnamed.FragmentShareCallback;

/**
 * Shows the captured text as a toast through the task's activity when run.
 */
public class WyShareHelper$2$2 implements Runnable {
    final FragmentShareCallback shareTask;
    final String text;

    public WyShareHelper$2$2(FragmentShareCallback paramtransferAlbum, String paramString) {
        this.shareTask = paramtransferAlbum;
        this.text = paramString;
    }

    @Override
    public void run() {
        this.shareTask.activity.showToast(this.text);
    }
}
