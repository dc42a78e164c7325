/*
 * Builds TaskBean lists and status codes from two upload sources for one account: the
 * VelneliaUploadTaskStore records and the UploadTransferListHelper transfer list, both addressed
 * by the key from toVelneliaKey. Each source has its own state numbering, so store records go
 * through toUploadState and transfer entries through toTaskStatus, which map both onto the status
 * codes that TaskStatusUtil checks. Callers pass the plain uin; the prefixing happens here.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.weiyun.transmission.upload.transferlist.UploadBean;
import com.tencent.weiyun.transmission.upload.transferlist.UploadTransferListHelper;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskConverter {
    public static String getParentPath(String localPath) {
        String parentPath = localPath;
        // Non-empty paths must contain File.separatorChar, or substring gets -1 and throws; an
        // empty or null path comes back unchanged. Example: a/b/c.jpg gives a/b.
        if (!TextUtils.isEmpty(localPath)) {
            parentPath = localPath.substring(0, localPath.lastIndexOf(File.separatorChar));
        }
        return parentPath;
    }

    public static void deleteSuccessTasks(String uin) {
        UploadTransferListHelper.deleteAllSuccessTask(toVelneliaKey(uin));
        VelneliaUploadTaskStore.loadTasks(toVelneliaKey(uin));
    }

    public static List<TaskBean> getTaskBeans(String uin) {
        List<VelneliaUploadTask> velneliaUploadTasks = VelneliaUploadTaskStore.loadTasks(toVelneliaKey(uin));
        List<TaskBean> taskBeans = new ArrayList<>(velneliaUploadTasks.size());
        for (VelneliaUploadTask velneliaUploadTask : velneliaUploadTasks) {
            // Unlike getTransferTaskBeans, fileModifyTime and duration are left unset here.
            TaskBean taskBean = new TaskBean();
            taskBean.itemType = TaskBean.TYPE_ITEM;
            taskBean.taskType = TaskBean.DOWNLOAD_TASK;
            taskBean.id = velneliaUploadTask.id;
            taskBean.cloudKey = velneliaUploadTask.cloudKey;
            taskBean.parentKey = velneliaUploadTask.parentKey;
            taskBean.taskName = velneliaUploadTask.taskName;
            taskBean.localPath = velneliaUploadTask.localPath;
            taskBean.taskModifyTime = velneliaUploadTask.taskModifyTime;
            taskBean.thumnailUrl = velneliaUploadTask.thumbnailUrl;
            taskBean.curSize = velneliaUploadTask.curSize;
            taskBean.fileSize = velneliaUploadTask.fileSize;
            // Store records use the store numbering, so toUploadState is the matching converter
            // here, not toTaskStatus.
            taskBean.status = toUploadState(velneliaUploadTask.state);
            taskBean.uploadSHA = velneliaUploadTask.uploadSha;
            taskBean.errorCode = velneliaUploadTask.errorCode;
            taskBean.errorMsg = velneliaUploadTask.errorMsg;
            taskBean.cloudPath = velneliaUploadTask.cloudPath;
            taskBeans.add(taskBean);
        }

        return taskBeans;
    }

    public static List<String> getPendingCloudKeys(String uin) {
        List<String> cloudKeys = new ArrayList<>();
        List<VelneliaUploadTask> velneliaUploadTasks = VelneliaUploadTaskStore.loadTasks(toVelneliaKey(uin));
        for (VelneliaUploadTask velneliaUploadTask : velneliaUploadTasks) {
            // A task counts as pending whenever TaskStatusUtil.isFinished rejects its converted
            // status; the order follows the store list.
            if (!TaskStatusUtil.isFinished(toUploadState(velneliaUploadTask.state))) {
                cloudKeys.add(velneliaUploadTask.cloudKey);
            }
        }
        return cloudKeys;
    }

    public static List<String> getTransferLocalPaths(String uin) {
        List<String> localPaths = new ArrayList<>();
        List<UploadBean> uploadBeans = UploadTransferListHelper.getTransferList(toVelneliaKey(uin));

        List<String> uploadingPathList = new ArrayList<>();
        List<String> pendingPathList = new ArrayList<>();
        // Unfinished entries are split into two lists so that uploading paths come before pending
        // ones, each group keeping transfer-list order; finished entries are dropped.
        for (UploadBean uploadBean : uploadBeans) {
            int status = toTaskStatus(uploadBean.state);
            if (!TaskStatusUtil.isFinished(status)) {
                if (TaskStatusUtil.isUploading(status)) {
                    uploadingPathList.add(uploadBean.localPath);
                } else {
                    pendingPathList.add(uploadBean.localPath);
                }
            }
        }
        localPaths.addAll(uploadingPathList);
        localPaths.addAll(pendingPathList);
        return localPaths;
    }

    public static List<TaskBean> getTransferTaskBeans(String uin) {
        List<UploadBean> uploadBeans = UploadTransferListHelper.getTransferList(toVelneliaKey(uin));
        // Presized to the entry count, since each entry yields exactly one bean.
        List<TaskBean> taskBeans = new ArrayList<>(uploadBeans.size());
        for (UploadBean uploadBean : uploadBeans) {
            TaskBean taskBean = new TaskBean();
            taskBean.itemType = TaskBean.TYPE_ITEM;
            taskBean.taskType = TaskBean.UPLOAD_TASK;
            taskBean.id = uploadBean.id;
            // The transfer list names fields differently: the file id becomes cloudKey, the insert
            // time taskModifyTime and the cloud directory name cloudPath.
            taskBean.cloudKey = uploadBean.fileId;
            taskBean.parentKey = uploadBean.pDirKey;
            taskBean.taskName = uploadBean.fileName;
            taskBean.localPath = uploadBean.localPath;
            taskBean.taskModifyTime = uploadBean.insertTime;
            // Only the transfer list supplies a local modification time and a duration for the
            // bean.
            taskBean.fileModifyTime = uploadBean.localModified;
            taskBean.thumnailUrl = uploadBean.thumbUri;
            taskBean.curSize = uploadBean.curSize;
            taskBean.fileSize = uploadBean.fileSize;
            taskBean.status = toTaskStatus(uploadBean.state);
            taskBean.uploadSHA = uploadBean.sha;
            taskBean.duration = uploadBean.duration;
            taskBean.errorCode = uploadBean.errorCode;
            taskBean.errorMsg = uploadBean.errorMsg;
            taskBean.cloudPath = uploadBean.cloudDirName;
            taskBeans.add(taskBean);
        }
        return taskBeans;
    }

    /**
     * Every store and transfer-list lookup here uses this key. A null uin gives "velnelia_null".
     */
    @NonNull
    private static String toVelneliaKey(String uin) {
        return "velnelia_" + uin;
    }

    // Maps an UploadBean state to a task status
    public static int toTaskStatus(int uploadState) {
        // Transfer states 2 and 3 both collapse to 4 and state 4 becomes 8; unknown states fall
        // back to 0, the same as state 0.
        switch (uploadState) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
            case 3:
                return 4;
            case 4:
                return 8;
            case 5:
                return 5;
            case 6:
                return 6;
            default:
                return 0;
        }
    }

    // Maps a VelneliaUploadTask state to a task status
    public static int toUploadState(int taskStatus) {
        // Numbering is shifted against toTaskStatus after state 1: store state 3 and transfer
        // state 4 both give 8, and unknown values give 0.
        switch (taskStatus) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 4;
            case 3:
                return 8;
            case 4:
                return 5;
            case 5:
                return 6;
            default:
                return 0;
        }
    }
}
