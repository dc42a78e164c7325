/*
 * Copies a share link to the clipboard and then shows a tip toast, both against the activity held
 * by the share task.
 */
package com.velnelia.plugin.cloudalbum.dialog;

import unnamed.ClipboardUtils;
import unnamed.CopyLinkCallback;
import unnamed.PluginResources;
import unnamed.TipToast;

public class CopyShareLinkRunnable implements Runnable {
    final CopyLinkCallback shareTask;
    final String shareUrl;

    public CopyShareLinkRunnable(CopyLinkCallback shareTask, String shareUrl) {
        this.shareTask = shareTask;
        this.shareUrl = shareUrl;
    }

    @Override
    public void run() {
        ClipboardUtils.copyToClipboard(this.shareTask.activity, this.shareUrl);
        // Shown only after the copy call returns; its text comes from a plugin string resource.
        TipToast.makeText(this.shareTask.activity, 2, PluginResources.getString(2131651233), 0).show();
    }
}
