/*
 * Shows a toast with the text given at construction, through the share task's activity; that
 * activity must be a BaseFragmentActivity or the cast in run throws.
 */
package com.velnelia.plugin.cloudalbum.dialog;

import com.velnelia.plugin.cloudalbum.activity.BaseFragmentActivity;

import unnamed.CopyLinkCallback;

public class CopyLinkErrorToastRunnable implements Runnable {
    final CopyLinkCallback shareTask;
    final String text;

    public CopyLinkErrorToastRunnable(CopyLinkCallback shareTask, String text) {
        this.shareTask = shareTask;
        this.text = text;
    }

    @Override
    public void run() {
        ((BaseFragmentActivity) this.shareTask.activity).showToast(this.text);
    }
}
