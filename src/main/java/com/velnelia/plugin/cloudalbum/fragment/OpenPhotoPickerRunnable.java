package com.velnelia.plugin.cloudalbum.fragment;

import java.util.ArrayList;

import unnamed.AlbumDataManager;
import unnamed.CloudAlbumMainFragment;
import unnamed.FilePathManager;

/**
 * Merges file paths with task names and sends them as message 730. A null source is simply left
 * out, so the list may be empty.
 */
public class OpenPhotoPickerRunnable implements Runnable {
    final CloudAlbumMainFragment fragment;

    public OpenPhotoPickerRunnable(CloudAlbumMainFragment paramCloudAlbumMainFragment) {
        this.fragment = paramCloudAlbumMainFragment;
    }

    @Override
    public void run() {
        ArrayList<String> localArrayList1 = FilePathManager.getInstance().getFilePaths();
        // The returned loader is not used here.
        CloudAlbumMainFragment.getFileListLoader(this.fragment);
        ArrayList<String> localArrayList2 = AlbumDataManager.getTaskNames(1000);
        ArrayList localArrayList3 = new ArrayList();
        if (localArrayList1 != null) {
            localArrayList3.addAll(localArrayList1);
        }
        if (localArrayList2 != null) {
            localArrayList3.addAll(localArrayList2);
        }
        this.fragment.sendMessage(730, localArrayList3);
    }
}
