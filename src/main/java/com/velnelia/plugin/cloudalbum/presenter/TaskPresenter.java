/*
 * Keeps the current account's transfer tasks in three in-memory maps: unfinished uploads,
 * unfinished downloads, and succeeded tasks of both kinds. refreshTasks loads them from the
 * transfer provider, and status callbacks that the constructor registers on the shared upload
 * manager and downloader keep them current. Each change is pushed to registered TaskChangeListener
 * objects, while running and failed counters move on each event and are rebuilt from the maps by
 * refreshCounts. Bulk restart, suspend and removal work runs on the runtime thread pool through
 * BackgroundJob, which reaches the presenter through a weak reference. A timed upload speed trial
 * is also managed here, with its start time and coupon count read from per-account preferences.
 * Callers create an instance, add listeners, call refreshTasks, and call release to detach the
 * callbacks.
 */
package com.velnelia.plugin.cloudalbum.presenter;

import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.qroute.QRoute;
import com.tencent.mobileqq.weiyun.TransmissionHelper;
import com.tencent.mobileqq.weiyun.api.IWeiyunResponseHandler;
import com.tencent.mobileqq.weiyun.api.download.IDownloadStatusListener;
import com.tencent.mobileqq.weiyun.model.WeiyunDownloadStatusInfo;
import com.tencent.mobileqq.weiyun.sdk.download.WyDownloader;
import com.tencent.mobileqq.weiyun.utils.PreferenceUtils;
import com.tencent.util.Pair;
import com.tencent.weiyun.data.UserItem;
import com.tencent.weiyun.transmission.WeiyunTransmissionGlobal;
import com.tencent.weiyun.transmission.upload.UploadFile;
import com.tencent.weiyun.transmission.upload.UploadJobContext;
import com.tencent.weiyun.transmission.upload.UploadJobCounter;
import com.tencent.weiyun.transmission.upload.UploadManager;
import com.tencent.weiyun.transmission.utils.thread.ThreadPool;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;
import com.velnelia.plugin.cloudalbum.constant.JobState;
import com.velnelia.plugin.cloudalbum.control.BackgroundJobListener;
import com.velnelia.plugin.cloudalbum.helper.ExpectSpeedHelper;
import com.velnelia.plugin.cloudalbum.provider.TransferProviderHelper;
import com.velnelia.plugin.cloudalbum.util.CollectionUtils;
import com.velnelia.plugin.cloudalbum.util.FileSizeFormatter;
import com.velnelia.plugin.cloudalbum.util.WyFileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Methods here are reached from the caller's thread, from thread-pool jobs and from transfer
 * status callbacks, which is why the task maps and the listener list use concurrent collections.
 */
public class TaskPresenter
{

    /**
     * Private so instances come only from create. registerCallbacks runs last, after context,
     * speed helper and check policy are set, because the status listeners read checkPolicy and
     * speedHelper as soon as events arrive.
     */
    private TaskPresenter(Context context, TaskCheckPolicy taskCheckPolicy) {
        this.context = context;
        this.speedHelper = new ExpectSpeedHelper(this);
        this.checkPolicy = taskCheckPolicy;
        registerCallbacks();
    }

    /**
     * Each call registers a new pair of status observers on the shared transfer singletons, so
     * every instance made here needs a matching release call to detach them.
     */
    public static TaskPresenter create(Context context, TaskCheckPolicy taskCheckPolicy) {
        return new TaskPresenter(context, taskCheckPolicy);
    }

    /**
     * A listener already present is not added again, so the same object receives each event once
     * even if registered twice.
     */
    public void addTaskChangeListener(TaskChangeListener taskChangeListener) {
        if (!listeners.contains(taskChangeListener)) {
            listeners.add(taskChangeListener);
        }
    }

    /**
     * Both listeners are kept in fields so release can remove exactly the objects added here. The
     * upload one is a global observer, so it gets events for all upload jobs, not only those in
     * uploadTasks.
     */
    private void registerCallbacks() {
        uploadStatusListener = new UploadStatusListener();
        uploadManager.addGlobalObserver(uploadStatusListener);

        downloadStatusListener = new DownloadStatusListener();
        downloader.addStatusListener(downloadStatusListener);
    }

    /**
     * Detaches both status listeners, empties the three task maps and the listener list, and stops
     * the speed helper. The static boost fields are left as they are, so they carry over into a
     * later instance.
     */
    public void release() {
        uploadManager.removeGlobalObserver(uploadStatusListener);
        downloader.removeStatusListener(downloadStatusListener);
        this.uploadTasks.clear();
        this.downloadTasks.clear();
        this.finishedTasks.clear();
        this.listeners.clear();
        if (speedHelper != null) {
            speedHelper.stop();
        }
    }

