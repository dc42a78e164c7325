/*
 * Gathers known file paths and task names into one list and sends it to the fragment as message
 * 730.
 */
package com.velnelia.plugin.cloudalbum.fragment;

import java.util.ArrayList;

import unnamed.AlbumDataManager;
import unnamed.CloudAlbumMainFragment;
import unnamed.FilePathManager;

public class OpenPhotoPickerRunnable implements Runnable {
    final CloudAlbumMainFragment fragment;

    public OpenPhotoPickerRunnable(CloudAlbumMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ArrayList<String> filePaths = FilePathManager.getInstance().getFilePaths();
        CloudAlbumMainFragment.getFileListLoader(this.fragment);
        ArrayList<String> taskNames = AlbumDataManager.getTaskNames(1000);
        // File paths come first, then task names. A null source is skipped, duplicates are kept,
        // and an empty list is still sent.
        ArrayList paths = new ArrayList();
        if (filePaths != null) {
            paths.addAll(filePaths);
        }
        if (taskNames != null) {
            paths.addAll(taskNames);
        }
        this.fragment.sendMessage(730, paths);
    }
}
