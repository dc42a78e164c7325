/*
 * Submits a file list to the fragment for transfer on a background-priority thread.
 */
package com.velnelia.plugin.cloudalbum.fragment;

import java.util.List;

import unnamed.CloudAlbumMainFragment;

public class SubmitTransferListRunnable implements Runnable {
    final CloudAlbumMainFragment fragment;
    final List fileList;
    final boolean force;

    public SubmitTransferListRunnable(CloudAlbumMainFragment fragment, List fileList, boolean force) {
        this.fragment = fragment;
        this.fileList = fileList;
        this.force = force;
    }

    @Override
    public void run() {
        // The priority change applies to whichever thread runs this and remains after run returns.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        this.fragment.submitTransferList(this.fileList, this.force);
    }
}
