/*
 * Shows the user's cloud album as a pull-to-refresh list with a backup status header, and drives
 * uploads, downloads, deletion and an optional external app from it. On creation it either loads
 * the native libraries from files already on the device or starts downloading them, showing
 * progress in the empty view; initPresenter runs only once the libraries are loaded. Nearly every
 * view update is posted as a numbered message to the UI handler and dispatched in
 * handleTaskMessage, with removeMessages followed by a delayed send used to debounce repeated
 * requests. Background threads count photos not yet backed up and store the count and the first
 * path in per-account preferences. They then post code 741 so updateBackupState reads those values
 * on the UI thread, while task callbacks update the speed labels, the task badge and the header
 * bar.
 */
package com.velnelia.plugin.cloudalbum.fragment;

import com.velnelia.plugin.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.activity.photo.albumlogicImp.AlbumListCustomizationWeiyun;
import com.tencent.mobileqq.activity.photo.albumlogicImp.PhotoListCustomizationWeiyun;
import com.tencent.mobileqq.activity.photo.albumlogicImp.PhotoPreviewCustomizationWeiyun;
import com.tencent.mobileqq.filemanager.data.ForwardFileInfo;
import com.tencent.mobileqq.filemanager.fileviewer.FileBrowserActivity;
import com.tencent.mobileqq.filemanageraux.data.WeiYunFileInfo;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.mobileqq.qroute.QRoute;
import com.tencent.mobileqq.qroute.route.ActivityURIRequest;
import com.tencent.mobileqq.utils.PackageUtil;
import com.tencent.mobileqq.weiyun.TransmissionHelper;
import com.tencent.mobileqq.weiyun.api.IWeiyunResponseHandler;
import com.tencent.mobileqq.weiyun.api.download.IWeiyunSoListener;
import com.tencent.mobileqq.weiyun.model.DownloadFile;
import com.tencent.mobileqq.weiyun.sdk.download.DownloadJobCounter;
import com.tencent.mobileqq.weiyun.sdk.download.WyDownloader;
import com.tencent.mobileqq.weiyun.utils.PreferenceUtils;
import com.tencent.mobileqq.weiyun.utils.SoHelper;
import com.tencent.mobileqq.weiyun.utils.WeiyunPathUtil;
import com.tencent.mobileqq.widget.PullRefreshHeader;
import com.tencent.open.adapter.CommonDataAdapter;
import com.tencent.open.base.http.HttpBaseUtil;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.weiyun.WeiyunLiteGlobal;
import com.tencent.weiyun.data.FileItem;
import com.tencent.weiyun.transmission.WeiyunTransmissionGlobal;
import com.tencent.weiyun.transmission.upload.UploadJobCounter;
import com.tencent.weiyun.transmission.upload.UploadManager;
import com.tencent.weiyun.transmission.utils.thread.ThreadUtils;
import com.tencent.weiyun.utils.NetworkUtils;
import com.tencent.widget.ActionSheet;
import com.tencent.widget.ActionSheetHelper;
import com.tencent.widget.ListView;
import com.tencent.widget.OverScrollViewListener;
import com.tencent.widget.XListView;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.activity.CloudAlbumActivity;
import com.velnelia.plugin.cloudalbum.activity.TaskManageActivity;
import com.velnelia.plugin.cloudalbum.adapter.CloudAlbumAdapter;
import com.velnelia.plugin.cloudalbum.bean.CloudAlbumDataService;
import com.velnelia.plugin.cloudalbum.bean.CloudAlbumItemData;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;
import com.velnelia.plugin.cloudalbum.constant.JobState;
import com.velnelia.plugin.cloudalbum.dialog.AlbumBatchOperationDialogManager;
import com.velnelia.plugin.cloudalbum.dialog.OnWyDialogClick;
import com.velnelia.plugin.cloudalbum.dialog.OperationBarLayout;
import com.velnelia.plugin.cloudalbum.download.ApkDownloadManager;
import com.velnelia.plugin.cloudalbum.fragment.base.WyBaseFragment;
import com.velnelia.plugin.cloudalbum.presenter.CloudAlbumPresenter;
import com.velnelia.plugin.cloudalbum.presenter.CloudAlbumResult;
import com.velnelia.plugin.cloudalbum.presenter.TaskPresenter;
import com.velnelia.plugin.cloudalbum.provider.TransferProviderHelper;
import com.velnelia.plugin.cloudalbum.util.CollectionUtils;
import com.velnelia.plugin.cloudalbum.util.FileSizeFormatter;
import com.velnelia.plugin.cloudalbum.util.WyFileUtils;
import com.velnelia.plugin.utils.HardCodeUtil;
import com.velnelia.plugin.utils.OpenVipUtils;

import cooperation.qzone.QUA;
import cooperation.qzone.report.lp.LpReportInfo_pf00064;

import java.util.ArrayList;
import java.util.List;

import mqq.manager.TicketManager;

/**
 * Serves as the result sink for the presenter and as the listener for the adapter bridge, the
 * batch dialog, the bottom bar, APK download states, native-library download events and photo
 * changes, turning each callback into a handler message or a direct view change. Edit mode itself
 * is owned by the activity's isSelectMode flag; this class only follows it.
 */
public class CloudAlbumFragment extends WyBaseFragment implements View.OnClickListener, IWeiyunSoListener, CloudAlbumAdapter.ICloudAlbumBridge, AlbumBatchOperationDialogManager.BatchOperationCallBack, OperationBarLayout.BottomBarCallBack, ApkDownloadManager.ApkDownloadCallback, CloudAlbumPresenter.PhotoChangeListener {
    final long shortDelay = 250;
    /**
     * These fields hold the message codes, but handleTaskMessage and the senders use the same
     * numbers as literals, so changing a value here alone does not change which case runs.
     */
    final int msgLoadSuccess = 501;
    final int msgLoadFailed = 502;
    final int msgSpringBack = 503;
    final int msgRefresh = 700;
    final int msgRefreshAlt = 701;
    final int msgLoadComplete = 720;
    final int msgLoadFinished = 721;
    final int msgBackupListReady = 730;
    final int msgDoRefresh = 740;
    final int msgUpdateBackupStatus = 741;
    final int msgResetRefresh = 742;
    final int msgUpdateView = 760;
    final int msgShowTask = 761;
    final int msgShowThumbnail = 762;
    final int msgShowQzoneGuide = 763;
    final int msgSoDownloadStart = 780;
    final int msgSoDownloadProgress = 781;
    final int msgSoReady = 782;
    final int msgSoFailed = 783;
    /**
     * Matches the 2000 ms window written as a literal in handleBackPress.
     */
    final long backPressIntervalMs = 2000L;
    /**
     * Stays null until the native libraries are loaded and initPresenter runs, and is set back to
     * null in onDestroy; doUpload checks for null before using it.
     */
    CloudAlbumPresenter presenter;
    protected PullRefreshHeader pullRefreshHeader;
    /**
     * Kept so refreshUploadStatus can relabel its transfer-list button while it shows, and so
     * onDestroyView and showActionSheet can dismiss the previous sheet.
     */
    protected ActionSheet actionSheet;
    /**
     * Written by the scan thread and read by whichever thread calls scanUnBackupPhotos, hence
     * volatile; while it is true a new scan is deferred through scheduleDoRefresh instead of
     * starting a second thread.
     */
    volatile boolean backupScanning;
    /**
     * Set only in the async task's result step, after which loadBackupPhotos starts no further
     * lookups.
     */
    boolean backupChecked;
    /**
     * Counts successful upload tasks since the last immediate refresh; onTaskChanged resets it to
     * 0 when it reaches 50.
     */
    private int finishedTaskCount;
    /**
     * The adapter calls this whenever the selection changes, and the current selection size is
     * forwarded to the activity only while it is in select mode.
     */
    private OnItemSelectChangeListener itemSelectChangeListener = new OnItemSelectChangeListener() {

        @Override
        public void onItemSelectChanged() {
            List<FileItem> selectedItems = CloudAlbumFragment.this.getSelectedItems();
            if (selectedItems != null) {
                CloudAlbumFragment.this.notifySelectionCount(selectedItems);
            }
        }
    };
    private long lastBackPressTime = 0;
    private CloudAlbumAdapter adapter;
    /**
     * Holds the presenter's own list from getItems, shared with the adapter, so presenter changes
     * appear after notifyDataSetChanged without copying; updateEmptyView reads its size.
     */
    private List<CloudAlbumItemData> itemList;
    private XListView listView;
    private View headerView;
    private View footerView;
    private TextView titleText;
    private View operationBarView;
    private View emptyView;
    private TextView emptyTitleText;
    private TextView emptySubText;
    private Button retryButton;
    private View backupBar;
    private ImageView thumbnailView;
    private TextView statusText;
    private TextView backupHintText;
    private TextView speedText;
    private TextView extraSpeedText;
    private TextView actionText;
    private TextView countText;
    /**
     * Written by onProgressChanged and read by showSpeedViews to decide whether the accelerate
     * label is shown.
     */
    private volatile boolean actionEnabled;
    private int albumPhotoCount = 0;
    /**
     * Reset to 0 on every updateEmptyView call, so in the shown code the footer summary lists only
     * the photo count.
     */
    private int albumOtherCount = 0;
    private AlbumBatchOperationDialogManager batchDialogManager;
    /**
     * Both thumbnail sizes are read from dimension resources in initPresenter and stay 0 before
     * that.
     */
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Written from scan and backup worker threads as well as the UI thread; the value is also
     * saved as a string in preferences, and updateBackupState parses it back.
     */
    int unBackupPhotoCount = 0;
    /**
     * The sum of active upload and download jobs computed in refreshUploadStatus; showActionSheet
     * reads it to label the transfer-list button.
     */
    private int pendingJobCount;
    private boolean downloadProgressShown;
    /**
     * Starts at 1024 so the speed label has a value before the first positive speed report, and is
     * replaced by each positive speed seen later.
     */
    private long lastSpeed = 1024;
    /**
     * While true, openVelneliaApp sends users without the app to a browser page instead of using
     * the APK download manager.
     */
    private boolean useBrowserDownload = true;
    private String commandLibPath;
    /**
     * Both library paths are stored by onSoReady before it posts 782, whose handler passes them to
     * the managers' loadLibFromPath.
     */
    private String uploadLibPath;
    private OnWyDialogClick heicDialogCallback = new OnWyDialogClick() {

        @Override
        public boolean onClick(boolean isConfirm) {
            if (isConfirm) {
                CloudAlbumFragment.this.openVelneliaApp();
                return false;
            }
            return false;
        }
    };
    private ApkDownloadManager apkDownloadManager;
    private CloudAlbumResult resultCallback;
    /**
     * Makes the first updateBackupState call only show the checking text and return, because no
     * scan result has been stored yet at that point.
     */
    boolean firstBackupCheck = true;