    /**
     * The maps are emptied before the provider is queried, so a reader on another thread can
     * briefly see no tasks. Succeeded tasks go to finishedTasks whatever their type, and all
     * others go to the map for their kind, keyed by id, so a repeated id in the loaded list keeps
     * the later bean.
     */
    public void refreshTasks() {
        this.uploadTasks.clear();
        this.downloadTasks.clear();
        this.finishedTasks.clear();

        List<TaskBean> loadUploadTasks = loadUploadTasks();
        List<TaskBean> loadDownloadTasks = loadDownloadTasks();

        for (int i = 0; i < loadUploadTasks.size(); i++) {
            TaskBean taskBean = loadUploadTasks.get(i);
            if (JobState.isSucceeded(taskBean.status)) {
                this.finishedTasks.put(taskBean.id, taskBean);
            } else {
                this.uploadTasks.put(taskBean.id, taskBean);
            }
        }
        for (int i = 0; i < loadDownloadTasks.size(); i++) {
            TaskBean taskBean = loadDownloadTasks.get(i);
            if (JobState.isSucceeded(taskBean.status)) {
                this.finishedTasks.put(taskBean.id, taskBean);
            } else {
                this.downloadTasks.put(taskBean.id, taskBean);
            }
        }
        // Counters are rebuilt from the freshly filled maps, since per-event adjustments made
        // before the reload no longer match the data.
        refreshCounts();
    }


    /**
     * Reads the upload tasks the transfer provider holds for the account the runtime currently
     * reports; loadDownloadTasks does the same for downloads.
     */
    public List<TaskBean> loadUploadTasks() {
        return TransferProviderHelper.getUploadTasks(((VelneliaRuntime)VelneliaRuntime.getRuntime()).getAccount2());
    }

    public List<TaskBean> loadDownloadTasks() {
        return TransferProviderHelper.getDownloadTasks(((VelneliaRuntime)VelneliaRuntime.getRuntime()).getAccount2());
    }

    /**
     * Queues job type 4, which ends in removeFailedTasks on a pool thread. No listener is
     * attached, so completion is not reported.
     */
    private void submitRemoveFailed() {
        ((VelneliaRuntime) VelneliaRuntime.getRuntime()).getThreadPool().submit(new BackgroundJob(this, 4, null, false));
    }

    /**
     * With isSync false the work goes to the pool as job type 1, which restarts every job through
     * the upload manager and downloader, not just the ones in these maps. With isSync true the
     * loops run on the calling thread, restart only tasks whose status is not running, always
     * allow mobile networks, and the listener is not used.
     */
    public void restartAllTasks(BackgroundJobListener backgroundJobListener, boolean isSync) {
        VelneliaRuntime runtime = (VelneliaRuntime) VelneliaRuntime.getRuntime();
        if (!isSync) {
            runtime.getThreadPool().submit(new BackgroundJob(this, 1, backgroundJobListener, false));
            return;
        }
        // Going through restartUploadJob also moves the counters: with failedCount 3 and
        // runningCount 1, restarting one failed upload leaves 2 and 2.
        for (Map.Entry<Long, TaskBean> entry : this.uploadTasks.entrySet()) {
            TaskBean value = entry.getValue();
            if (!JobState.isRunning(value.status)) {
                restartUploadJob(value.id, true);
            }
        }
        for (Map.Entry<Long, TaskBean> entry : this.downloadTasks.entrySet()) {
            TaskBean value = entry.getValue();
            if (!JobState.isRunning(value.status)) {
                restartDownloadJob(value.id, true);
            }
        }
    }

    /**
     * Reached only from BackgroundJob on a pool thread; the upload manager's restart gets false as
     * its argument.
     */
    private void restartAll() {
        this.uploadManager.restartAll(false);
        this.downloader.restartAll();
    }

    /**
     * The listener's onStart and onFinish run on the pool thread around suspendAll, so UI work in
     * them needs its own switch to the main thread.
     */
    public void suspendAllAsync(BackgroundJobListener backgroundJobListener) {
        ((VelneliaRuntime) VelneliaRuntime.getRuntime()).getThreadPool().submit(new BackgroundJob(this, 2, backgroundJobListener, false));
    }

    private void suspendAll() {
        this.uploadManager.suspendAll();
        this.downloader.suspendAll();
    }

    /**
     * Counters move from failed to running only when the stored bean is failed. A running, paused
     * or unknown id leaves them as they are, while the restart request is still sent to the upload
     * manager.
     */
    public void restartUploadJob(long jobId, boolean allowMobile) {
        TaskBean taskBean = this.uploadTasks.get(jobId);
        if (taskBean != null && JobState.isFailed(taskBean.status)) {
            this.failedCount--;
            this.runningCount++;
        }
        this.uploadManager.restartJob(jobId, true, false, allowMobile);
    }

    /**
     * Mirrors restartUploadJob for the downloader, looking the id up in downloadTasks only.
     */
    public void restartDownloadJob(long jobId, boolean allowMobile) {
        TaskBean taskBean = this.downloadTasks.get(jobId);
        if (taskBean != null && JobState.isFailed(taskBean.status)) {
            this.failedCount--;
            this.runningCount++;
        }
        this.downloader.restartJob(jobId, true, false, allowMobile);
    }

