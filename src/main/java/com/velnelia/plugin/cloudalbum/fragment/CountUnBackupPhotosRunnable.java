/*
 * Counts photos not yet backed up and stores the count on the fragment. While the activity is
 * alive, it also saves the count and the first path under the account and asks the UI handler to
 * refresh.
 */
package com.velnelia.plugin.cloudalbum.fragment;

import android.app.Activity;

import java.util.List;

import unnamed.AlbumDataManager;
import unnamed.CloudAlbumMainFragment;
import unnamed.PrefHelper;

public class CountUnBackupPhotosRunnable implements Runnable {
    final CloudAlbumMainFragment fragment;

    public CountUnBackupPhotosRunnable(CloudAlbumMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The flag is cleared when the run ends, an early return for a missing activity included.
        this.fragment.isFetching = true;
        CloudAlbumMainFragment.getFileListLoader(this.fragment);
        List<String> unBackupPaths = AlbumDataManager.getUnBackupPhotoPaths(this.fragment.getHostContext(), 0);
        CloudAlbumMainFragment.setUnBackupCount(this.fragment, unBackupPaths.size());
        Activity activity = this.fragment.getActivity();
        // The fragment's count is already updated here, so a missing or finishing activity skips
        // only the saved values and the handler message.
        if ((activity == null) || (activity.isFinishing())) {
            this.fragment.isFetching = false;
            return;
        }
        PrefHelper.saveString(activity, this.fragment.getAccountInfo().getAccountId(), "sp_un_backup_photo_num", Integer.toString(CloudAlbumMainFragment.getUnBackupCount(this.fragment)));
        // For example, three paths save "3" and the first path, while no paths save "0" and an
        // empty path.
        if (CloudAlbumMainFragment.getUnBackupCount(this.fragment) > 0) {
            PrefHelper.saveString(activity, this.fragment.getAccountInfo().getAccountId(), "sp_un_backup_photo_path", unBackupPaths.get(0));
        } else {
            PrefHelper.saveString(activity, this.fragment.getAccountInfo().getAccountId(), "sp_un_backup_photo_path", "");
        }
        // Removing any pending message first means repeated runs within 100 ms leave only one
        // message 741 queued.
        this.fragment.getUiHandler().removeMessages(741);
        this.fragment.getUiHandler().sendEmptyMessageDelayed(741, 100L);
        this.fragment.isFetching = false;
    }
}
