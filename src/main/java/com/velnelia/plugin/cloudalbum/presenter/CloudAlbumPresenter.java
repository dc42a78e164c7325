/*
 * Drives the cloud album screen: it fetches and deletes cloud files through the Weiyun command
 * manager, updates the shared CloudAlbumDataSource from the callbacks, and reports outcomes to a
 * CloudAlbumResult. The constructor registers the result object as a data-source listener and
 * release removes it, so each presenter should be released when its screen goes away. One
 * ContentObserver on the external images URI passes changes on to every registered
 * PhotoChangeListener. Static helpers combine the device image store, upload task records and the
 * cloud key set to list local photos not yet backed up, and other helpers drop items already
 * queued for transfer.
 */
package com.velnelia.plugin.cloudalbum.presenter;

import com.velnelia.plugin.R;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.qmethodmonitor.monitor.QMContactsMonitor;
import com.tencent.mobileqq.utils.AlbumUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.weiyun.utils.PreferenceUtils;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.weiyun.WeiyunLiteGlobal;
import com.tencent.weiyun.callback.DeleteDirFileCallback;
import com.tencent.weiyun.callback.FetchFileListCallback;
import com.tencent.weiyun.data.FileItem;
import com.tencent.weiyun.utils.IOUtils;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.bean.CloudAlbumData;
import com.velnelia.plugin.cloudalbum.bean.CloudAlbumDataService;
import com.velnelia.plugin.cloudalbum.bean.CloudAlbumDataSource;
import com.velnelia.plugin.cloudalbum.bean.CloudAlbumItemData;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;
import com.velnelia.plugin.cloudalbum.provider.TransferProviderHelper;
import com.velnelia.plugin.cloudalbum.util.WyFileUtils;
import com.velnelia.plugin.utils.HardCodeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * desc   : 相册业务真正处理的地方，对UI通过CloudAlbumResult来返回结果
 */

public class CloudAlbumPresenter {
    /**
     * Receivers of image store changes, notified in insertion order; add does not check for
     * duplicates, so the same listener can appear twice.
     */
    List<PhotoChangeListener> listeners;
    CloudAlbumDataSource dataSource;
    CloudAlbumResult result;
    /**
     * Created lazily on the first register and shared by all listeners; it is null whenever it is
     * not registered with the resolver.
     */
    private ContentObserver contentObserver;

    public CloudAlbumPresenter(CloudAlbumResult result) {
        // dataService is already set here because field initializers run before the constructor
        // body, even though its declaration appears further down.
        this.dataSource = dataService.getDataSource();
        this.result = result;
        dataSource.addListener(result);

        listeners = new ArrayList<>();
    }

    /**
     * Detaches the result from the data source; with releaseSelf true it also drops the data
     * source and releases the shared data service, so that form should be the last call made on
     * this presenter.
     */
    public void release(boolean releaseSelf) {
        if (dataSource != null) {
            dataSource.removeListener(this.result);
        }
        if (releaseSelf) {
            this.dataSource = null;
            if (dataService != null) {
                dataService.release();
            }
        }
    }

    /**
     * Taken from the singleton at construction; getItems and getPhotoCount ask the singleton
     * directly instead of using this field.
     */
    private CloudAlbumDataService dataService = CloudAlbumDataService.getInstance();

