/*
 * Reads the account's upload and download transfer lists from the Weiyun helpers and turns them
 * into TaskBean records or plain key lists for the cloud album. Every query scopes the lists by a
 * tag built from the uin, so different accounts keep separate records. Two separate tables map raw
 * transfer states to JobState values, because upload and download use different numbering. The
 * unfinished-task queries apply that mapping before the JobState checks.
 */
package com.velnelia.plugin.cloudalbum.provider;

import android.text.TextUtils;

import com.tencent.mobileqq.weiyun.sdk.download.transferlist.DownloadBean;
import com.tencent.mobileqq.weiyun.sdk.download.transferlist.DownloadTransferListHelper;
import com.tencent.weiyun.transmission.upload.transferlist.UploadBean;
import com.tencent.weiyun.transmission.upload.transferlist.UploadTransferListHelper;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;
import com.velnelia.plugin.cloudalbum.constant.JobState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TransferProviderHelper {

    /**
     * Cuts at the last separator, e.g. /sdcard/DCIM/a.jpg gives /sdcard/DCIM; null or empty input
     * is returned as is.
     */
    public static String getParentPath(String localPath) {

        if (!TextUtils.isEmpty(localPath)) {
            int index = localPath.lastIndexOf(File.separatorChar);
            return localPath.substring(0, index);
        }
        return localPath;
    }

    /**
     * Removes completed tasks from both the upload and the download list for this account.
     */
    public static void clearSuccessTasks(String uin) {
        UploadTransferListHelper.deleteAllSuccessTask(getTransferTag(uin));
        DownloadTransferListHelper.deleteAllSuccessTask(getTransferTag(uin));
    }

    /**
     * Copies each download record into a TaskBean in list order; unlike uploads, fileModifyTime,
     * subState and duration are not set here.
     */
    public static List<TaskBean> getDownloadTasks(String uin) {

        List<DownloadBean> dbList = DownloadTransferListHelper.getTransferList(getTransferTag(uin));
        List<TaskBean> tasks = new ArrayList<TaskBean>(dbList.size());
        for (DownloadBean dbBean : dbList) {
            TaskBean task = new TaskBean();
            task.itemType = TaskBean.TYPE_ITEM; // file
            task.taskType = TaskBean.DOWNLOAD_TASK; // download
            task.id = dbBean.id;
            task.cloudKey = dbBean.fileId;
            task.parentKey = dbBean.pDirKey;
            task.taskName = dbBean.fileName;
            task.localPath = dbBean.localPath;
            task.taskModifyTime = dbBean.insertTime;
            task.thumnailUrl = dbBean.thumbUri;
            task.curSize = dbBean.curSize;
            task.fileSize = dbBean.fileSize;
            // status holds the mapped JobState value, not the raw download state.
            task.status = convertDownloadStatus(dbBean.state);
            task.uploadSHA = dbBean.sha;
            task.errorCode = dbBean.errorCode;
            task.errorMsg = dbBean.errorMsg;
            task.cloudPath = dbBean.cloudDirName;
            tasks.add(task);
        }
        return tasks;
    }

    /**
     * Returns local paths of uploads whose mapped state is not finished, with active ones first
     * and the rest after, each group kept in list order.
     */
    public static List<String> getUnfinishedUploadPaths(String uin) {
        List<String> list = new ArrayList<String>();
        List<UploadBean> dbList = UploadTransferListHelper.getTransferList(getTransferTag(uin));
        List<String> activePaths = new ArrayList<String>();
        List<String> otherPaths = new ArrayList<String>();
        for (UploadBean dbBean : dbList) {
            int state = convertUploadStatus(dbBean.state);
            if (!JobState.isFinished(state)) {
                if (JobState.isActive(state)) {
                    activePaths.add(dbBean.localPath);
                } else {
                    otherPaths.add(dbBean.localPath);
                }
            }
        }
        list.addAll(activePaths);
        list.addAll(otherPaths);
        return list;
    }

    /**
     * Collects the file ids of downloads whose mapped state is not finished, in list order.
     */
    public static List<String> getUnfinishedDownloadKeys(String uin) {


        List<String> keys = new ArrayList<>();
        List<DownloadBean> dbList = DownloadTransferListHelper.getTransferList(getTransferTag(uin));
        for (DownloadBean dbBean : dbList) {
            int state = convertDownloadStatus(dbBean.state);
            if (!JobState.isFinished(state)) {
                keys.add(dbBean.fileId);
            }
        }
        return keys;
    }

    public static List<TaskBean> getUploadTasks(String uin) {
        List<UploadBean> dbList = UploadTransferListHelper.getTransferList(getTransferTag(uin));
        List<TaskBean> tasks = new ArrayList<TaskBean>(dbList.size());
        for (UploadBean dbBean : dbList) {
            TaskBean task = new TaskBean();
            task.itemType = TaskBean.TYPE_ITEM; // file
            task.taskType = TaskBean.UPLOAD_TASK; // upload
            task.id = dbBean.id;
            task.cloudKey = dbBean.fileId;
            task.parentKey = dbBean.pDirKey;
            task.taskName = dbBean.fileName;
            task.localPath = dbBean.localPath;
            task.taskModifyTime = dbBean.insertTime;
            task.fileModifyTime = dbBean.localModified;
            task.thumnailUrl = dbBean.thumbUri;
            task.curSize = dbBean.curSize;
            task.fileSize = dbBean.fileSize;
            // status gets the mapped value while subState keeps the raw upload state, so readers
            // have both.
            task.status = convertUploadStatus(dbBean.state);
            task.subState = dbBean.state;
            task.uploadSHA = dbBean.sha;
            task.duration = dbBean.duration;
            task.errorCode = dbBean.errorCode;
            task.errorMsg = dbBean.errorMsg;
            task.cloudPath = dbBean.cloudDirName;

            tasks.add(task);
        }
        return tasks;
    }

    // 上传状态转换为JobState状态值
    public static int convertUploadStatus(int state) {
        // Raw states 2 and 3 both map to 4, and 4 maps to 8; states 1, 5 and 6 keep their values,
        // and any other state gives 0.
        switch (state) {
            case 1: {
                return 1;
            }
            case 2:
            case 3: {
                return 4;
            }
            case 4: {
                return 8;
            }
            case 5: {
                return 5;
            }
            case 6: {
                return 6;
            }
            default: {
                return 0;
            }
        }

    }

    // 下载状态转换为JobState状态值
    public static int convertDownloadStatus(int state) {
        // Download numbering is shifted from upload: raw 2 gives 4, 3 gives 8, 4 gives 5 and 5
        // gives 6, while 1 stays 1 and anything else gives 0.
        switch (state) {
            case 1: {
                return 1;
            }
            case 2: {
                return 4;
            }
            case 3: {
                return 8;
            }
            case 4: {
                return 5;
            }
            case 5: {
                return 6;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Prefixes the uin, e.g. uin 12345 gives velnelia_12345; every list query and cleanup in this
     * class goes through it.
     */
    private static String getTransferTag(String uin) {
        return "velnelia_" + uin;
    }

}
