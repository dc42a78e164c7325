/*
 * Shows the fragment's error dialog for a task's error code. The code is read when run executes,
 * so a change made to the bean before then is the one used.
 */
package com.velnelia.plugin.cloudalbum.fragment;

import com.velnelia.plugin.cloudalbum.bean.TaskBean;

import unnamed.CloudAlbumMainFragment;

public class ShowErrorDialogRunnable implements Runnable {
    final CloudAlbumMainFragment fragment;
    final TaskBean task;

    public ShowErrorDialogRunnable(CloudAlbumMainFragment fragment, TaskBean task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void run() {
        CloudAlbumMainFragment.showErrorDialogStatic(this.fragment, this.task.errorCode);
    }
}