    public interface OnItemSelectChangeListener {
        void onItemSelectChanged();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View inflate = layoutInflater.inflate(R.layout.cloud_album_fragment, null, false);
        this.listView = (XListView) inflate.findViewById(R.id.album_list_view);
        this.operationBarView = inflate.findViewById(R.id.open_app_bar);
        // Setting a listener, even null, makes the bar clickable on Android, so taps on its empty
        // area are consumed by the bar instead of reaching the list behind it.
        this.operationBarView.setOnClickListener(null);
        this.operationBarView.findViewById(R.id.open_app_button).setOnClickListener(this);
        this.titleText = (TextView) inflate.findViewById(R.id.open_app_text);
        this.emptyView = inflate.findViewById(R.id.empty_view);
        this.emptyTitleText = (TextView) this.emptyView.findViewById(R.id.empty_title);
        this.emptySubText = (TextView) this.emptyView.findViewById(R.id.empty_subtitle);
        this.retryButton = (Button) this.emptyView.findViewById(R.id.empty_button);
        this.retryButton.setOnClickListener(this);
        // Visibility numbers here follow Android's View constants: 0 is VISIBLE, 4 is INVISIBLE
        // and 8 is GONE.
        this.emptyView.setVisibility(8);
        this.headerView = layoutInflater.inflate(R.layout.album_header, null, false);
        this.backupBar = this.headerView.findViewById(R.id.backup_bar);
        this.headerView.findViewById(R.id.choose_photos_button).setOnClickListener(this);
        this.headerView.findViewById(R.id.backup_now_text).setOnClickListener(this);
        this.thumbnailView = (ImageView) this.headerView.findViewById(R.id.backup_thumbnail);
        this.statusText = (TextView) this.headerView.findViewById(R.id.backup_status_text);
        this.backupHintText = (TextView) this.headerView.findViewById(R.id.backup_now_text);
        this.speedText = (TextView) this.headerView.findViewById(R.id.backup_speed_text);
        this.extraSpeedText = (TextView) this.headerView.findViewById(R.id.backup_extra_speed_text);
        this.actionText = (TextView) this.headerView.findViewById(R.id.speed_up_text);
        this.actionText.setOnClickListener(this);
        this.footerView = layoutInflater.inflate(R.layout.album_footer, null, false);
        this.countText = (TextView) this.footerView.findViewById(R.id.album_summary_text);
        this.adapter = new CloudAlbumAdapter(getHostActivity());
        this.adapter.setOnItemSelectChangeListener(this.itemSelectChangeListener);
        this.adapter.setBridge(this);
        setupListView();
        // The presenter depends on the command and upload libraries, so it is created only in the
        // branch where they are loaded; the download branch defers it to code 782.
        if (!SoHelper.isSoLoaded(getHostActivity().getApplicationContext())) {
            if (NetworkUtils.isNetworkAvailable(getAlbumActivity())) {
                SoHelper.downloadSo(getHostActivity().getApplicationContext(), this);
                // Code 780 swaps the list for the empty view showing 0 percent loading.
                getUiHandler().sendEmptyMessage(780);
            } else {
                showToast(getLocalString(R.string.network_unavailable));
                // Code 783 shows the failure text and the retry button, which calls downloadSo
                // again from onClick.
                getUiHandler().sendEmptyMessage(783);
            }
        } else {
            // Both libraries are loaded before initPresenter, because the presenter's first
            // loadData call runs right after.
            WeiyunLiteGlobal.getInstance().getCommandManager().loadLibFromPath(SoHelper.getCommandLibFile(getHostActivity().getApplicationContext()).getAbsolutePath());
            WeiyunTransmissionGlobal.getInstance().getUploadManager().loadLibFromPath(SoHelper.getUploadLibFile(getHostActivity().getApplicationContext()).getAbsolutePath());
            initPresenter();
        }
        // The bar text offers to open the app when it is installed and to download it otherwise.
        TextView textView = this.titleText;
        if (textView != null) {
            boolean isQqcloudInstalled = isQqcloudInstalled();
            int titleRes = R.string.open_cloud_app;
            if (!isQqcloudInstalled) {
                titleRes = R.string.download_cloud_app;
            }
            textView.setText(titleRes);
        }
        // Creates the APK manager only when the app is missing and no manager exists yet.
        initApkDownload();
        return inflate;
    }

    void setupListView() {
        // Header and footer are added before setAdapter, which older Android list views require.
        this.listView.addHeaderView(this.headerView);
        this.listView.addFooterView(this.footerView);
        this.listView.setAdapter(this.adapter);
        this.listView.setFastScrollEnabled(true);
        this.listView.setStackFromBottom(false);
        // The pull header is inflated with the host activity's inflater because the views live in
        // the host's window.
        this.pullRefreshHeader = (PullRefreshHeader) LayoutInflater.from(getHostActivity()).inflate(R.layout.pull_refresh_header, null, false);
        this.listView.setOverScrollHeader(this.pullRefreshHeader);
        this.listView.setOverscrollHeader(getHostResources().getDrawable(R.drawable.list_overscroll_bg));
        this.listView.setOverScrollListener(new OverScrollViewListener() {

            public void onNotCompleteVisable(int i, View view, ListView listView) {
                CloudAlbumFragment.this.pullRefreshHeader.showPullState(0L);
            }

            public void onViewCompleteVisable(int i, View view, ListView listView) {
                CloudAlbumFragment.this.pullRefreshHeader.showReleaseState(0L);
            }

            // Releasing the fully shown header switches it to the refreshing state and posts code
            // 701 after 500 ms, which setRefreshing(true) and loadData(2) then handle.
            public boolean onViewCompleteVisableAndReleased(int i, View view, ListView listView) {
                CloudAlbumFragment.this.pullRefreshHeader.showRefreshingState(0L);
                CloudAlbumFragment.this.postRefreshMessage(500L, true);
                return true;
            }

            public void onViewNotCompleteVisableAndReleased(int i, View view, ListView listView) {
            }
        });
    }

    /**
     * Creates the result callback and the presenter, shares the presenter's item list with the
     * adapter and registers for photo changes. It then starts the first load with loadData(2) and
     * posts 760 one second later so the task badge is computed once the presenter is running.
     */
    private void initPresenter() {
        this.resultCallback = new CloudAlbumResultImpl(this);
        this.presenter = new CloudAlbumPresenter(this.resultCallback);
        this.itemList = this.presenter.getItems();
        this.presenter.registerPhotoListener(getHostActivity(), this);
        this.adapter.setItems(this.itemList);
        this.adapter.notifyDataSetChanged();
        this.thumbWidth = (int) getHostResources().getDimension(R.dimen.backup_thumbnail_width);
        this.thumbHeight = (int) getHostResources().getDimension(R.dimen.backup_thumbnail_height);
        // The activity's refreshing indicator is cleared by code 501 or 502 when the fetch result
        // arrives.
        setRefreshing(true);
        this.presenter.loadData(2);
        getUiHandler().sendEmptyMessageDelayed(760, 1000);
    }

    private void initApkDownload() {
        if (!isQqcloudInstalled() && this.apkDownloadManager == null) {
            this.apkDownloadManager = new ApkDownloadManager(this);
        }
    }

    /**
     * Code 763 shows the guide dialog at most once per account, and only for the source string
     * checked in the handler.
     */
    public void scheduleQzoneGuide() {
        getUiHandler().sendEmptyMessageDelayed(763, 1500);
    }

    /**
     * True only after onCreateView has found the list and while the fragment is alive.
     */
    public boolean isReady() {
        return this.listView != null && isFragmentAlive();
    }

    /**
     * Goes through the 500 ms debounce of scheduleDoRefresh, so several reload requests in a row
     * start one scan.
     */
    public void reloadData() {
        scheduleDoRefresh();
    }

    public void onTitleBarChanged() {
        getUiHandler().sendEmptyMessage(760);
    }

    /**
     * Looks up unfinished upload paths for the current account on an AsyncTask thread, then on the
     * UI thread dismisses any progress dialog and posts the first path as code 762 so the header
     * thumbnail shows it. An empty or null result leaves the thumbnail as it was.
     */
    private void loadBackupPhotos() {
        if (!this.backupChecked) {
            new AsyncTask<Void, Void, List<String>>() {

                @Override // android.os.AsyncTask
                protected void onPreExecute() {
                }

                // Runs off the UI thread because it queries the transfer provider.
                protected List<String> doInBackground(Void... voidArr) {
                    return TransferProviderHelper.getUnfinishedUploadPaths(CloudAlbumFragment.this.getAppRuntime().getUin());
                }

                protected void onPostExecute(List<String> list) {
                    onBackupPathsLoaded(list);
                }

                protected void onBackupPathsLoaded(List<String> list) {
                    CloudAlbumFragment.this.dismissProgressDialog();
                    CloudAlbumFragment.this.backupChecked = true;
                    if (CollectionUtils.isNotEmpty(list)) {
                        Message message = Message.obtain();
                        message.what = CloudAlbumFragment.this.msgShowThumbnail;
                        message.obj = list.get(0);
                        CloudAlbumFragment.this.getUiHandler().sendMessage(message);
                    }
                }
            }.execute(new Void[0]);
        }
    }

