/*
 * Finds photos not yet backed up and submits them for transfer. It then resets the count to zero
 * in the fragment and in the saved per-account values, and asks the UI handler to refresh.
 */
package com.velnelia.plugin.cloudalbum.fragment;

import android.app.Activity;

import java.util.List;

import unnamed.AlbumDataManager;
import unnamed.CloudAlbumMainFragment;
import unnamed.CollectionHelper;
import unnamed.PrefHelper;

public class SubmitUnBackupPhotosRunnable implements Runnable {
    final CloudAlbumMainFragment fragment;
    final boolean force;

    public SubmitUnBackupPhotosRunnable(CloudAlbumMainFragment fragment, boolean force) {
        this.fragment = fragment;
        this.force = force;
    }

    @Override
    public void run() {
        Activity activity = this.fragment.getActivity();
        // Checked before any work, so a missing or finishing activity leaves the count and the
        // saved values unchanged.
        if ((activity == null) || (activity.isFinishing())) {
            return;
        }
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        CloudAlbumMainFragment.getFileListLoader(this.fragment);
        List<String> unBackupPaths = AlbumDataManager.getUnBackupPhotoPaths(this.fragment.getHostContext(), 0);
        if (CollectionHelper.isNotEmpty(unBackupPaths)) {
            this.fragment.submitTransferList(unBackupPaths, this.force);
        }
        // Reset even when the list was empty, so the saved count below is always "0" and the saved
        // path is empty.
        CloudAlbumMainFragment.setUnBackupCount(this.fragment, 0);

        PrefHelper.saveString(activity, this.fragment.getAccountInfo().getAccountId(), "sp_un_backup_photo_num", Integer.toString(CloudAlbumMainFragment.getUnBackupCount(this.fragment)));
        PrefHelper.saveString(activity, this.fragment.getAccountInfo().getAccountId(), "sp_un_backup_photo_path", "");
        // As in the counting task, removing first leaves a single pending message 741.
        this.fragment.getUiHandler().removeMessages(741);
        this.fragment.getUiHandler().sendEmptyMessageDelayed(741, 100L);
    }
}
