package com.velnelia.plugin.cloudalbum.fragment;

import java.util.List;

import unnamed.CloudAlbumMainFragment;

public class SubmitTransferListRunnable implements Runnable {
    final CloudAlbumMainFragment fragment;
    final List fileList;
    final boolean force;

    public SubmitTransferListRunnable(CloudAlbumMainFragment paramCloudAlbumMainFragment, List paramList, boolean paramBoolean) {
        this.fragment = paramCloudAlbumMainFragment;
        this.fileList = paramList;
        this.force = paramBoolean;
    }

    @Override
    public void run() {
        // background thread priority
        android.os.Process.setThreadPriority(10);
        // The lowered priority stays on this thread for any later work it runs.
        this.fragment.submitTransferList(this.fileList, this.force);
    }
}
