/*
 * Shows the given text as a toast on the thumbnail share task's activity, which must be a
 * BaseFragmentActivity or the cast in run throws ClassCastException.
 */
package com.velnelia.plugin.cloudalbum.dialog;

import com.velnelia.plugin.cloudalbum.activity.BaseFragmentActivity;

import unnamed.ThumbShareCallback;

public class WeChatShareErrorToastRunnable implements Runnable {
    final ThumbShareCallback shareTask;
    final String text;

    public WeChatShareErrorToastRunnable(ThumbShareCallback shareTask, String text) {
        this.shareTask = shareTask;
        this.text = text;
    }

    @Override
    public void run() {
        ((BaseFragmentActivity) this.shareTask.activity).showToast(this.text);
    }
}