    //监听系统图片库的变化
    public void registerPhotoListener(Context context, PhotoChangeListener listener) {

        if (listener != null) {
            listeners.add(listener);
        }
        if (contentObserver == null) {
            // new Handler() binds to the calling thread's Looper, so registration must happen on a
            // thread that has one, and onChange runs on that thread.
            contentObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onPhotoChanged();
                    }
                }
            };
            // notifyForDescendants true makes changes to individual image rows, not only to the
            // collection URI itself, trigger onChange.
            context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
        }
    }

    public void unregisterPhotoListener(Context context, PhotoChangeListener listener) {
        listeners.remove(listener);
        // The observer is unregistered and dropped only when no listener remains; the others
        // keep it.
        if (listeners.size() == 0) {
            if (contentObserver != null) {
                context.getContentResolver().unregisterContentObserver(contentObserver);
            }
            contentObserver = null;
        }
    }

    //从服务器拉取文件列表
    public void loadData(int dirType) {

        // With no network the fetch is never started and a failure is reported at once with the
        // network message.
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.getContext())) {
            result.notifyFetchResult(false, BaseApplicationImpl.getContext().getResources().getString(R.string.network_unavailable));
            return;
        }
        // getItemCount() is read once, when the request is built, and covers both loaded and
        // pending items.
        WeiyunLiteGlobal.getInstance().getCommandManager().fetchFileListRecursively(
                2,
                getItemCount(),
                dirType,
                3,
                new FetchFileListCallback() {
                    @Override
                    public void onSuccess(List<FileItem> addList, List<FileItem> dirTagList, int remainedCount, boolean flag) {

                        // New items are added before the directory entries are removed, both on
                        // the shared data source.
                        CloudAlbumPresenter.this.dataSource.addFiles(addList);

                        List<String> dirKeys = new ArrayList<String>();
                        for (int i = 0; i < dirTagList.size(); i++) {
                            dirKeys.add(dirTagList.get(i).getFileId());
                        }
                        CloudAlbumPresenter.this.dataSource.removeFileIds(dirKeys);
                        // A success with flag false is reported as progress and one with flag true
                        // as the final result.
                        if (flag) {
                            CloudAlbumPresenter.this.result.notifyFetchResult(true, HardCodeUtil.getString(R.string.load_done));
                        } else {
                            CloudAlbumPresenter.this.result.notifyFetchProgress(true, HardCodeUtil.getString(R.string.loading));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, int remainedCount, boolean flag) {
                        String message;
                        // Error 1002 shows the same message as the offline check; an empty message
                        // falls back to a text plus the code, e.g. code 500 gives the load-failed
                        // string followed by 500.
                        if (errorCode == 1002) {
                            message = BaseApplicationImpl.getContext().getResources().getString(R.string.network_unavailable);
                        } else if (errorMsg == null || errorMsg.equals("")) {
                            message = HardCodeUtil.getString(R.string.load_failed_code) + errorCode;
                        } else {
                            message = errorMsg;
                        }
                        CloudAlbumPresenter.this.result.notifyFetchResult(false, message);
                    }
                });
    }

    /**
     * pendingFiles may be null, in which case only the service count is returned.
     */
    public int getItemCount() {
        if (dataSource.pendingFiles != null) {
            return dataService.getItemCount() + dataSource.pendingFiles.size();
        }
        return dataService.getItemCount();
    }

    //删除云端文件
    public void deleteFiles(final List<FileItem> list) {
        int size = 50; //每次调用接口的文件数
        // Full batches plus one for a remainder, e.g. 120 files give times 3 with ranges 0-50,
        // 50-100, 100-120.
        int times = (list.size() + size - 1) / size;
        // An empty list gives times 0, so no request is sent and no result is reported.
        for (int i = 0; i < times; i++) {
            int indexFrom = i * size;
            int indexTo = Math.min((i + 1) * size, list.size());
            // subList is a view of the caller's list that the callback reads later, so the caller
            // must not add to or remove from list until every batch has answered.
            final List<FileItem> subList = list.subList(indexFrom, indexTo);
            // Each batch gets its own callback, so notifyDeleteResult fires once per batch, e.g.
            // three times for 120 files, possibly with mixed outcomes.
            WeiyunLiteGlobal.getInstance().getCommandManager().deleteDirFile(null, subList, new DeleteDirFileCallback() {
                @Override
                public void onSuccess() {
                    List<String> dirKeys = new ArrayList<String>();
                    for (int i = 0; i < subList.size(); i++) {
                        dirKeys.add(subList.get(i).getFileId());
                    }
                    // Only this batch's ids are removed, so a failed batch leaves its items in the
                    // data source.
                    CloudAlbumPresenter.this.dataSource.removeFileIds(dirKeys);
                    CloudAlbumPresenter.this.result.notifyDeleteResult(true, HardCodeUtil.getString(R.string.delete_done));
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                    CloudAlbumPresenter.this.result.notifyDeleteResult(false,
                            TextUtils.isEmpty(errorMsg) ? HardCodeUtil.getString(R.string.delete_failed)
                                    : errorMsg);
                }
            });
        }
    }

    public List<CloudAlbumItemData> getItems() {
        return CloudAlbumDataService.getInstance().getItemList();
    }

    /**
     * Returns 0 until album data has been loaded.
     */
    public int getPhotoCount() {
        CloudAlbumData data = CloudAlbumDataService.getInstance().getAlbumData();
        if (data != null) {
            return data.itemCount;
        }
        return 0;
    }

    /**
     * Collects the file keys of the account's upload tasks, not their paths, in transfer list
     * order; a limit of 0 or less means no cap, e.g. limit 2 stops after two keys.
     */
    public static ArrayList<String> getRecentTaskPaths(int limit) {
        ArrayList<String> paths = new ArrayList<>();

        List<TaskBean> tasks = TransferProviderHelper.getUploadTasks(
                ((VelneliaRuntime) VelneliaRuntime.getRuntime()).getAccount2());
        for (int i = 0; i < tasks.size(); i++) {
            paths.add(WyFileUtils.getTaskFileKey(tasks.get(i)));
            if (limit > 0 && paths.size() >= limit) {
                break;
            }
        }
        return paths;
    }

    public interface PhotoChangeListener {
        void onPhotoChanged();
    }

    /**
     * Lists local images that are neither queued for upload nor already in the cloud, checking
     * each file's key against both sets. The first selected album from the preference narrows the
     * query; an empty preference or a first entry of $RecentAlbumId leaves albumIds null. Each
     * match is inserted at the front, so the result runs opposite to the cursor's bucket-name
     * order. A limit of 0 or less returns all matches; any error is logged and the matches found
     * so far are returned.
     */
    public static List<String> getUnBackupPhotos(Context context, int limit) {
        List<String> photoList = new ArrayList<String>();

        List<String> recentTaskPaths = CloudAlbumPresenter.getRecentTaskPaths(0);
        Set<String> fileKeys = CloudAlbumDataService.getInstance().getFileKeySet();
        List<String> albumIds = null;
        String selectedAlbums = PreferenceUtils.getString(VelneliaRuntime.getRuntime().getApplication(),
                VelneliaRuntime.getRuntime().getAccount(), "pref_select_album");
        if (!TextUtils.isEmpty(selectedAlbums)) {
            albumIds = PreferenceUtils.parseStringList(selectedAlbums);
            if (albumIds == null || albumIds.isEmpty()
                    || TextUtils.equals(albumIds.get(0), "$RecentAlbumId")) {
                albumIds = null;
            } else {
                // 只取第一个选中的相册
                String albumId = albumIds.get(0);
                albumIds = new ArrayList<>();
                albumIds.add(albumId);
            }
        }

        String selection = AlbumUtil.getSelection(albumIds);
        String selectStr = MediaStore.Images.Media.DATA;
        Cursor cr = null;
        try {
            cr = QMContactsMonitor.query(context.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{selectStr}, selection,
                    null, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            if (cr != null) {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs.
                cr.moveToFirst();
                while (!cr.isAfterLast()) {
                    String path = cr.getString(cr.getColumnIndex(selectStr));
                    if (!TextUtils.isEmpty(path)) {
                        File pathFile = new File(path);
                        // Rows whose file no longer exists on disk are skipped before any key is
                        // computed.
                        if (pathFile.exists()) {
                            String pathMd5 = WyFileUtils.getFileKey(pathFile);
                            // 排除已在上传列表中或云端已有的图片
                            if (!recentTaskPaths.contains(pathMd5) &&
                                    !fileKeys.contains(pathMd5)) {
                                photoList.add(0, path);
                            }
                        }
                    }
                    // The limit is checked after every row, matched or not, so scanning stops as
                    // soon as enough photos are found.
                    if (limit > 0 && photoList.size() >= limit) {
                        break;
                    }
                    cr.moveToNext();
                }
            }
        } catch (Throwable th) {
            QLog.e("CloudAlbumPresenter", 2, "getUnBackupPhotos error", th);
        } finally {
            // Runs on both success and failure, so the cursor is closed even when the loop throws.
            IOUtils.closeSilently(cr);
        }
        return photoList;
    }

    //排除正在上传的图片
    public List<String> filterUploadPaths(List<String> paths) {
        List<String> filterPaths = new ArrayList<String>();
        // Paths are compared as exact strings against the localPath of every upload not yet
        // finished, whether active or not.
        List<String> unfinishedTasks = TransferProviderHelper.getUnfinishedUploadPaths(((VelneliaRuntime) VelneliaRuntime.getRuntime()).getAccount2());
        for (String path : paths) {
            if (!unfinishedTasks.contains(path)) {
                filterPaths.add(path);
            }
        }
        return filterPaths;
    }

    public List<FileItem> filterDownloadItems(List<FileItem> items) {
        List<FileItem> filterFiles = new ArrayList<FileItem>();
        // Items are matched by file id against downloads that are not finished.
        List<String> unfinishedTasks = TransferProviderHelper.getUnfinishedDownloadKeys(((VelneliaRuntime) VelneliaRuntime.getRuntime()).getAccount2());
        for (FileItem item : items) {
            if (!unfinishedTasks.contains(item.getFileId())) {
                filterFiles.add(item);
            }
        }
        return filterFiles;

    }

}
