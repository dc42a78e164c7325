package com.velnelia.plugin.cloudalbum.dialog;

import unnamed.ClipboardUtils;
import unnamed.CopyLinkCallback;
import unnamed.PluginResources;
import unnamed.TipToast;

/**
 * The clipboard copy runs first. The tip toast is shown only after copyToClipboard returns.
 */
public class CopyShareLinkRunnable implements Runnable {
    final CopyLinkCallback shareTask;
    final String filePath;

    public CopyShareLinkRunnable(CopyLinkCallback paramCallback, String paramString) {
        this.shareTask = paramCallback;
        this.filePath = paramString;
    }

    @Override
    public void run() {
        ClipboardUtils.copyToClipboard(this.shareTask.activity, this.filePath);
        TipToast.makeText(this.shareTask.activity, 2, PluginResources.getString(2131651233), 0).show();
    }
}
