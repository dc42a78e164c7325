package com.velnelia.plugin.cloudalbum.fragment;

import com.tencent.weiyun.data.FileItem;

import java.util.Iterator;
import java.util.List;

import unnamed.CloudAlbumMainFragment;
import unnamed.JobStatsProvider;
import unnamed.TransferTask;
import unnamed.UploadTaskFactory;
import unnamed.WyAccountUtil;

/**
 * Queues one transfer task per FileItem. replace selects addTask, otherwise addTaskWithFlag is
 * called with false.
 */
public class QueueTransferTasksRunnable implements Runnable {
    final CloudAlbumMainFragment fragment;
    final List fileItems;
    final boolean replace;

    public QueueTransferTasksRunnable(CloudAlbumMainFragment paramCloudAlbumMainFragment, List paramList, boolean paramBoolean) {
        this.fragment = paramCloudAlbumMainFragment;
        this.fileItems = paramList;
        this.replace = paramBoolean;
    }

    @Override
    public void run() {
        Iterator localIterator = this.fileItems.iterator();
        while (localIterator.hasNext()) {
            // Every list element must be a FileItem, or this cast throws.
            FileItem localFileItem = (FileItem) localIterator.next();
            TransferTask localTask = UploadTaskFactory.createTask(localFileItem.getFileId(), localFileItem.getFileName(), localFileItem.getSha(), localFileItem.getFileSize(), localFileItem.getLibId(), localFileItem.getpDirKey(), localFileItem.getThumbUrl());
            // Items the factory rejects are skipped, and the remaining items are still queued.
            if (localTask == null) {
                continue;
            }
            if (this.replace) {
                // The current account is read again for each item.
                JobStatsProvider.getInstance().addTask(localTask, WyAccountUtil.getCurrentAccount(), null);
            } else {
                JobStatsProvider.getInstance().addTaskWithFlag(localTask, WyAccountUtil.getCurrentAccount(), false, null);
            }
        }
    }
}
