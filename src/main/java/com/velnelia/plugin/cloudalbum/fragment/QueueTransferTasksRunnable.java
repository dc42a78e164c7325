/*
 * Turns each FileItem in a list into a transfer task and adds it to the shared job stats provider
 * under the current account.
 */
package com.velnelia.plugin.cloudalbum.fragment;

import com.tencent.weiyun.data.FileItem;

import java.util.Iterator;
import java.util.List;

import unnamed.CloudAlbumMainFragment;
import unnamed.JobStatsProvider;
import unnamed.TransferTask;
import unnamed.UploadTaskFactory;
import unnamed.WyAccountUtil;

public class QueueTransferTasksRunnable implements Runnable {
    final CloudAlbumMainFragment fragment;
    final List fileItems;
    final boolean replace;

    public QueueTransferTasksRunnable(CloudAlbumMainFragment fragment, List fileItems, boolean replace) {
        this.fragment = fragment;
        this.fileItems = fileItems;
        this.replace = replace;
    }

    @Override
    public void run() {
        // The raw list must hold only FileItem objects; any other element makes the cast throw and
        // stops the loop, leaving earlier items already added.
        Iterator iterator = this.fileItems.iterator();
        while (iterator.hasNext()) {
            FileItem fileItem = (FileItem) iterator.next();
            TransferTask task = UploadTaskFactory.createTask(fileItem.getFileId(), fileItem.getFileName(), fileItem.getSha(), fileItem.getFileSize(), fileItem.getLibId(), fileItem.getpDirKey(), fileItem.getThumbUrl());
            if (task == null) {
                continue;
            }
            // When replace is true, addTask is used; otherwise addTaskWithFlag is called with
            // false. Items whose task could not be built are skipped above.
            if (this.replace) {
                JobStatsProvider.getInstance().addTask(task, WyAccountUtil.getCurrentAccount(), null);
            } else {
                JobStatsProvider.getInstance().addTaskWithFlag(task, WyAccountUtil.getCurrentAccount(), false, null);
            }
        }
    }
}