    public void setRefreshing(boolean isRefreshing) {
        if (getAlbumActivity() != null) {
            getAlbumActivity().setRefreshing(isRefreshing);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.adapter.notifyDataSetChanged();
        getUiHandler().sendEmptyMessageDelayed(760, 250);
        updateBackupState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XListView xListView = this.listView;
        if (xListView != null) {
            xListView.setOverScrollHeader(null);
            this.listView.setOverScrollListener(null);
            this.listView.setOnScrollListener(null);
            this.listView.setAdapter(null);
        }
        AlbumBatchOperationDialogManager albumBatchOperationDialogManager = this.batchDialogManager;
        if (albumBatchOperationDialogManager != null) {
            albumBatchOperationDialogManager.setCallBack(null);
        }
        ActionSheet currentSheet = this.actionSheet;
        if (currentSheet != null) {
            currentSheet.dismiss();
        }
        ApkDownloadManager downloadManager = this.apkDownloadManager;
        if (downloadManager != null) {
            downloadManager.release();
        }
    }

    @Override
    public void onDestroy() {
        CloudAlbumPresenter cloudAlbumPresenter = this.presenter;
        if (cloudAlbumPresenter != null) {
            cloudAlbumPresenter.unregisterPhotoListener(getHostActivity(), this);
            this.presenter.release(false);
        }
        this.presenter = null;
        this.resultCallback = null;
        this.adapter.setBridge(null);
        this.adapter.setOnItemSelectChangeListener(null);
        AlbumBatchOperationDialogManager albumBatchOperationDialogManager = this.batchDialogManager;
        if (albumBatchOperationDialogManager != null) {
            albumBatchOperationDialogManager.destroy();
        }
        super.onDestroy();
    }

    /**
     * Leaves edit mode, then on a new thread joins the data service's filter paths with the paths
     * from getRecentTaskPaths(1000), either of which may be null, and posts the merged list as
     * code 730. The handler then opens the picker with that list on the UI thread. Duplicates
     * between the two lists are kept.
     */
    public void choosePhotosToUpload() {
        getAlbumActivity().exitEditMode();
        new Thread(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                ArrayList<String> filterPaths = CloudAlbumDataService.getInstance().getFilterPaths();
                ArrayList<String> uploadingPaths = CloudAlbumPresenter.getRecentTaskPaths(1000);
                ArrayList arrayList = new ArrayList();
                if (filterPaths != null) {
                    arrayList.addAll(filterPaths);
                }
                if (uploadingPaths != null) {
                    arrayList.addAll(uploadingPaths);
                }
                CloudAlbumFragment.this.postMessage(730, arrayList);
            }
        }).start();
    }

    /**
     * Builds a route request to the photo list page with the picker customization class names, the
     * plugin identity and the account, passing the merged paths as velnelia_filter_data. Request
     * code 2 is set on the request before it is started.
     */
    private void openPhotoPicker(ArrayList<String> arrayList) {
        ActivityURIRequest activityURIRequest = new ActivityURIRequest(((BasePluginActivity) getHostActivity()).getOutActivity(), "/base/album/photolist");
        activityURIRequest.extra().putInt("enter_from", 28);
        activityURIRequest.extra().putString("KEY_PHOTO_LIST_CLASS_NAME", PhotoListCustomizationWeiyun.CLASS_NAME);
        activityURIRequest.extra().putString("KEY_ALBUM_LIST_CLASS_NAME", AlbumListCustomizationWeiyun.CLASS_NAME);
        activityURIRequest.extra().putString("KEY_PHOTO_PREVIEW_CLASS_NAME", PhotoPreviewCustomizationWeiyun.CLASS_NAME);
        activityURIRequest.extra().putString("PhotoConst.INIT_ACTIVITY_CLASS_NAME", CloudAlbumActivity.class.getName());
        activityURIRequest.extra().putString("PhotoConst.INIT_ACTIVITY_PACKAGE_NAME", "com.velnelia.plugin");
        activityURIRequest.extra().putBoolean("PhotoConst.IS_CALL_IN_PLUGIN", true);
        activityURIRequest.extra().putString("PhotoConst.PLUGIN_APK", "VelneliaPlugin.apk");
        activityURIRequest.extra().putString("PhotoConst.PLUGIN_NAME", getLocalString(R.string.plugin_name));
        activityURIRequest.extra().putString("PhotoConst.MY_UIN", getAppRuntime().getUin());
        activityURIRequest.extra().putBoolean("PhotoConst.IS_SINGLE_MODE", false);
        // The picker allows up to 100 items and hides the paths passed in velnelia_filter_data.
        activityURIRequest.extra().putInt("PhotoConst.MAXUM_SELECTED_NUM", 100);
        activityURIRequest.extra().putStringArrayList("velnelia_filter_data", arrayList);
        activityURIRequest.extra().putString("ALBUM_NAME", HardCodeUtil.getString(R.string.picker_album_name));
        activityURIRequest.extra().putInt("PhotoConst.CURRENT_QUALITY_TYPE", 0);
        activityURIRequest.extra().putBoolean("album_enter_directly", false);
        activityURIRequest.extra().putInt("PhotoConst.PHOTOLIST_KEY_SHOW_MEDIA", 5);
        activityURIRequest.setFlags(603979776);
        activityURIRequest.setRequestCode(2);
        QRoute.startUri(activityURIRequest);
    }

    /**
     * Counts photos not yet backed up on a worker thread, saves the count and the first path, or
     * an empty path when there are none, under the current account, then posts 741 after 100 ms.
     * The saved values are what updateBackupState shows.
     */
    public void scanUnBackupPhotos() {
        if (this.backupScanning) {
            scheduleDoRefresh();
        } else {
            new Thread(new Runnable() {

                @Override // java.lang.Runnable
                public void run() {
                    // The flag is set inside the thread, so two calls made before the first thread
                    // starts can both pass the check.
                    CloudAlbumFragment.this.backupScanning = true;
                    List<String> unBackupPhotos = CloudAlbumPresenter.getUnBackupPhotos(CloudAlbumFragment.this.getAppContext(), 0);
                    CloudAlbumFragment.this.unBackupPhotoCount = unBackupPhotos.size();
                    Activity activity = CloudAlbumFragment.this.getHostActivity();
                    if (activity != null && !activity.isFinishing()) {
                        // Values are only saved while the host activity exists and is not
                        // finishing; the flag below is cleared in either case.
                        PreferenceUtils.putString(activity, CloudAlbumFragment.this.getAppRuntime().getUin(), "sp_un_backup_photo_num", Integer.toString(CloudAlbumFragment.this.unBackupPhotoCount));
                        if (CloudAlbumFragment.this.unBackupPhotoCount > 0) {
                            PreferenceUtils.putString(activity, CloudAlbumFragment.this.getAppRuntime().getUin(), "sp_un_backup_photo_path", unBackupPhotos.get(0));
                        } else {
                            PreferenceUtils.putString(activity, CloudAlbumFragment.this.getAppRuntime().getUin(), "sp_un_backup_photo_path", "");
                        }
                        // Removing any queued 741 first means bursts of scans cause one header
                        // update.
                        CloudAlbumFragment.this.getUiHandler().removeMessages(741);
                        CloudAlbumFragment.this.getUiHandler().sendEmptyMessageDelayed(741, 100);
                    }
                    CloudAlbumFragment.this.backupScanning = false;
                }
            }).start();
        }
    }

    /**
     * After the base network check, off Wi-Fi the user is asked first (action 0) and confirming
     * calls startBackup(true); on Wi-Fi the backup starts with mobile data not allowed.
     */
    public void requestBackup() {
        if (checkNetwork()) {
            if (!NetworkUtils.isWifiAvailable(getHostActivity())) {
                showNetworkDialog(null, 0);
            } else {
                startBackup(false);
            }
        }
    }

    /**
     * The action number picks what confirming reruns with mobile data allowed: 0 backs up all
     * photos not yet backed up, 1 uploads the given list, 2 downloads the current selection.
     * Cancelling does nothing, and the list is used only for action 1.
     */
    private void showNetworkDialog(final List<String> list, final int action) {
        OnWyDialogClick dialogClick = new OnWyDialogClick() {

            @Override
            public boolean onClick(boolean isConfirm) {
                if (isConfirm) {
                    if (action == 0) {
                        CloudAlbumFragment.this.startBackup(true);
                    } else if (action == 1) {
                        CloudAlbumFragment.this.uploadInBackground(list, true);
                    } else if (action == 2) {
                        CloudAlbumFragment.this.downloadSelected(true);
                    }
                }
                return false;
            }
        };
        getDialogHelper().showDialog(true, getLocalString(R.string.dialog_notice_title), true, getLocalString(R.string.mobile_data_message), false, null, null, false, null, getLocalString(R.string.dialog_continue), getLocalString(R.string.dialog_cancel), dialogClick);
    }

    /**
     * Queues the given paths on a new thread, since doUpload filters them and adds tasks.
     */
    final void uploadInBackground(final List<String> list, final boolean allowMobile) {
        new Thread(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                // A background priority keeps queueing work from competing with the UI thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                CloudAlbumFragment.this.doUpload(list, allowMobile);
            }
        }).start();
    }

    /**
     * Hides the hint and status text on the UI thread, leaves edit mode, then on a worker thread
     * uploads every photo not yet backed up. It resets the saved count and path and posts 741 so
     * the header updates.
     */
    public void startBackup(final boolean allowMobile) {
        this.backupHintText.setVisibility(4);
        this.statusText.setVisibility(4);
        getAlbumActivity().exitEditMode();
        new Thread(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                Activity activity = CloudAlbumFragment.this.getHostActivity();
                if (activity != null && !activity.isFinishing()) {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    // The scan is repeated here rather than reusing unBackupPhotoCount, so photos
                    // added since the last scan are included.
                    List<String> unBackupPhotos = CloudAlbumPresenter.getUnBackupPhotos(CloudAlbumFragment.this.getAppContext(), 0);
                    if (CollectionUtils.isNotEmpty(unBackupPhotos)) {
                        CloudAlbumFragment.this.doUpload(unBackupPhotos, allowMobile);
                    }
                    // The count and the saved path are cleared whether or not any photos were
                    // found, since all of them were just queued.
                    CloudAlbumFragment.this.unBackupPhotoCount = 0;
                    PreferenceUtils.putString(activity, CloudAlbumFragment.this.getAppRuntime().getUin(), "sp_un_backup_photo_num", Integer.toString(CloudAlbumFragment.this.unBackupPhotoCount));
                    PreferenceUtils.putString(activity, CloudAlbumFragment.this.getAppRuntime().getUin(), "sp_un_backup_photo_path", "");
                    CloudAlbumFragment.this.getUiHandler().removeMessages(741);
                    CloudAlbumFragment.this.getUiHandler().sendEmptyMessageDelayed(741, 100);
                }
            }
        }).start();
        // Runs on the calling thread, usually before the worker has added tasks; doUpload calls
        // refreshTasks again once they are added.
        taskPresenter.refreshTasks();
    }

    public void startUploadSelected(List list, boolean allowMobile) {
        if (checkNetwork()) {
            // allowMobile true skips the Wi-Fi prompt. Without a prompt the list is queued with
            // false.
            if (!NetworkUtils.isWifiAvailable(getHostActivity()) && !allowMobile) {
                showNetworkDialog(list, 1);
            } else {
                uploadInBackground(list, false);
            }
        }
    }

    /**
     * Called on worker threads. The presenter filters the paths, and when any remain they are
     * added as upload tasks and a rescan is posted as code 740 after 250 ms, so the header count
     * drops by what was queued. Nothing happens once the presenter is null.
     */
    public void doUpload(List<String> list, boolean allowMobile) {
        CloudAlbumPresenter cloudAlbumPresenter = this.presenter;
        if (cloudAlbumPresenter != null) {
            List<String> uploadPaths = cloudAlbumPresenter.filterUploadPaths(list);
            if (!CollectionUtils.isEmpty(uploadPaths)) {
                taskPresenter.addUploadTasks(uploadPaths, null, allowMobile);
                taskPresenter.refreshTasks();
                getUiHandler().removeMessages(740);
                getUiHandler().sendEmptyMessageDelayed(740, 250);
            }
        }
    }

    @Override
    public TaskPresenter createTaskPresenter(Context context) {
        return TaskPresenter.create(context, new TaskPresenter.TaskCheckPolicy() {

            @Override
            public boolean accept(TaskBean taskBean) {
                return true;
            }
        });
    }

    /**
     * The text is a prefix followed by a photo count, then a full-width comma and the other count
     * when both are present. With both counts at 0 it is empty.
     */
    private void updateCountText() {
        if (isFragmentAlive()) {
            StringBuilder sb = new StringBuilder(getLocalString(R.string.album_summary_prefix));
            int photoCount = this.albumPhotoCount;
            if (photoCount <= 0 && this.albumOtherCount <= 0) {
                // Both counts zero: the prefix is removed and the footer text ends up empty. With
                // 12 photos and 3 others the prefix is followed by the photo text, a full-width
                // comma and the other text.
                sb.setLength(0);
                sb.append("");
            } else {
                if (photoCount > 0) {
                    sb.append(formatLocalString(R.string.album_summary_photos, Integer.valueOf(photoCount)));
                }
                if (this.albumOtherCount > 0) {
                    if (this.albumPhotoCount > 0) {
                        sb.append("，");
                    }
                    sb.append(formatLocalString(R.string.album_summary_videos, Integer.valueOf(this.albumOtherCount)));
                }
            }
            this.countText.setText(sb.toString());
        }
    }

    /**
     * Pull refresh (isPullRefresh true, code 701) and task-driven reloads (code 700) debounce
     * separately, but both end in loadData(2).
     */
    private void postRefreshMessage(long delay, boolean isPullRefresh) {
        if (isPullRefresh) {
            getUiHandler().removeMessages(701);
            getUiHandler().sendEmptyMessageDelayed(701, delay);
            return;
        }
        getUiHandler().removeMessages(700);
        getUiHandler().sendEmptyMessageDelayed(700, delay);
    }

    @Override
    public void handleTaskMessage(Message message) {
        int what = message.what;
        if (what != 110) {
            switch (what) {
                case 111:
                    // Progress is shown only while an upload runs. Removing the other queued 111
                    // messages keeps one update per handled message even when progress reports
                    // arrive in bursts.
                    if (taskPresenter.isUploading()) {
                        getUiHandler().removeMessages(message.what);
                        TaskBean taskBean = (TaskBean) message.obj;
                        if (taskBean != null) {
                            this.statusText.setVisibility(4);
                            // keep showing the last known speed while the task reports none
                            if (taskBean.speed <= 0L) {
                                // Example: a report with speed 0 after an earlier 2048 shows 2048
                                // per second; the bean's own field is overwritten with that value.
                                taskBean.speed = this.lastSpeed;
                            } else {
                                this.lastSpeed = taskBean.speed;
                            }
                            String speed = FileSizeFormatter.format(taskBean.speed) + "/s";
                            showSpeedViews();
                            this.speedText.setText(speed);
                            // The extra speed is shown in parentheses with a plus sign only when
                            // positive, otherwise cleared.
                            if (taskBean.exSpeed > 0L) {
                                this.extraSpeedText.setText("(+" + FileSizeFormatter.format(taskBean.exSpeed) + "/s)");
                            } else {
                                this.extraSpeedText.setText("");
                            }
                        } else if (taskPresenter.isUploading()) {
                            this.statusText.setVisibility(4);
                            String speed = FileSizeFormatter.format(this.lastSpeed) + "/s";
                            showSpeedViews();
                            this.speedText.setText(speed);
                        } else {
                            this.statusText.setVisibility(0);
                            hideSpeedViews();
                        }
                    }
                    break;
                // Code 501, posted 250 ms after a successful fetch, stops the refreshing
                // indicator, shows success in the pull header and redraws the list.
                case 501:
                    setRefreshing(false);
                    showPullRefreshResult(true);
                    this.adapter.notifyDataSetChanged();
                    break;
                // Code 502 shows failure and the fetch description as a toast;
                // updateEmptyView(false) keeps the list rather than the empty message.
                case 502:
                    setRefreshing(false);
                    showPullRefreshResult(false);
                    updateEmptyView(false);
                    showToast((String) message.obj);
                    break;
                // Code 503, posted 250 ms after a pull result, springs the header back only if it
                // is still visible.
                case 503:
                    if (this.listView.isOverscrollHeadVisiable()) {
                        this.listView.springBackOverScrollHeaderView();
                        break;
                    }
                    break;
                default:
                    switch (what) {
                        // 700 comes from task-driven reloads and 701 from pull-to-refresh; both
                        // reload with loadData(2).
                        case 700:
                        case 701:
                            setRefreshing(true);
                            this.presenter.loadData(2);
                            break;
                        case 720:
                            dismissProgressDialog();
                            updateEmptyView(true);
                            showPullRefreshResult(true);
                            break;
                        // arg1 0 means success and arg2 is the operation type, where 3 marks a
                        // delete (see postLoadResult); only failed deletes show their description.
                        case 721:
                            getAlbumActivity().exitEditMode();
                            boolean succeeded = message.arg1 == 0;
                            boolean isDelete = message.arg2 == 3;
                            if (isDelete && !succeeded) {
                                showToast((String) message.obj);
                            }
                            dismissProgressDialog();
                            updateEmptyView(true);
                            showPullRefreshResult(true);
                            break;
                        // The picker must start on the UI thread, so choosePhotosToUpload builds
                        // its list on a worker thread and hands it over through this message.
                        case 730:
                            openPhotoPicker((ArrayList) message.obj);
                            break;
                        default:
                            switch (what) {
                                // 740 starts a scan, 741 reads the stored scan result into the
                                // header, and 742 restarts the 500 ms scan debounce after a photo
                                // change.
                                case 740:
                                    scanUnBackupPhotos();
                                    break;
                                case 741:
                                    updateBackupState();
                                    break;
                                case 742:
                                    scheduleDoRefresh();
                                    break;
                                default:
                                    switch (what) {
                                        case 760:
                                            refreshUploadStatus();
                                            break;
                                        case 761:
                                            showBackupTask(message);
                                            break;
                                        case 762:
                                            // The height is passed before the width, matching the
                                            // order used in every other call to
                                            // getThumbnailDrawable here.
                                            this.thumbnailView.setImageDrawable(WyFileUtils.getThumbnailDrawable(getHostActivity(), getHostResources().getDrawable(R.drawable.backup_thumbnail_default), (String) message.obj, this.thumbHeight, this.thumbWidth));
                                            break;
                                        case 763:
                                            // The per-account key is set to "1" before the dialog
                                            // shows, so the guide appears at most once per account
                                            // and only when the activity's backupSource matches.
                                            String guideShown = PreferenceUtils.getString(getHostActivity(), getAppRuntime().getAccount(), "show_qzone_guide");
                                            if ("source_from_qzone".equals(getAlbumActivity().backupSource) && !"1".equals(guideShown)) {
                                                LpReportInfo_pf00064.allReport(567, 4, 1);
                                                PreferenceUtils.putString(getHostActivity(), getAppRuntime().getAccount(), "show_qzone_guide", "1");
                                                new WyQzoneGuideDialog(this).show();
                                                break;
                                            }
                                            break;
                                        default:
                                            switch (what) {
                                                case 780:
                                                case 781:
                                                case 783:
                                                    updateViewForMessage(message);
                                                    break;
                                                // Loads the libraries from the paths onSoReady
                                                // stored, then creates the presenter, then restores
                                                // the list and bar.
                                                case 782:
                                                    WeiyunLiteGlobal.getInstance().getCommandManager().loadLibFromPath(this.commandLibPath);
                                                    WeiyunTransmissionGlobal.getInstance().getUploadManager().loadLibFromPath(this.uploadLibPath);
                                                    initPresenter();
                                                    updateViewForMessage(message);
                                                    break;
                                            }
                                    }
                            }
                    }
            }
        } else if (taskPresenter.isUploading()) {
            statusText.setVisibility(4);
            showSpeedViews();
        } else {
            hideSpeedViews();
            actionText.setVisibility(4);
        }
        // Runs for every message, including those matched above.
        super.handleTaskMessage(message);
    }

    /**
     * Result 0 marks success and 1 failure; 503 after 250 ms then springs the header back.
     */
    public void showPullRefreshResult(boolean succeeded) {
        if (succeeded) {
            this.pullRefreshHeader.showResult(0);
        } else {
            this.pullRefreshHeader.showResult(1);
        }
        getUiHandler().sendEmptyMessageDelayed(503, 250);
    }

    /**
     * These two methods only change the adapter and the bar. The activity sets its isSelectMode
     * first; they return false unless that flag already has the new value, and never change it.
     */
    public boolean enterEditMode() {
        if (getAlbumActivity() == null || !getAlbumActivity().isSelectMode) {
            return false;
        }
        // The previous selection is cleared so edit mode always starts with nothing selected.
        this.adapter.clearSelection();
        this.adapter.setEditMode(true);
        // The app bar is hidden in edit mode and shown again when it ends, leaving the bottom
        // space to the batch bar.
        this.operationBarView.setVisibility(8);
        return true;
    }

    public boolean exitEditMode() {
        if (getAlbumActivity() == null || getAlbumActivity().isSelectMode) {
            return false;
        }
        this.adapter.setEditMode(false);
        this.operationBarView.setVisibility(0);
        return true;
    }

    @Override
    public void onBottomBarClick(int position) {
        if (position != 1) {
            if (position != 2) {
                if (position == 3) {
                    performBatchOperation(3);
                }
            } else {
                performBatchOperation(2);
            }
        } else {
            performBatchOperation(1);
        }
    }

    /**
     * Download (type 2) goes through the Wi-Fi prompt in confirmDownloadSelected; other types open
     * the shared batch dialog for the current selection. Nothing happens when the base network
     * check fails or the adapter is gone.
     */
    public void performBatchOperation(int type) {
        if (checkNetwork()) {
            if (type == 2) {
                confirmDownloadSelected();
                return;
            }
            AlbumBatchOperationDialogManager dialogManager = getBatchDialogManager();
            List<FileItem> selectedItems = getSelectedItems();
            if (selectedItems != null) {
                dialogManager.setOperation(type, selectedItems);
                dialogManager.show();
            }
        }
    }

    public void handleBackPress() {
        // Example: a press at 10000 ms shows the toast; one at 11500 ms (1500 apart) scrolls to
        // the top. The time is not updated on that press, so a third press at 12001 ms is 2001
        // apart and shows the toast again.
        long currentTimeMillis = System.currentTimeMillis();
        if (2000 < currentTimeMillis - this.lastBackPressTime) {
            showToast(getLocalString(R.string.tap_again_for_top));
            this.lastBackPressTime = currentTimeMillis;
        } else if (isFragmentAlive()) {
            XListView xListView = this.listView;
            if (xListView != null) {
                xListView.setSelection(0);
            }
        }
    }

    /**
     * The manager is a shared instance, so each call rebinds it to this fragment's activity,
     * callback and current presenter before use; before the libraries load that presenter is still
     * null.
     */
    public AlbumBatchOperationDialogManager getBatchDialogManager() {
        this.batchDialogManager = AlbumBatchOperationDialogManager.getInstance();
        this.batchDialogManager.setActivity(getAlbumActivity());
        this.batchDialogManager.setCallBack(this);
        this.batchDialogManager.setPresenter(this.presenter);
        return this.batchDialogManager;
    }

    /**
     * Returns null when no host activity is attached or the host is another activity class.
     */
    public CloudAlbumActivity getAlbumActivity() {
        Activity activity = getHostActivity();
        if (activity == null || !(activity instanceof CloudAlbumActivity)) {
            return null;
        }
        return (CloudAlbumActivity) activity;
    }

    @Override
    public void onItemClick(FileItem fileItem) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (fileItem.getFileName().toLowerCase().endsWith("heic") && sdkInt < 28) {
            getDialogHelper().showDialog(false, getLocalString(R.string.heic_not_supported), true, getLocalString(R.string.heic_not_supported), false, null, null, false, null, getLocalString(R.string.dialog_ok), getLocalString(R.string.dialog_cancel), this.heicDialogCallback);
            return;
        }
        WeiYunFileInfo velneLiaFileInfo = WyFileUtils.toVelneLiaFileInfo(fileItem);
        ForwardFileInfo forwardFileInfo = new ForwardFileInfo();
        forwardFileInfo.setType(2);
        forwardFileInfo.setFromType(10003);
        forwardFileInfo.setSessionId(-1L);
        forwardFileInfo.setFileName(fileItem.getFileName());
        forwardFileInfo.setFileId(fileItem.getFileId());
        forwardFileInfo.setCloudType(1);
        forwardFileInfo.setFileSize(fileItem.getFileSize());
        forwardFileInfo.setVelneLiaFileInfo(velneLiaFileInfo);
        Intent intent = new Intent();
        intent.putExtra("fileinfo", forwardFileInfo);
        // Only type 0 files pass the list, so the viewer can page through neighbours.
        if (WyFileUtils.getFileType(forwardFileInfo.getFileName()) == 0) {
            ArrayList<FileItem> fileItems = CloudAlbumDataService.getInstance().getFileItems();
            ArrayList<WeiYunFileInfo> fileInfos = CloudAlbumDataService.getInstance().getVelneLiaFileInfos();
            ArrayList arrayList = new ArrayList();
            // pass at most 100 files around the clicked one to the viewer
            if (fileInfos.size() <= 100) {
                arrayList.addAll(fileInfos);
            } else {
                // The position from fileItems indexes into fileInfos, so the data service's two
                // lists must be in the same order.
                int indexOf = fileItems.indexOf(fileItem);
                if (indexOf < 50) {
                    arrayList.addAll(fileInfos.subList(0, 100));
                } else if (indexOf > (fileInfos.size() - 50) - 1) {
                    arrayList.addAll(fileInfos.subList(fileInfos.size() - 100, fileInfos.size()));
                } else {
                    arrayList.addAll(fileInfos.subList(indexOf - 50, indexOf + 50));
                }
            }
            intent.putParcelableArrayListExtra("local_velnelia_list", arrayList);
        }
        // The browser activity belongs to the host app, so the intent targets the outer activity.
        intent.setClass(((BasePluginActivity) getHostActivity()).getOutActivity(), FileBrowserActivity.class);
        launchActivity(intent);
    }

    @Override
    public void onItemLongPress(FileItem fileItem) {
        if (!getAlbumActivity().isSelectMode && isFragmentAlive()) {
            getAlbumActivity().enterEditMode();
            this.adapter.setSelected(fileItem, !this.adapter.isSelected(fileItem), true);
        }
    }

    @Override
    public void onOperationResult(int type, boolean success) {
        getAlbumActivity().exitEditMode();
    }

    public List<FileItem> getSelectedItems() {
        CloudAlbumAdapter cloudAlbumAdapter = this.adapter;
        if (cloudAlbumAdapter != null) {
            return cloudAlbumAdapter.getSelectedFiles();
        }
        return null;
    }

    /**
     * Counts are sent to the activity only in select mode.
     */
    private void notifySelectionCount(List<FileItem> list) {
        if (getAlbumActivity().isSelectMode && list != null) {
            getAlbumActivity().updateSelectedCount(list.size());
        }
    }

    /**
     * Shows the empty message only after a successful load that returned no items, and turns
     * over-scroll off then so the empty screen cannot be pulled. In every case it redraws, resyncs
     * the selection count and footer text, and closes any progress dialog.
     */
    public synchronized void updateEmptyView(boolean loadSucceeded) {
        boolean hasItems = this.itemList.size() > 0;
        this.albumPhotoCount = this.presenter.getPhotoCount();
        this.albumOtherCount = 0;
        // loadSucceeded false (a failed load) keeps the list showing, so the empty message appears
        // only after a successful load returns no items.
        if (hasItems || !loadSucceeded) {
            this.emptyView.setVisibility(8);
            this.listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        } else {
            this.emptyView.setVisibility(0);
            this.retryButton.setVisibility(4);
            this.emptyTitleText.setText(getLocalString(R.string.album_empty_title));
            this.emptySubText.setText(getLocalString(R.string.album_empty_subtitle));
            this.emptySubText.setVisibility(0);
            this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        this.adapter.notifyDataSetChanged();
        notifySelectionCount(this.adapter.getSelectedFiles());
        updateCountText();
        dismissProgressDialog();
    }

    /**
     * Adds the waiting, compressing, running and suspended uploads to the waiting, running and
     * suspended downloads. Example: 2 uploads waiting, 1 running and 1 download running make 4,
     * and the badge shows 4. Failed jobs appear only when none are pending: 0 pending and 3 failed
     * sends 3 flagged as failures.
     */
    public void refreshUploadStatus() {
        WeiyunTransmissionGlobal.getInstance().getUploadManager();
        UploadJobCounter jobsCounter = UploadManager.getInstance().getJobsCounter();
        DownloadJobCounter downloadCounter = WyDownloader.getInstance().getJobsCounter();
        this.pendingJobCount = jobsCounter.wait + jobsCounter.compressing + jobsCounter.running + jobsCounter.suspend + downloadCounter.wait + downloadCounter.running + downloadCounter.suspend;
        int failedCount = jobsCounter.failed + downloadCounter.failed;
        Activity activity = getHostActivity();
        if (activity instanceof CloudAlbumActivity) {
            int pending = this.pendingJobCount;
            boolean onlyFailed = pending == 0 && failedCount > 0;
            if (onlyFailed) {
                ((CloudAlbumActivity) activity).updateTaskBadge(failedCount, true);
            } else {
                ((CloudAlbumActivity) activity).updateTaskBadge(pending, onlyFailed);
            }
        }
        ActionSheet currentSheet = this.actionSheet;
        // Button index 1 is the transfer-list entry added in showActionSheet; its label tracks the
        // pending count while the sheet shows.
        if (currentSheet != null && currentSheet.isShowing()) {
            if (this.pendingJobCount > 0) {
                this.actionSheet.updateButton(1, HardCodeUtil.getString(R.string.transfer_list_count_prefix) + this.pendingJobCount + ")");
                return;
            }
            this.actionSheet.updateButton(1, HardCodeUtil.getString(R.string.transfer_list));
        }
    }

    private synchronized void updateBackupState() {
        Drawable drawable = getHostResources().getDrawable(R.drawable.backup_thumbnail_default);
        // No scan has finished yet on the first call, so it shows the checking text and hides the
        // hint instead of reading stale preferences.
        if (this.firstBackupCheck) {
            this.unBackupPhotoCount = 0;
            this.statusText.setText(HardCodeUtil.getString(R.string.checking_photos));
            this.backupHintText.setVisibility(4);
            this.firstBackupCheck = false;
            return;
        }
        // Text that does not parse as a number gives a count of 0.
        try {
            this.unBackupPhotoCount = Integer.valueOf(PreferenceUtils.getString(getHostActivity(), getAppRuntime().getUin(), "sp_un_backup_photo_num")).intValue();
        } catch (NumberFormatException e) {
            this.unBackupPhotoCount = 0;
        }
        hideSpeedViews();
        String photoPath = PreferenceUtils.getString(getHostActivity(), getAppRuntime().getUin(), "sp_un_backup_photo_path");
        // With photos not yet backed up and backup tasks present, the task status text wins. With
        // no tasks the count and thumbnail are shown. With no photos left the bar shows only while
        // backup tasks exist.
        if (this.unBackupPhotoCount > 0) {
            this.backupBar.setVisibility(0);
            if (taskPresenter.hasBackupTasks()) {
                updateBackupHint();
            } else {
                this.statusText.setVisibility(0);
                this.backupHintText.setVisibility(0);
                if (!TextUtils.isEmpty(photoPath)) {
                    this.thumbnailView.setImageDrawable(WyFileUtils.getThumbnailDrawable(getHostActivity(), drawable, photoPath, this.thumbHeight, this.thumbWidth));
                }
                this.statusText.setText(this.unBackupPhotoCount + HardCodeUtil.getString(R.string.photos_not_backed_up));
            }
        } else if (!taskPresenter.hasBackupTasks()) {
            this.backupBar.setVisibility(8);
        } else {
            this.backupBar.setVisibility(0);
            updateBackupHint();
        }
    }

    /**
     * Picks the status text in order: paused when nothing uploads, then no network, then waiting
     * for Wi-Fi; with Wi-Fi and an active upload the status hides so the speed labels show. It
     * also asks for the first unfinished path for the thumbnail.
     */
    private void updateBackupHint() {
        this.backupHintText.setVisibility(4);
        this.statusText.setVisibility(0);
        loadBackupPhotos();
        if (!taskPresenter.isUploading()) {
            this.statusText.setText(R.string.task_paused);
        } else if (!NetworkUtils.isNetworkAvailable(getAppContext())) {
            this.statusText.setText(R.string.task_no_network);
        } else if (!NetworkUtils.isWifiAvailable(getAppContext())) {
            this.statusText.setText(R.string.task_waiting_wifi);
        } else {
            this.statusText.setVisibility(4);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.open_app_button) {
            openVelneliaApp();
        } else if (id != R.id.empty_button) {
            if (id != R.id.speed_up_text) {
                if (id == R.id.choose_photos_button) {
                    choosePhotosToUpload();
                } else if (id == R.id.backup_now_text) {
                    LpReportInfo_pf00064.allReport(567, 2);
                    requestBackup();
                }
            } else {
                // The label is cleared before acceleration, and onProgressChanged sets it
                // again.
                this.actionText.setText("");
                taskPresenter.accelerate();
            }
        } else if (NetworkUtils.isNetworkAvailable(getAlbumActivity())) {
            // Retrying posts 780 at once so the loading view replaces the failure view while the
            // download runs.
            SoHelper.downloadSo(getHostActivity().getApplicationContext(), this);
            getUiHandler().sendEmptyMessage(780);
        } else {
            showToast(getLocalString(R.string.network_unavailable));
        }
    }

    final void openVelneliaApp() {
        LpReportInfo_pf00064.allReport(567, 3);
        // The app is opened in a new task, through an explicit component in its own package.
        if (isQqcloudInstalled()) {
            Intent intent = new Intent("OpenFromQQ");
            intent.setClassName("com.qq.qcloud", "com.qq.qcloud.activity.VelneliaRootActivity");
            intent.putExtra("big_brother_source_key", "biz_src_jc_xiaolv");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getAlbumActivity().getOutActivity().startActivity(intent);
        } else if (this.useBrowserDownload) {
            // The download guide opens in the host's browser activity with the page address passed
            // as the url extra.
            Intent browserIntent = new Intent();
            browserIntent.setClass(BaseApplication.getContext(), QQBrowserActivity.class);
            browserIntent.putExtra("url", "https://h5.velnelia.com/download_guide?version=");
            browserIntent.putExtra("big_brother_source_key", "biz_src_jc_xiaolv");
            getHostActivity().startActivity(browserIntent);
        } else {
            // The manager may already exist from initApkDownload; it is created here only when
            // missing.
            if (this.apkDownloadManager == null) {
                this.apkDownloadManager = new ApkDownloadManager(this);
            }
            this.apkDownloadManager.startDownload();
        }
    }

    @Override
    public void onProgressChanged(boolean z, boolean z2, long j) {
        if (!taskPresenter.isUploading() || ((VelneliaRuntime) VelneliaRuntime.getRuntime()).isVelneliaVip()) {
            this.actionEnabled = false;
        } else if (!z || z2) {
            if (!z2 || j <= 0) {
                this.actionEnabled = false;
            } else {
                this.actionEnabled = true;
                this.actionText.setClickable(false);
                this.actionText.setText(formatLocalString(R.string.speed_up_countdown, String.valueOf(j)));
            }
        } else {
            this.actionEnabled = true;
            this.actionText.setClickable(true);
            this.actionText.setText(HardCodeUtil.getString(R.string.speed_up));
        }
    }

    /**
     * Photo changes restart a 10 second timer, so a burst of changes causes one debounce through
     * 742 and then one scan.
     */
    public void onPhotoChanged() {
        getUiHandler().removeMessages(742);
        getUiHandler().sendEmptyMessageDelayed(742, 10000);
    }

    @Override
    public void onTaskChanged(final TaskBean taskBean, boolean isCreated) {
        // Code 110 refreshes the speed views 300 ms after every change.
        getUiHandler().sendEmptyMessageDelayed(110, 300);
        // New or failed tasks also refresh the task badge 150 ms later through 760.
        if (isCreated || (taskBean != null && JobState.isFailed(taskBean.status))) {
            getUiHandler().sendEmptyMessageDelayed(760, 150);
        }
        // When isCreated is true, taskBean must not be null, because its type is read here.
        if (isCreated && taskBean.taskType == 1) {
            showTaskStatus(taskBean);
        }
        // Example: the first 49 successful uploads each push the 700 reload 2000 ms further out;
        // the 50th reloads at once and the counter restarts.
        if (taskBean != null && taskBean.taskType == 1 && JobState.isSuccess(taskBean.status)) {
            // refresh at once after every 50 finished uploads, otherwise debounce
            if (++this.finishedTaskCount == 50) {
                this.finishedTaskCount = 0;
                postRefreshMessage(0L, false);
            } else {
                postRefreshMessage(2000L, false);
            }
        }
        if (taskBean != null && ((IWeiyunResponseHandler) QRoute.api(IWeiyunResponseHandler.class)).isFlowOverErrorCode(taskBean.errorCode)) {
            // The prompt shows a dialog, so it is posted to the UI thread in case the callback
            // arrives on another thread.
            ThreadUtils.runOnUiThread(new Runnable() {

                @Override // java.lang.Runnable
                public void run() {
                    CloudAlbumFragment.this.handleFlowOverError(taskBean.errorCode);
                }
            });
        }
    }

    /**
     * Shows a dialog whose confirm button opens the VIP page, skipped for VIP members; the code is
     * checked again in the click handler before that page opens.
     */
    private void handleFlowOverError(final int errorCode) {
        // The error code is checked again, and members for whom isVelneliaVip is true never see the
        // prompt.
        if (((IWeiyunResponseHandler) QRoute.api(IWeiyunResponseHandler.class)).isFlowOverErrorCode(errorCode) && !getAppRuntime().isVelneliaVip()) {
            String confirmText = getLocalString(R.string.become_vip);
            String messageText = getLocalString(R.string.flow_over_message);
            OnWyDialogClick dialogClick = new OnWyDialogClick() {

                @Override
                public boolean onClick(boolean z) {
                    if (z && ((IWeiyunResponseHandler) QRoute.api(IWeiyunResponseHandler.class)).isFlowOverErrorCode(errorCode)) {
                        OpenVipUtils.openVip(CloudAlbumFragment.this.getHostActivity());
                    }
                    return false;
                }
            };
            getDialogHelper().createAndShowDialog(true, getLocalString(R.string.flow_over_title), true, messageText, false, null, null, false, null, confirmText, HardCodeUtil.getString(R.string.sheet_cancel), dialogClick);
        }
    }

    @Override
    public void onTaskProgress(TaskBean taskBean) {
        if (JobState.isRunning(taskBean.status) && taskBean.taskType == 1) {
            Message message = getUiHandler().obtainMessage();
            message.what = 111;
            message.obj = taskBean;
            getUiHandler().sendMessageDelayed(message, 500);
        }
    }

    /**
     * Sets arg1 from the upload counters: 8 when every active job is suspended, 1 when all are
     * waiting or suspended, 4 when any is compressing or running. A failed task with one of the
     * two listed error codes and no Wi-Fi turns 4 into 1. Example: 2 waiting, 1 suspended, none
     * running gives 1.
     */
    private void showTaskStatus(TaskBean taskBean) {
        Message message = Message.obtain();
        message.what = 761;
        message.obj = taskBean;
        WeiyunTransmissionGlobal.getInstance().getUploadManager();
        UploadJobCounter jobsCounter = UploadManager.getInstance().getJobsCounter();
        int activeCount = jobsCounter.wait + jobsCounter.compressing + jobsCounter.running + jobsCounter.suspend;
        if (activeCount > 0) {
            if (jobsCounter.suspend == activeCount) {
                message.arg1 = 8;
            } else if (jobsCounter.wait + jobsCounter.suspend == activeCount) {
                message.arg1 = 1;
            } else {
                message.arg1 = 4;
            }
            if (message.arg1 != 8 && isRetryableNetworkError(taskBean)) {
                message.arg1 = 1;
            }
        } else {
            // With no active jobs, 741 redraws the header from the stored scan, and the message
            // below still goes out with arg1 0, which only resets the thumbnail and status text.
            getUiHandler().sendEmptyMessage(741);
        }
        getUiHandler().sendMessage(message);
    }

    /**
     * True only for a failed task with error code 1810003 or 1810004 while Wi-Fi is unavailable.
     */
    private boolean isRetryableNetworkError(TaskBean taskBean) {
        return JobState.isFailed(taskBean.status) && ((taskBean.errorCode == 1810003 || taskBean.errorCode == 1810004) && !NetworkUtils.isWifiAvailable(getAppContext()));
    }

    @Override
    public void onTaskAdded() {
        getUiHandler().sendEmptyMessageDelayed(760, 500);
    }

    @Override
    public void onTaskListChanged() {
        getUiHandler().sendEmptyMessageDelayed(760, 500);
    }

    @Override
    public void onStateChanged(int state) {
        if (state != 2) {
            if (state == 3 || state == 4 || state == 10) {
                setApkDownloading(false);
                return;
            }
            if (state != 20) {
                if (state == 30) {
                    setApkDownloading(false);
                    Intent intent = new Intent();
                    intent.setClass(BaseApplication.getContext(), QQBrowserActivity.class);
                    intent.putExtra("url", "https://www.velnelia.com");
                    intent.putExtra("big_brother_source_key", "biz_src_jc_xiaolv");
                    getHostActivity().startActivity(intent);
                }
                return;
            }
        }
        setApkDownloading(true);
    }

    /**
     * Used by performBatchOperation after its network check; off Wi-Fi the user must confirm
     * through action 2 first.
     */
    public void confirmDownloadSelected() {
        if (!NetworkUtils.isWifiAvailable(getHostActivity())) {
            showNetworkDialog(null, 2);
        } else {
            downloadSelected(false);
        }
    }

    /**
     * Reads the selection and filters it through the presenter before exitEditMode, which may
     * clear the selection. Each item then becomes a download file on a worker thread, started
     * directly when mobile data was allowed and enqueued otherwise. The tip shows once the thread
     * starts, not when the downloads finish.
     */
    public void downloadSelected(final boolean allowMobile) {
        if (!CollectionUtils.isEmpty(getSelectedItems())) {
            final List<FileItem> downloadItems = this.presenter.filterDownloadItems(getSelectedItems());
            getAlbumActivity().exitEditMode();
            if (!CollectionUtils.isEmpty(downloadItems)) {
                new Thread(new Runnable() {

                    @Override // java.lang.Runnable
                    public void run() {
                        for (FileItem fileItem : downloadItems) {
                            // Items for which createDownloadFile returns null are skipped.
                            DownloadFile downloadFile = TransmissionHelper.createDownloadFile(fileItem.getFileId(), fileItem.getFileName(), fileItem.getSha(), fileItem.getFileSize(), fileItem.getLibId(), fileItem.getpDirKey(), fileItem.getThumbUrl());
                            if (downloadFile != null) {
                                // allowMobile true, which follows confirming the non-Wi-Fi dialog,
                                // starts each download directly. Otherwise each is enqueued.
                                if (allowMobile) {
                                    WyDownloader.getInstance().download(downloadFile, WeiyunPathUtil.getDownloadDir(), null);
                                } else {
                                    WyDownloader.getInstance().enqueueDownload(downloadFile, WeiyunPathUtil.getDownloadDir(), false, null);
                                }
                            }
                        }
                    }
                }).start();
                showTip(R.string.download_added_tip);
            }
        }
    }

    /**
     * Repeated calls within 500 ms collapse into one 740 scan.
     */
    private void scheduleDoRefresh() {
        getUiHandler().removeMessages(740);
        getUiHandler().sendEmptyMessageDelayed(740, 500);
    }

    /**
     * Packs the result for code 721: arg1 0 for success, 1 for failure, the operation type in arg2
     * and the description in obj.
     */
    private void postLoadResult(boolean succeeded, int type, String desc) {
        Message message = Message.obtain();
        message.what = 721;
        message.obj = desc;
        message.arg1 = !succeeded ? 1 : 0;
        message.arg2 = type;
        getUiHandler().sendMessage(message);
    }

    /**
     * Receives presenter results, possibly off the UI thread, and only posts messages; results
     * that arrive after the fragment is gone are dropped, except fetch progress.
     */
    private class CloudAlbumResultImpl extends CloudAlbumResult {
        CloudAlbumFragment fragment;

        public CloudAlbumResultImpl(CloudAlbumFragment cloudAlbumFragment) {
            this.fragment = cloudAlbumFragment;
        }

        @Override
        public void notifyFetchResult(boolean result, String desc) {
            if (this.fragment.isFragmentAlive()) {
                if (result) {
                    CloudAlbumFragment.this.getUiHandler().sendEmptyMessageDelayed(501, 250);
                } else {
                    Message message = Message.obtain();
                    message.what = 502;
                    message.obj = desc;
                    CloudAlbumFragment.this.getUiHandler().sendMessageDelayed(message, 250);
                }
                CloudAlbumFragment.this.scheduleDoRefresh();
            }
        }

        @Override
        public void notifyFetchProgress(boolean result, String desc) {
            CloudAlbumFragment.this.scheduleDoRefresh();
        }

        @Override
        public void notifyActionProgress(boolean result, String desc) {
            if (this.fragment.isFragmentAlive()) {
                CloudAlbumFragment.this.getUiHandler().sendEmptyMessage(720);
            }
        }

        @Override
        public void notifyDeleteResult(boolean result, String desc) {
            if (this.fragment.isFragmentAlive()) {
                CloudAlbumFragment.this.postLoadResult(result, 3, desc);
            }
        }
    }

    /**
     * Stores both library paths before posting 782, whose handler reads them. The 711 message
     * matches no case in this class and reaches only super.handleTaskMessage.
     */
    public void onSoReady(String uploadLibPath, String commandLibPath) {
        this.uploadLibPath = uploadLibPath;
        this.commandLibPath = commandLibPath;
        getUiHandler().sendEmptyMessage(782);
        getUiHandler().sendEmptyMessageDelayed(711, 500);
    }

    public void postSoDownloadProgress(long total, float done) {
        // Percent of done over total. Example: done 512, total 1024 gives 50. The float-to-int cast
        // turns total 0 into Integer.MAX_VALUE, or 0 when done is also 0.
        postMessage(781, Integer.valueOf((int) (done * 100.0f / total)));
    }

    /**
     * The failure description is not shown; code 783 always shows the same failure text.
     */
    public void onSoDownloadFailed(String message) {
        getUiHandler().sendEmptyMessage(783);
    }

    /**
     * 780 hides the list and bar behind the empty view at 0 percent, 781 updates the percent text,
     * 782 restores the list and bar, and 783 shows the failure text with the retry button and
     * hides the subtitle.
     */
    private void updateViewForMessage(Message message) {
        switch (message.what) {
            case 780:
                this.emptyView.setVisibility(0);
                this.emptyTitleText.setText(formatLocalString(R.string.components_loading, Integer.valueOf(0)));
                this.retryButton.setVisibility(4);
                this.listView.setVisibility(4);
                this.operationBarView.setVisibility(4);
                break;
            case 781:
                // The percent comes from postSoDownloadProgress as an Integer and is joined with a
                // percent sign before formatting.
                this.emptyTitleText.setText(formatLocalString(R.string.components_loading, String.valueOf(message.obj + "%")));
                break;
            case 782:
                this.emptyView.setVisibility(8);
                this.listView.setVisibility(0);
                this.operationBarView.setVisibility(0);
                break;
            case 783:
                this.emptyView.setVisibility(0);
                this.emptyTitleText.setVisibility(0);
                this.emptyTitleText.setText(getLocalString(R.string.components_load_failed));
                this.emptySubText.setVisibility(8);
                this.listView.setVisibility(4);
                this.operationBarView.setVisibility(4);
                this.retryButton.setVisibility(0);
                break;
            default:
                break;
        }
    }

    private boolean isQqcloudInstalled() {
        // The external app's presence picks the title, whether the APK manager is created, and how
        // openVelneliaApp opens it.
        return PackageUtil.isAppInstalled(getHostActivity(), "com.qq.qcloud");
    }

    private void setApkDownloading(boolean downloading) {
        if (downloading) {
            // downloadProgressShown marks the progress dialog as open, so repeated downloading
            // states do not stack dialogs.
            if (!this.downloadProgressShown) {
                this.downloadProgressShown = true;
                showProgressDialog(R.string.app_downloading);
                return;
            }
            return;
        }
        this.downloadProgressShown = false;
        dismissProgressDialog();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves edit mode and is consumed there. Otherwise it is passed on.
        if (keyCode != KeyEvent.KEYCODE_BACK || getAlbumActivity() == null || !getAlbumActivity().isSelectMode) {
            return false;
        }
        getAlbumActivity().exitEditMode();
        return true;
    }

    /**
     * Sets the header thumbnail to the task's local file and picks the status from arg1 set by
     * showTaskStatus: 1 explains why uploads wait, 4 shows the speed views, 8 shows paused. For 0
     * the status text stays empty.
     */
    private void showBackupTask(Message message) {
        this.statusText.setText("");
        TaskBean taskBean = (TaskBean) message.obj;
        Drawable drawable = getHostResources().getDrawable(R.drawable.backup_thumbnail_default);
        this.backupHintText.setVisibility(4);
        this.thumbnailView.setImageDrawable(WyFileUtils.getThumbnailDrawable(getHostActivity(), drawable, taskBean.localPath, this.thumbHeight, this.thumbWidth));
        int state = message.arg1;
        if (state == 1) {
            this.statusText.setVisibility(0);
            if (!NetworkUtils.isNetworkAvailable(getAppContext())) {
                this.statusText.setText(R.string.task_no_network);
                hideSpeedViews();
            } else if (isRetryableNetworkError(taskBean)) {
                this.statusText.setText(R.string.task_waiting_wifi);
                hideSpeedViews();
            }
            // A rapid upload that already succeeded shows the file size divided by 5 as the speed.
            // Example: 10485760 bytes shows the formatted size of 2097152 per second.
            if (JobState.isSuccess(taskBean.status) && taskBean.isRapidUpload) {
                String speed = FileSizeFormatter.format(taskBean.fileSize / 5) + "/s";
                this.statusText.setVisibility(4);
                this.speedText.setText(speed);
                this.extraSpeedText.setText("");
            }
        } else if (state == 4) {
            this.statusText.setVisibility(4);
            showSpeedViews();
        } else if (state == 8) {
            this.statusText.setVisibility(0);
            this.statusText.setText(R.string.task_paused);
            hideSpeedViews();
        }
    }

    /**
     * Clears the texts as well as hiding them, so a later showSpeedViews starts without stale
     * speeds.
     */
    private void hideSpeedViews() {
        this.actionText.setVisibility(4);
        this.speedText.setVisibility(4);
        this.extraSpeedText.setVisibility(4);
        this.speedText.setText("");
        this.extraSpeedText.setText("");
    }

    private void showSpeedViews() {
        // The accelerate label shows only while onProgressChanged has enabled it.
        if (this.actionEnabled) {
            this.actionText.setVisibility(0);
        } else {
            this.actionText.setVisibility(4);
        }
        this.speedText.setVisibility(0);
        this.extraSpeedText.setVisibility(0);
    }

    /**
     * Builds a new sheet on every call after dismissing the old one. Indexes in the click listener
     * count only the added buttons: 0 enters select mode, 1 opens the task list and 2 hides the
     * album. Button 2 is added only for the matching backup source. Every click closes the sheet.
     */
    public void showActionSheet() {
        ActionSheet currentSheet = this.actionSheet;
        if (currentSheet != null) {
            currentSheet.dismiss();
        }
        this.actionSheet = (ActionSheet) ActionSheetHelper.createActionSheet(getHostActivity(), null);
        this.actionSheet.addCancelButton(HardCodeUtil.getString(R.string.sheet_cancel));
        this.actionSheet.addButton(HardCodeUtil.getString(R.string.sheet_select));
        // Example: 3 pending jobs label the entry with its prefix, 3 and a closing parenthesis;
        // refreshUploadStatus updates it while the sheet is open.
        if (this.pendingJobCount > 0) {
            this.actionSheet.addButton(HardCodeUtil.getString(R.string.sheet_transfer_list_count_prefix) + this.pendingJobCount + ")");
        } else {
            this.actionSheet.addButton(HardCodeUtil.getString(R.string.sheet_transfer_list));
        }
        if ("source_from_qzone".equals(getAlbumActivity().backupSource)) {
            this.actionSheet.addButton(HardCodeUtil.getString(R.string.sheet_hide_album));
        }
        this.actionSheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {

            public void onClick(View view, int index) {
                // Each choice sends a report with the same first two values and a third value that
                // tells the choices apart.
                if (index != 0) {
                    if (index != 1) {
                        if (index == 2) {
                            LpReportInfo_pf00064.allReport(567, 5, 2);
                            CloudAlbumFragment.this.showHideAlbumDialog();
                        }
                    } else {
                        LpReportInfo_pf00064.allReport(567, 5, 3);
                        Intent intent = new Intent(CloudAlbumFragment.this.getHostActivity(), TaskManageActivity.class);
                        CloudAlbumFragment.this.launchActivity(intent);
                    }
                } else {
                    LpReportInfo_pf00064.allReport(567, 5, 1);
                    if (!CloudAlbumFragment.this.getAlbumActivity().isSelectMode && CloudAlbumFragment.this.isFragmentAlive()) {
                        CloudAlbumFragment.this.getAlbumActivity().enterEditMode();
                    }
                }
                if (CloudAlbumFragment.this.actionSheet.isShowing()) {
                    CloudAlbumFragment.this.actionSheet.dismiss();
                }
            }
        });
        this.actionSheet.show();
    }

    /**
     * Asks for confirmation. Confirming reads the account's tickets from manager 2, sets the uin,
     * the p_skey cookie and the skey used by the HTTP helper, and sends a GET request with g_tk
     * computed by hashString. The host activity finishes only after the request returns without an
     * exception; a failure is printed and the screen stays open.
     */
    void showHideAlbumDialog() {
        OnWyDialogClick dialogClick = new OnWyDialogClick() {

            @Override
            public boolean onClick(boolean isConfirm) {
                if (isConfirm) {
                    TicketManager ticketManager = (TicketManager) CloudAlbumFragment.this.getAppRuntime().getManager(2);
                    String skey = ticketManager.getSkey(CloudAlbumFragment.this.getAppRuntime().getAccount());
                    String pskey = ticketManager.getPskey(CloudAlbumFragment.this.getAppRuntime().getAccount(), "qzone.qq.com");
                    HttpBaseUtil.setUin(CloudAlbumFragment.this.getAppRuntime().getUin());
                    QUA.getQUA3();
                    HttpBaseUtil.extraCookies.put("p_skey", pskey);
                    CommonDataAdapter.getInstance().setSkey(skey);
                    // The account appears twice, as the uin parameter and as the key for both
                    // tickets, and g_tk is the hash of the p_skey read just above.
                    final String url = String.format("https://h5.qzone.qq.com/webapp/json/bmp4th/bmp4thSet?g_tk=%s&map_kv.map_kv.is_show_velnelia_album=0&uin=%s&bitmap_id=4", String.valueOf(CloudAlbumFragment.this.hashString(pskey)), CloudAlbumFragment.this.getAppRuntime().getAccount());
                    // The request runs off the UI thread, which may not use the network.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HttpBaseUtil.openUrl(url, "GET", new Bundle());
                                // finish runs on the worker thread after openUrl returns.
                                CloudAlbumFragment.this.getHostActivity().finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    return false;
                } else {
                    return false;
                }
            }
        };
        getDialogHelper().showDialog(true, getLocalString(R.string.hide_album_title), true, getLocalString(R.string.hide_album_message), false, null, null, false, null, getLocalString(R.string.dialog_ok), getLocalString(R.string.dialog_cancel), dialogClick);
    }

    // hash of the p_skey used as the g_tk request token
    private int hashString(String str) {
        // A null key hashes to 0, so g_tk is 0 when no p_skey is stored.
        if (str == null) {
            return 0;
        }
        int length = str.length();
        // Starts at 5381 and multiplies by 33 for each character, since adding hash shifted left
        // by 5 to hash gives hash times 33.
        int hash = 5381;
        int index = 0;
        while (index < length) {
            // Example: for "a" the hash becomes 5381 × 33 + 97 = 177670; longer strings overflow
            // and wrap as Java int arithmetic does.
            hash += (hash << 5) + str.charAt(index);
            index++;
        }
        // Masking off the sign bit keeps the result between 0 and Integer.MAX_VALUE, so the token
        // is never negative.
        return hash & Integer.MAX_VALUE;
    }
}