    /**
     * With isFinished true the bean is taken out of uploadTasks, or out of finishedTasks if it is
     * absent there, and listeners get onTaskChanged with the caller's bean. With false the maps
     * are only read and removal is left to the caller, as removeFailedTasks does through its
     * iterator. Either way a stored failed bean lowers failedCount by one, the upload manager
     * drops the job, and every listener gets onTaskListChanged.
     */
    public void removeUploadTask(TaskBean taskBean, boolean isFinished) {
        TaskBean stored;
        if (isFinished) {
            stored = this.uploadTasks.remove(taskBean.id);
            if (stored == null) {
                stored = this.finishedTasks.remove(taskBean.id);
            }
        } else {
            stored = this.uploadTasks.get(taskBean.id);
            if (stored == null) {
                stored = this.finishedTasks.get(taskBean.id);
            }
        }
        if (stored != null) {
            if (JobState.isFailed(stored.status)) {
                this.failedCount--;
            }
            if (isFinished) {
                for (TaskChangeListener listener : this.listeners) {
                    listener.onTaskChanged(taskBean, true);
                }
            }
        }
        this.uploadManager.removeJob(taskBean.id);
        for (TaskChangeListener listener : this.listeners) {
            listener.onTaskListChanged();
        }
    }

    /**
     * Same flow as removeUploadTask, with removeEntry in the role of isFinished, except that
     * listeners receive the stored bean. Afterwards the local file is deleted only when deleteFile
     * is true and the caller's bean has a non-empty localPath.
     */
    public void removeDownloadTask(boolean deleteFile, boolean removeEntry, TaskBean taskBean) {
        TaskBean stored;
        if (removeEntry) {
            stored = this.downloadTasks.remove(taskBean.id);
            if (stored == null) {
                stored = this.finishedTasks.remove(taskBean.id);
            }
        } else {
            stored = this.downloadTasks.get(taskBean.id);
            if (stored == null) {
                stored = this.finishedTasks.get(taskBean.id);
            }
        }
        if (stored != null) {
            if (JobState.isFailed(stored.status)) {
                this.failedCount--;
            }
            if (removeEntry) {
                for (TaskChangeListener listener : this.listeners) {
                    listener.onTaskChanged(stored, true);
                }
            }
        }
        this.downloader.removeJob(taskBean.id);
        for (TaskChangeListener listener : this.listeners) {
            listener.onTaskListChanged();
        }
        if (deleteFile && !TextUtils.isEmpty(taskBean.localPath)) {
            deleteLocalFile(taskBean);
        }
    }

    /**
     * A file at path p is renamed to p.temp and the renamed file deleted; if the rename fails, p
     * itself is deleted. Media store image rows whose _data equals the original absolute path are
     * then deleted in either case. A missing file skips both steps.
     */
    private void deleteLocalFile(TaskBean taskBean) {
        File file;
        if (taskBean != null && !TextUtils.isEmpty(taskBean.localPath)) {
            File localFile = new File(taskBean.localPath);
            if (localFile.exists()) {
                File tempFile = new File(localFile.getAbsolutePath() + ".temp");
                if (localFile.renameTo(tempFile)) {
                    file = tempFile;
                } else {
                    file = localFile;
                }
                file.delete();
                this.context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{localFile.getAbsolutePath()});
            }
        }
    }

    /**
     * Each failed entry is handed to a single-task remover with its removal flag false, so it only
     * looks up, lowers failedCount and drops the transfer job, and the iterator then removes the
     * entry, which concurrent map iterators allow. Failed downloads also lose their local files.
     * Each manager's removeAllFailed runs afterwards.
     */
    private void removeFailedTasks() {
        Iterator<Map.Entry<Long, TaskBean>> it = this.uploadTasks.entrySet().iterator();
        // task ends up holding the last entry visited, failed or not, and that is what the final
        // onTaskChanged call receives. i counts removed entries so that call happens only when
        // something was removed.
        TaskBean task = null;
        int i = 0;
        while (it.hasNext()) {
            task = it.next().getValue();
            if (JobState.isFailed(task.status)) {
                removeUploadTask(task, false);
                it.remove();
                i++;
            }
        }
        Iterator<Map.Entry<Long, TaskBean>> it2 = this.downloadTasks.entrySet().iterator();
        while (it2.hasNext()) {
            task = it2.next().getValue();
            if (JobState.isFailed(task.status)) {
                removeDownloadTask(true, false, task);
                it2.remove();
                i++;
            }
        }
        this.uploadManager.removeAllFailed();
        this.downloader.removeAllFailed();
        if (i > 0) {
            for (TaskChangeListener listener : this.listeners) {
                listener.onTaskChanged(task, true);
            }
        }
    }

    /**
     * Queues job type 3; deleteFiles rides in the job and reaches removeFinishedTasks on the pool
     * thread.
     */
    public void removeFinishedTasksAsync(BackgroundJobListener backgroundJobListener, boolean deleteFiles) {
        ((VelneliaRuntime) VelneliaRuntime.getRuntime()).getThreadPool().submit(new BackgroundJob(this, 3, backgroundJobListener, deleteFiles));
    }

    /**
     * Every finished entry is removed, but only download tasks have local files deleted, and only
     * when deleteFiles is true, so source files of uploads stay. The provider's stored successes
     * for the current account are cleared next. Listeners get the last removed bean, or null when
     * finishedTasks was already empty.
     */
    private void removeFinishedTasks(boolean deleteFiles) {
        Iterator<Map.Entry<Long, TaskBean>> it = this.finishedTasks.entrySet().iterator();
        TaskBean task = null;
        while (it.hasNext()) {
            task = it.next().getValue();
            if (task.taskType == TaskBean.DOWNLOAD_TASK) {
                if (deleteFiles) {
                    deleteLocalFile(task);
                }
            }
            it.remove();
        }
        TransferProviderHelper.clearSuccessTasks(((VelneliaRuntime)VelneliaRuntime.getRuntime()).getAccount2());
        for (TaskChangeListener listener : this.listeners) {
            listener.onTaskChanged(task, true);
        }
    }

    /**
     * getFailedCount refreshes counters first. The result is true only when every listed upload
     * and download task is failed, or there are none: 3 uploads plus 2 downloads with 5 failed
     * gives 0 and true, while 4 failed gives 1 and false.
     */
    public boolean canAddTask() {
        int failedCount = getFailedCount();
        return (getUploadTaskList().size() + getDownloadTaskList().size()) - failedCount <= 0;
    }

    /**
     * Rebuilds counters from the maps before returning, so the value reflects current bean
     * statuses rather than per-event adjustments.
     */
    public int getFailedCount() {
        refreshCounts();
        return this.failedCount;
    }

    /**
     * Only unfinished upload tasks are checked. The scan stops at the first failed one whose error
     * code isQuotaError accepts.
     */
    public boolean hasSpaceOrFlowError() {
        for (Map.Entry<Long, TaskBean> entry : this.uploadTasks.entrySet()) {
            TaskBean value = entry.getValue();
            if (JobState.isFailed(value.status) && isQuotaError(value.errorCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A flow-over error code is enough on its own. A space-over code counts only when
     * isSpaceOverQuota also finds used space above the total, so the code alone does not qualify
     * while the stored quota still has room.
     */
    public boolean isQuotaError(int errorCode) {
        if (((IWeiyunResponseHandler) QRoute.api(IWeiyunResponseHandler.class)).isFlowOverErrorCode(errorCode)) {
            return true;
        }
        if (!((IWeiyunResponseHandler) QRoute.api(IWeiyunResponseHandler.class)).isSpaceOverErrorCode(errorCode) || !isSpaceOverQuota()) {
            return false;
        }
        return true;
    }

    /**
     * With no user item, or used space not above total, this is false: used 10 and total 10 gives
     * false, used 11 gives true.
     */
    public boolean isSpaceOverQuota() {
        UserItem userItem = ((VelneliaRuntime) VelneliaRuntime.getRuntime()).getUserItem();
        if (userItem == null || userItem.usedSpace <= userItem.totalSpace) {
            return false;
        }
        return true;
    }

    /**
     * The result is true when either the downloader or the upload manager reports canSuspendAll,
     * and it is also stored in allPaused.
     */
    public boolean isPaused() {
        boolean canSuspendAll;
        if (this.downloader.canSuspendAll() || this.uploadManager.canSuspendAll()) {
            canSuspendAll = true;
        } else {
            canSuspendAll = false;
        }
        this.allPaused = canSuspendAll;
        return this.allPaused;
    }

    /**
     * Looks at the upload manager alone; downloads do not affect the result.
     */
    public boolean isUploading() {
        return this.uploadManager.canSuspendAll();
    }

    public void suspendUploadJob(long jobId) {
        this.uploadManager.suspendJob(jobId);
    }

    public void suspendDownloadJob(long jobId) {
        this.downloader.suspendJob(jobId);
    }

    /**
     * Counts only upload jobs from the upload manager's counter. A suspended or waiting job counts
     * as much as a running one, so any job in those four states gives true.
     */
    public boolean hasBackupTasks() {
        WeiyunTransmissionGlobal.getInstance().getUploadManager();
        UploadJobCounter jobsCounter = UploadManager.getInstance().getJobsCounter();
        return jobsCounter.running + jobsCounter.compressing + jobsCounter.wait + jobsCounter.suspend > 0;
    }

    /**
     * The shown figure is extraSpeed plus currentSpeed. A sum of zero or less is replaced by 1024
     * before formatting, so the text never shows zero. All listeners get the same string.
     */
    public void notifySpeed() {
        StringBuilder sb = new StringBuilder();
        long shownSpeed = this.extraSpeed + this.currentSpeed;
        if (shownSpeed <= 0) {
            shownSpeed = 1024;
        }
        sb.append(FileSizeFormatter.format(shownSpeed)).append("/s");
        for (final TaskChangeListener taskChangeListener : this.listeners) {
            taskChangeListener.onSpeedChanged(sb.toString());
        }
    }

    /**
     * Public entry point for job type 4; nothing is reported back when it ends.
     */
    public void removeAllFailedAsync() {
        submitRemoveFailed();
    }

    /**
     * Succeeded beans are skipped and failed ones counted as failed. Every other status, including
     * paused and waiting, counts as running. The zero check on runningCount sits between the two
     * loops, so it sees upload tasks only. When no upload is counted, it stops the speed helper
     * and sends listeners an empty speed string.
     */
    public void refreshCounts() {
        this.failedCount = 0;
        this.runningCount = 0;
        for (Map.Entry<Long, TaskBean> entry : this.uploadTasks.entrySet()) {
            TaskBean value = entry.getValue();
            if (!JobState.isSucceeded(value.status)) {
                if (JobState.isFailed(value.status)) {
                    this.failedCount++;
                } else {
                    this.runningCount++;
                }
            }
        }
        if (this.runningCount == 0) {
            this.speedHelper.stop();
            for (TaskChangeListener listener : this.listeners) {
                listener.onSpeedChanged("");
            }
        }
        for (Map.Entry<Long, TaskBean> entry : this.downloadTasks.entrySet()) {
            TaskBean value = entry.getValue();
            if (!JobState.isSucceeded(value.status)) {
                if (JobState.isFailed(value.status)) {
                    this.failedCount++;
                } else {
                    this.runningCount++;
                }
            }
        }
    }

    /**
     * Returns a new list on each call, so callers may sort or change it without touching the map.
     * Order follows the concurrent map's iteration and is not defined, which is why
     * buildDisplayList sorts; the next two methods behave the same.
     */
    public List<TaskBean> getUploadTaskList() {
        ArrayList arrayList = new ArrayList();
        for (Map.Entry<Long, TaskBean> entry : this.uploadTasks.entrySet()) {
            arrayList.add(entry.getValue());
        }
        return arrayList;
    }

    public List<TaskBean> getDownloadTaskList() {
        ArrayList arrayList = new ArrayList();
        for (Map.Entry<Long, TaskBean> entry : this.downloadTasks.entrySet()) {
            arrayList.add(entry.getValue());
        }
        return arrayList;
    }

    public List<TaskBean> getFinishedTaskList() {
        ArrayList arrayList = new ArrayList();
        for (Map.Entry<Long, TaskBean> entry : this.finishedTasks.entrySet()) {
            arrayList.add(entry.getValue());
        }
        return arrayList;
    }

    /**
     * Produces a flat list with a header bean ahead of each non-empty group, uploads first and
     * then downloads, plus a flag that is true when some upload-type bean in uploadList is neither
     * failed nor paused. Both input lists are sorted in place, so the caller sees the new order.
     */
    public Pair<List<TaskBean>, Boolean> buildDisplayList(List<TaskBean> uploadList, List<TaskBean> downloadList) {
        boolean isRunning = false;
        ArrayList displayList = new ArrayList();
        if (CollectionUtils.isNotEmpty(uploadList)) {
            // The upload header carries status 4 and the group size in ongoingAndFailedCount. The
            // download header further down carries status 5 and no count.
            TaskBean uploadHeader = new TaskBean();
            uploadHeader.itemType = TaskBean.TYPE_HEADER;
            uploadHeader.status = 4;
            uploadHeader.ongoingAndFailedCount = uploadList.size();
            boolean z = false;
            int i = 0;
            // Stops at the first bean that counts as running. If none matches, isRunning keeps the
            // false it had when the loop ends.
            while (true) {
                if (i >= uploadList.size()) {
                    isRunning = z;
                    break;
                }
                TaskBean upload = uploadList.get(i);
                if (upload.taskType == TaskBean.UPLOAD_TASK && !JobState.isFailed(upload.status) && !JobState.isPaused(upload.status)) {
                    isRunning = true;
                    break;
                }
                i++;
            }
            displayList.add(0, uploadHeader);
            // oldest upload first
            Collections.sort(uploadList, new Comparator<TaskBean>() {
                // Only the sign of the long difference is returned, which avoids the overflow an
                // int cast of a large difference could give. For times 5000 and 3000 it returns 1,
                // so the 3000 bean sorts ahead.
                public int compare(TaskBean taskBean, TaskBean taskBean2) {
                    long j = taskBean.taskModifyTime - taskBean2.taskModifyTime;
                    if (j == 0) {
                        return 0;
                    }
                    return j > 0 ? 1 : -1;
                }
            });
            displayList.addAll(uploadList);
        }
        if (CollectionUtils.isNotEmpty(downloadList)) {
            TaskBean downloadHeader = new TaskBean();
            downloadHeader.itemType = TaskBean.TYPE_HEADER;
            downloadHeader.status = 5;
            displayList.add(displayList.size(), downloadHeader);
            // newest download first
            Collections.sort(downloadList, new Comparator<TaskBean>() {
                // Signs are reversed from the upload comparator, so with times 5000 and 3000 the
                // 5000 bean comes first.
                public int compare(TaskBean taskBean, TaskBean taskBean2) {
                    long j = taskBean.taskModifyTime - taskBean2.taskModifyTime;
                    if (j == 0) {
                        return 0;
                    }
                    return j > 0 ? -1 : 1;
                }
            });
            displayList.addAll(downloadList);
        }
        return new Pair<>(displayList, Boolean.valueOf(isRunning));
    }

    /**
     * All paths share one batch sized to the list, and each file gets its 1-based position in it,
     * so three paths get indexes 1, 2 and 3. Each file is submitted at once to the upload manager
     * with the given listener and flag.
     */
    public void addUploadTasks(List<String> paths, UploadManager.IUploadStatusListener listener, boolean uploadFlag) {
        UploadFile.UploadBatch batch = UploadFile.createUploadBatch(paths.size(), "");
        int index = 1;
        for (String path : paths) {
            UploadFile file = TransmissionHelper.createUploadFile(path, batch, index);
            WeiyunTransmissionGlobal.getInstance().getUploadManager().upload(file, true, uploadFlag, listener);
            index++;
        }
    }

    /**
     * The 60 passed here matches the 60000 ms window used by the boost timing methods. The start
     * time is persisted per account so that start can restore it later.
     */
    public void accelerate() {
        // Proceeds only when isCountdownEnabled finds a positive coupon count, no active boost and
        // a non-VIP account. That check also reloads couponCount, which is the value reported
        // next.
        if (isCountdownEnabled()) {
            WeiyunTransmissionGlobal.getInstance().getUploadManager().trialSpeedUp(60);
            TransmissionHelper.reportTrialSpeedUp(this.couponCount);
            // boostStartTime is static, so getCountdown on any instance sees this start.
            boostStartTime = System.currentTimeMillis();
            PreferenceUtils.putString(this.context, String.valueOf(BaseApplicationImpl.getApplication().getRuntime().getLongAccountUin()), "upload_try_boost_time", String.valueOf(boostStartTime));
            for (TaskChangeListener taskChangeListener : this.listeners) {
                taskChangeListener.onBoostChanged();
            }
        }
    }

    /**
     * Whole seconds left in the 60-second window, truncated: a start 10.5 s ago gives 49500 / 1000
     * = 49. Once the window has passed the value goes to zero or below, and this method does not
     * clamp it.
     */
    public long getCountdown() {
        return ((60000 + boostStartTime) - System.currentTimeMillis()) / 1000;
    }

    /**
     * A missing or unparsable stored value makes Long.valueOf throw NumberFormatException, and the
     * fallback of 0 puts the elapsed time far beyond 60000 ms, leaving the boost inactive.
     * Otherwise boostActive is true while no more than 60000 ms have passed, so a start 59 s ago
     * keeps it active. Listeners are told in either case.
     */
    public boolean start() {
        try {
            boostStartTime = Long.valueOf(PreferenceUtils.getString(this.context, String.valueOf(BaseApplicationImpl.getApplication().getRuntime().getLongAccountUin()), "upload_try_boost_time")).longValue();
        } catch (NumberFormatException ex) {
            boostStartTime = 0;
        }
        if (System.currentTimeMillis() - boostStartTime > 60000) {
            boostActive = false;
        } else {
            boostActive = true;
        }
        for (TaskChangeListener taskChangeListener : this.listeners) {
            taskChangeListener.onBoostChanged();
        }
        return boostActive;
    }

    /**
     * Clears only the flag. boostStartTime and the stored preference stay, so a later start call
     * within the window turns the boost back on.
     */
    public void stopCountdown() {
        boostActive = false;
        for (TaskChangeListener taskChangeListener : this.listeners) {
            taskChangeListener.onBoostChanged();
        }
    }

    /**
     * couponCount is reloaded from the per-account preference on each call. A missing or
     * unparsable value sets it to 0 and returns false at once. With a count of 3, no active boost
     * and a non-VIP account, the result is true.
     */
    public boolean isCountdownEnabled() {
        try {
            this.couponCount = Integer.valueOf(PreferenceUtils.getString(BaseApplicationImpl.getContext(), String.valueOf(BaseApplicationImpl.getApplication().getRuntime().getLongAccountUin()), "upload_coupon_count")).intValue();
        } catch (NumberFormatException ex) {
            this.couponCount = 0;
            return false;
        }
        if (this.couponCount <= 0 || boostActive || ((VelneliaRuntime) VelneliaRuntime.getRuntime()).isVelneliaVip()) {
            return false;
        }
        return true;
    }

    /**
     * Static, so shared by every presenter instance and not reset by release.
     */
    public static boolean boostActive;

    public static long boostStartTime;

    public int couponCount;

    /**
     * Added to currentSpeed by notifySpeed; nothing in this class assigns it.
     */
    public long extraSpeed;

    /**
     * failedCount and runningCount move by one in the status callbacks, restarts and removals, and
     * are recomputed from the maps by refreshCounts.
     */
    int failedCount;

    /**
     * When null, status callbacks only update beans already in the maps. When set, it decides per
     * event whether to process a job, and receives null for jobs not yet in the maps.
     */
    TaskCheckPolicy checkPolicy;

    int notifyCounter;

    ExpectSpeedHelper speedHelper;

    int runningCount;

    /**
     * Set in the upload callback from the speed of the latest running upload, only for non-VIP
     * accounts.
     */
    public long currentSpeed;

    private UploadManager.IUploadStatusListener uploadStatusListener;

    private IDownloadStatusListener downloadStatusListener;

    private Context context;

    private UploadManager uploadManager = WeiyunTransmissionGlobal.getInstance().getUploadManager();

    private WyDownloader downloader = WyDownloader.getInstance();

    /**
     * Keyed by job id. The upload and download maps hold unfinished tasks, while finishedTasks
     * holds succeeded ones of both kinds, so upload and download ids share its key space.
     */
    Map<Long, TaskBean> uploadTasks = new ConcurrentHashMap<Long, TaskBean>();

    Map<Long, TaskBean> downloadTasks = new ConcurrentHashMap<Long, TaskBean>();

    Map<Long, TaskBean> finishedTasks = new ConcurrentHashMap<Long, TaskBean>();

    /**
     * Copy-on-write, so each notification loop walks a snapshot, and a listener added or removed
     * during a callback does not disturb it.
     */
    List<TaskChangeListener> listeners = new CopyOnWriteArrayList<TaskChangeListener>();

    private boolean allPaused;

    /**
     * accept may receive null when the job has no bean in the map yet. Returning true for it makes
     * the callback build a new bean.
     */
    public interface TaskCheckPolicy
    {
        boolean accept(TaskBean taskBean);
    }

    public interface TaskChangeListener
    {
        void onBoostChanged();

        void onSpeedChanged(String speedText);

        void onTaskAdded();

        /**
         * isCreated is true on removal and completion notices. On other state changes it tells
         * whether the callback built a fresh bean.
         */
        void onTaskChanged(TaskBean taskBean, boolean isCreated);

        void onTaskListChanged();

        void onTaskProgress(TaskBean taskBean);
    }


    /**
     * Holds the presenter weakly, so a queued job does not keep a discarded presenter alive. If
     * the presenter has been collected, the job does nothing and its listener gets no calls.
     */
    private static class BackgroundJob implements ThreadPool.Job<Void>
    {

        public BackgroundJob(TaskPresenter taskPresenter, int jobType, BackgroundJobListener backgroundJobListener, boolean removeFiles) {
            this.presenterRef = new WeakReference<TaskPresenter>(taskPresenter);
            this.jobType = jobType;
            this.listener = backgroundJobListener;
            this.removeFiles = removeFiles;
        }

        @Override
        public Void run(ThreadPool.JobContext jobContext) {
            return this.execute(jobContext);
        }

        /**
         * onStart and onFinish wrap the selected action on the pool thread, and an unknown jobType
         * still produces both calls with no action. An exception thrown by the action skips
         * onFinish.
         */
        public Void execute(ThreadPool.JobContext jobContext) {
            TaskPresenter taskPresenter = this.presenterRef.get();
            if (taskPresenter != null) {
                if (this.listener != null) {
                    this.listener.onStart();
                }
                switch (this.jobType) {
                    case 1:
                        taskPresenter.restartAll();
                        break;
                    case 2:
                        taskPresenter.suspendAll();
                        break;
                    case 3:
                        taskPresenter.removeFinishedTasks(this.removeFiles);
                        break;
                    case 4:
                        taskPresenter.removeFailedTasks();
                        break;
                }
                if (this.listener != null) {
                    this.listener.onFinish();
                }
            }
            return null;
        }

        private final WeakReference<TaskPresenter> presenterRef;

        // 1 restart all, 2 suspend all, 3 clear finished, 4 remove failed
        private final int jobType;

        private BackgroundJobListener listener;

        private boolean removeFiles;

    }


    /**
     * Turns downloader events into bean updates, counter changes and listener calls for download
     * jobs.
     */
    private class DownloadStatusListener implements IDownloadStatusListener
    {

        @Override
        public void onDownloadStatusChanged(String uin, long jobId, WeiyunDownloadStatusInfo status, boolean stateChanged) {
            TaskBean taskBean;
            boolean isNew = false;
            // With a policy, a rejected event is dropped, and an accepted unknown job gets a fresh
            // bean marked new, which is filled and sent to listeners but not put into
            // downloadTasks. Without a policy, unknown jobs are ignored.
            if (checkPolicy != null) {
                taskBean = downloadTasks.get(jobId);
                if (!checkPolicy.accept(taskBean)) {
                    return;
                }
                if (taskBean == null) {
                    taskBean = new TaskBean();
                    isNew = true;
                }
            } else {
                taskBean = downloadTasks.get(jobId);
                if (taskBean == null) {
                    return;
                }
            }
            taskBean.localPath = status.filePath;
            taskBean.status = TransferProviderHelper.convertDownloadStatus(status.state);
            taskBean.curSize = status.currSize;
            taskBean.fileSize = status.totalSize;
            taskBean.errorCode = status.errorCode;
            taskBean.errorMsg = status.errorMsg;
            // An event without a state change is progress only and goes to onTaskProgress without
            // touching the counters.
            if (!stateChanged) {
                for (TaskPresenter.TaskChangeListener taskChangeListener : listeners) {
                    taskChangeListener.onTaskProgress(taskBean);
                }
            } else if (!JobState.isSucceeded(taskBean.status)) {
                if (JobState.isFailed(taskBean.status)) {
                    runningCount--;
                    failedCount++;
                }
                for (TaskPresenter.TaskChangeListener listener : listeners) {
                    listener.onTaskChanged(taskBean, isNew);
                }
            } else {
                // Success moves the bean from downloadTasks to finishedTasks under the same id,
                // lowers runningCount, and asks for a media scan of the file if it exists.
                downloadTasks.remove(jobId);
                finishedTasks.put(jobId, taskBean);
                runningCount--;
                for (final TaskChangeListener taskChangeListener : listeners) {
                    taskChangeListener.onTaskChanged(taskBean, true);
                }
                if (!TextUtils.isEmpty(taskBean.localPath)) {
                    File file = new File(taskBean.localPath);
                    if (file.exists()) {
                        WyFileUtils.scanFile(BaseApplicationImpl.getApplication(), file);
                    }
                }
            }
        }

        /**
         * No bean is created here; only onTaskAdded goes out to listeners.
         */
        @Override
        public void onDownloadJobAdded(String uin) {
            for (TaskChangeListener listener : listeners) {
                listener.onTaskAdded();
            }
        }
    }

    /**
     * Receives upload events from the upload manager. It is registered globally, so events may
     * concern jobs outside uploadTasks.
     */
    private class UploadStatusListener implements UploadManager.IUploadStatusListener
    {

        @Override
        public void onUploadJobAdded(String uin, long taskId) {
            for (final TaskPresenter.TaskChangeListener taskChangeListener : listeners) {
                taskChangeListener.onTaskAdded();
            }
        }

        @Override
        public void onUploadStatusChanged(String serverName, long jobId, UploadJobContext.StatusInfo statusInfo, boolean isFinished) {

            TaskBean taskBean = uploadTasks.get(jobId);
            boolean isNew = false;
            // Same policy handling as the download callback: rejected events return early, and an
            // accepted job without a bean gets a new one that is not stored in uploadTasks.
            if (checkPolicy != null) {
                if (!checkPolicy.accept(taskBean)) {
                    return;
                }
                if (taskBean == null) {
                    taskBean = new TaskBean();
                    isNew = true;
                }
            } else if (taskBean == null) {
                return;
            }
            TaskBean taskBean2 = taskBean;
            taskBean2.taskType = TaskBean.UPLOAD_TASK;
            taskBean2.localPath = statusInfo.filePath;
            taskBean2.status = TransferProviderHelper.convertUploadStatus(statusInfo.state);
            taskBean2.subState = statusInfo.state;
            taskBean2.curSize = statusInfo.currSize;
            taskBean2.fileSize = statusInfo.totalSize;
            taskBean2.speed = statusInfo.speed;
            taskBean2.exSpeed = statusInfo.exSpeed;
            taskBean2.errorCode = statusInfo.errorCode;
            taskBean2.errorMsg = statusInfo.errorMsg;
            // Before the job finishes, only running statuses are sent as progress. Paused or
            // waiting updates are stored on the bean without a notice.
            if (!isFinished) {
                if (JobState.isRunning(taskBean2.status)) {
                    for (TaskPresenter.TaskChangeListener taskChangeListener : listeners) {
                        taskChangeListener.onTaskProgress(taskBean2);
                    }
                }
            } else if (!JobState.isSucceeded(taskBean2.status)) {
                if (JobState.isFailed(taskBean2.status)) {
                    runningCount--;
                    failedCount++;
                }
                for (TaskPresenter.TaskChangeListener taskChangeListener : listeners) {
                    taskChangeListener.onTaskChanged(taskBean2, isNew);
                }
            } else {
                // A server name of "empty" marks the finished bean as a rapid upload before it
                // moves to finishedTasks.
                taskBean2.isRapidUpload = "empty".equals(statusInfo.jobContext.uploadRequest().serverName());
                uploadTasks.remove(Long.valueOf(jobId));
                finishedTasks.put(Long.valueOf(jobId), taskBean2);
                runningCount--;
                for (final TaskChangeListener taskChangeListener : listeners) {
                    taskChangeListener.onTaskChanged(taskBean2, true);
                }
            }
            // Speed tracking runs after all three branches. A running non-VIP upload sets
            // currentSpeed to its own speed, so with several running uploads the value is
            // whichever reported last, and the speed helper is started.
            if (JobState.isRunning(taskBean2.status) && !((VelneliaRuntime) VelneliaRuntime.getRuntime()).isVelneliaVip()) {
                currentSpeed = taskBean2.speed;
                StringBuilder sb = new StringBuilder();
                sb.append(FileSizeFormatter.format(currentSpeed)).append("/s");
                speedHelper.start();
            }
            // refresh the speed text on every tenth status update
            if (notifyCounter % 10 == 0) {
                notifySpeed();
                notifyCounter = 0;
                return;
            }
            notifyCounter++;
        }
    }
}
