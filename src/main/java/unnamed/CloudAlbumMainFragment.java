/*
 * Drives the cloud album home screen. It first makes sure the command and upload native libraries
 * are loaded, downloading them when they are missing. It then starts an AlbumDataManager session
 * whose group list is shared with the AlbumAdapter behind an XListView, which has a backup-status
 * header and a selection-summary footer. Upload, download, task-progress and library-download
 * callbacks are mostly turned into handler messages, so most view changes happen in
 * dispatchTaskMessage. Many of those messages are debounced by removing a pending one before
 * posting again. Counting, submitting and queueing work runs on plain threads through small
 * Runnable helpers that call back into this fragment, while select mode is owned by the host
 * CloudAlbumActivity and only mirrored here.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.activity.photo.album.NewPhotoListActivity;
import com.tencent.mobileqq.filemanager.data.ForwardFileInfo;
import com.tencent.mobileqq.filemanager.data.WeiYunFileInfo;
import com.tencent.mobileqq.filemanager.fileviewer.FileBrowserActivity;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.mobileqq.widget.PullRefreshHeader;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.weiyun.WeiyunLiteGlobal;
import com.tencent.weiyun.data.FileItem;
import com.tencent.weiyun.transmission.WeiyunTransmissionGlobal;
import com.tencent.weiyun.transmission.upload.UploadJobCounter;
import com.tencent.weiyun.transmission.upload.UploadManager;
import com.tencent.weiyun.transmission.utils.thread.ThreadUtils;
import com.tencent.weiyun.utils.NetworkUtils;
import com.tencent.widget.XListView;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.activity.CloudAlbumActivity;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;
import com.velnelia.plugin.cloudalbum.fragment.ShowErrorDialogRunnable;
import com.velnelia.plugin.cloudalbum.fragment.QueueTransferTasksRunnable;
import com.velnelia.plugin.cloudalbum.fragment.OpenPhotoPickerRunnable;
import com.velnelia.plugin.cloudalbum.fragment.CountUnBackupPhotosRunnable;
import com.velnelia.plugin.cloudalbum.fragment.SubmitTransferListRunnable;
import com.velnelia.plugin.cloudalbum.fragment.SubmitUnBackupPhotosRunnable;

import cooperation.qzone.report.lp.LpReportInfo_pf00064;

import java.util.ArrayList;
import java.util.List;

/**
 * 云相册首页Fragment，展示相册列表并提供备份（上传）入口
 */
public class CloudAlbumMainFragment extends BaseAlbumFragment implements View.OnClickListener, FileItemListener, OperationListener, TaskObserver, AlbumManagerFactory, UploadCallback {

    /**
     * Preference keys stored per account: a one-shot flag for the guide dialog, the unbacked photo
     * count (parsed as an int in refreshBackupStatus) and a local path used for the backup-bar
     * thumbnail.
     */
    private static final String PREF_KEY_SHOW_QZONE_GUIDE = "show_qzone_guide";
    private static final String PREF_KEY_UN_BACKUP_PHOTO_NUM = "sp_un_backup_photo_num";
    private static final String PREF_KEY_UN_BACKUP_PHOTO_PATH = "sp_un_backup_photo_path";

    /**
     * Shared short delay: the pull header springs back this long after setPullHeaderState, and
     * onPause queues a count refresh after it.
     */
    final long quickDelayMs = 250;

    /**
     * Handler message codes; each of them has a case in dispatchTaskMessage, and the four download
     * codes are also passed on to updateDownloadView.
     */
    final int msgListRefresh = 501;
    final int msgListReload = 502;
    final int msgOverscrollBack = 503;
    final int msgFetchListA = 700;
    final int msgFetchListB = 701;
    final int msgRefreshUi = 720;
    final int msgUploadResult = 721;
    final int msgOpenPhotoList = 730;
    final int msgRefreshPending = 740;
    final int msgFinishTransfer = 741;
    final int msgHideTip = 742;
    final int msgRefreshCounts = 760;
    final int msgUpdateItemStatus = 761;
    final int msgLoadThumbnail = 762;
    final int msgShowQzoneGuide = 763;
    final int msgDownloadStart = 780;
    final int msgDownloadProgress = 781;
    final int msgDownloadDone = 782;
    final int msgDownloadFailed = 783;

    final long minRefreshIntervalMs = 2 * 1000;

    /**
     * Source code passed to fetchFileList on every list load in this class.
     */
    private static final int FILE_SOURCE_ALBUM = 2;
    private XListView listView;
    private View topBar;
    private View headerView;
    private ImageView thumbnailView;
    private TextView backupStatusView;
    private TextView backupHintView;
    private TextView uploadSpeedView;
    private TextView uploadExtraSpeedView;
    private TextView clearButton;
    private View backupPanel;
    private TextView selectedSummaryView;
    protected PullRefreshHeader pullHeader;
    private int thumbWidth;
    private int thumbHeight;
    private AlbumAdapter fileAdapter;
    private ShareMenuController fileOperator;
    private AlbumDataManager fileListLoader;
    /**
     * Taken from the data manager and handed to the adapter, so both work on the same list object;
     * it stays null until initUploadSession runs, and refreshListView reads its size directly.
     */
    private List<PhotoGroup> fileItems;
    /**
     * Backup detail sheet built by showProgressDialog; updateTransferCounts rewrites its item 1
     * while it is showing, and onDestroyView dismisses it.
     */
    protected OptionSheet progressDialog;
    private AlbumDataCallback actionBridge;
    /**
     * unBackupPhotoCount is reloaded from preferences by refreshBackupStatus; the two selection
     * counts only feed the footer text built in updateSelectionSummary.
     */
    private int unBackupPhotoCount, photoSelectCount, videoSelectCount;
    /**
     * Written by onTaskState and read by showTransferViews to decide whether the clear-queue
     * button may appear; volatile makes a write on one thread visible to readers on another.
     */
    private volatile boolean isQuickUploadEnabled;
    // 当前传输任务的个数
    private int transferJobCount;
    // 记录上传完成的任务数，累计到50时清零
    private int completedTaskCount;
    // 上次接收到的有效速度，用于无可用速度时回显
    private long lastSpeed = 1024;
    
    private TextView loadingText;
    private TextView loadingSubText;
    /**
     * Loading panel shared by two states: library download progress or failure, and the empty-list
     * loading message from refreshListView.
     */
    private View loadingPanel;
    /**
     * 命令库文件路径
     */
    private String commandLibPath;
    /**
     * 上传库文件路径
     */
    private String uploadLibPath;
    /**
     * 为true时不再启动备份检查任务
     */
    boolean isBackupChecked;
    /**
     * 首次刷新备份栏时的标志位
     */
    boolean isFirstLoad = true;
    /**
     * 重新加载按钮
     */
    private Button retryButton;

    /**
     * While true, startRefreshThread starts no new counting thread.
     */
    public volatile boolean isFetching;
    /**
     * 上次显示提示的时间戳
     */
    private long lastToastTime;

    private View footerView;
    /**
     * Built once per fragment around this instance; onDestroy clears the adapter's change
     * listener, and the HEIC dialog in onItemClicked reuses the second callback.
     */
    private SelectionChangeListener taskListener = new AdapterChangeHandler(this);
    private ConfirmCallback heicDialogListener = new HeicConfirmCallback(this);

    /**
     * Adds the header and footer before the adapter is set, then installs the pull-refresh header
     * view, the overscroll background and a PullRefreshListener bound to this fragment.
     */
    void initListView() {
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(fileAdapter);
        listView.setFastScrollEnabled(true);
        listView.setStackFromBottom(false);

        // iphone风格的下拉上滑效果
        pullHeader = (PullRefreshHeader) LayoutInflater.from(getActivity()).inflate(R.layout.widget_pullrefresh_header_layout, null, false);
        listView.setOverScrollHeader(pullHeader);
        // 上滑灰色背景
        listView.setOverscrollHeader(getResources().getDrawable(R.drawable.skin_card_background));
        listView.setOverScrollListener(new PullRefreshListener(this));
    }

    /**
     * Inflates the root, header and footer views and wires the click targets before the list is
     * initialized. It then either starts the native library download or, when both libraries are
     * already on disk, loads them and starts the data session at once. The root view is returned
     * in every case, so the list may still be empty and hidden behind the loading panel.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_main_view, null, false);

        listView = (XListView) rootView.findViewById(R.id.filelist_view);
        topBar = rootView.findViewById(R.id.top_layout);
        topBar.setOnClickListener(null);
        // A null listener still makes the bar clickable on Android, so touches on the bar are
        // consumed there; only its web button reacts.
        topBar.findViewById(R.id.velnelia_web).setOnClickListener(this);

        loadingPanel = rootView.findViewById(R.id.loading_panel);
        loadingText = (TextView) loadingPanel.findViewById(R.id.progress_text);
        loadingSubText = (TextView) loadingPanel.findViewById(R.id.progress_text_sub);
        retryButton = (Button) loadingPanel.findViewById(R.id.btn_loading_retry);
        retryButton.setOnClickListener(this);
        // The panel starts hidden; the download messages or an empty list in refreshListView show
        // it.
        loadingPanel.setVisibility(View.GONE);

        headerView = inflater.inflate(R.layout.cloudalbum_main_header_layout, null, false);
        backupPanel = headerView.findViewById(R.id.photo_backup_layout);
        headerView.findViewById(R.id.cloud_manager_container).setOnClickListener(this);
        headerView.findViewById(R.id.upload_container).setOnClickListener(this);
        thumbnailView = (ImageView) headerView.findViewById(R.id.item_thumbnail);
        backupStatusView = (TextView) headerView.findViewById(R.id.photo_num_text);
        // The hint text view and the upload click target are the same view, so it also received
        // this fragment as click listener above.
        backupHintView = (TextView) headerView.findViewById(R.id.upload_container);
        uploadSpeedView = (TextView) headerView.findViewById(R.id.backup_speed_text);
        uploadExtraSpeedView = (TextView) headerView.findViewById(R.id.extra_speed_text);
        clearButton = (TextView) headerView.findViewById(R.id.backup_clear_button);
        clearButton.setOnClickListener(this);

        footerView = inflater.inflate(R.layout.album_footer_layout, null, false);
        selectedSummaryView = (TextView) footerView.findViewById(R.id.selected_summary_view);

        fileAdapter = new AlbumAdapter(getActivity());
        fileAdapter.setChangeListener(taskListener);
        fileAdapter.setListener(this);
        initListView();

        // 初始化加载库.so文件（即初始化上传数据）
        if (!LibraryLoader.isLibReady(getActivity().getApplicationContext())) {
            if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
                LibraryLoader.startDownload(getActivity().getApplicationContext(), this);
                getHandler().sendEmptyMessage(msgDownloadStart);
            } else {
                showToastText(getString(R.string.error_network_disable));
                getHandler().sendEmptyMessage(msgDownloadFailed);
            }
        } else {
            // Both libraries are loaded from their files before initUploadSession, the same order
            // the msgDownloadDone case uses after a download.
            WeiyunLiteGlobal.getInstance().getCommandManager().loadLibFromPath(LibraryLoader.getCommandLibFile(getActivity().getApplicationContext()).getAbsolutePath());
            WeiyunTransmissionGlobal.getInstance().getUploadManager().loadLibFromPath(LibraryLoader.getUploadLibFile(getActivity().getApplicationContext()).getAbsolutePath());
            initUploadSession();
        }

        return rootView;
    }

    /**
     * Starts the data session by building the callback bridge and the AlbumDataManager, binding
     * its album list to the adapter and registering this fragment as observer, which onDestroy
     * undoes. It then reads the thumbnail size, requests the first file list and queues a
     * transfer-count refresh one second later. It is reached from onCreateView or from the
     * msgDownloadDone case.
     */
    private void initUploadSession() {
        actionBridge = new FragmentDataCallback(this, this);
        fileListLoader = new AlbumDataManager(actionBridge);
        fileItems = fileListLoader.getAlbumList();
        fileListLoader.registerObserver(getActivity(), this);
        fileAdapter.setGroups(fileItems);
        fileAdapter.notifyDataSetChanged();
        thumbWidth = (int) getResources().getDimension(R.dimen.width_image_item_thumbnail);
        thumbHeight = (int) getResources().getDimension(R.dimen.height_list_item_photo_thummbnail);
        // The host grid flag goes on before the fetch; the msgListRefresh and msgListReload cases
        // turn it off again.
        setSyncEnabled(true);
        // 拉取相册文件列表
        fileListLoader.fetchFileList(FILE_SOURCE_ALBUM);
        getHandler().sendEmptyMessageDelayed(msgRefreshCounts, 1000);
    }

    /**
     * 延迟弹出空间引导
     */
    public void scheduleQzoneGuide() {
        // The handler case shows the guide only for the qzone backup source, and only once per
        // account.
        getHandler().sendEmptyMessageDelayed(msgShowQzoneGuide, 1500);
    }

    private void startBackupCheckTask() {
        // Once isBackupChecked is set, no new LoadPathsTask starts; updateBackupHint calls this on
        // every hint update.
        if (!isBackupChecked) {
            new LoadPathsTask(this).execute();
        }
    }

    /**
     * 通知宿主Activity切换显示状态
     *
     * @param enable 是否启用
     */
    public void setSyncEnabled(boolean enable) {
        // Does nothing when the fragment is detached or hosted by another activity, because
        // getHostActivity then returns null.
        if (getHostActivity() != null) {
            getHostActivity().setShowGrid(enable);
        }
    }

    @Override
    public void onPause() {
        // On pause the list is redrawn, a count refresh is queued after quickDelayMs and the
        // backup bar is reread from preferences.
        super.onPause();
        fileAdapter.notifyDataSetChanged();
        getHandler().sendEmptyMessageDelayed(msgRefreshCounts, quickDelayMs);
        refreshBackupStatus();
    }

    @Override
    public void onDestroyView() {
        // Detaches the list's header, listeners and adapter, so the dropped view hierarchy no
        // longer calls back into this fragment. It also clears the operator's listener and
        // dismisses any open backup sheet.
        super.onDestroyView();
        if (listView != null) {
            listView.setOverScrollHeader(null);
            listView.setOverScrollListener(null);
            listView.setOnScrollListener(null);
            listView.setAdapter(null);
        }
        if (fileOperator != null) {
            fileOperator.setListener(null);
        }
        OptionSheet dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A local copy is checked because fileListLoader stays null when the session never
        // started, for example after a failed library download.
        AlbumDataManager manager = fileListLoader;
        if (manager != null) {
            manager.unregisterObserver(getActivity(), this);
            manager.release(false);
        }
        fileListLoader = null;
        actionBridge = null;
        fileAdapter.setListener(null);
        fileAdapter.setChangeListener(null);
    }

    /**
     * 退出选择模式并启动同步线程
     */
    public void startSyncThread() {
        // Select mode on the host ends first; the remaining work is handed to
        // OpenPhotoPickerRunnable on a new thread.
        getHostActivity().exitSelectMode();
        new Thread(new OpenPhotoPickerRunnable(this)).start();
    }

    /***
     * 加载系统相册并展示控件
     */
    private void openPhotoPicker(ArrayList<String> filterPaths) {
        // Runs from the msgOpenPhotoList case, whose obj is the path list forwarded here as
        // velnelia_filter_data. The picker is started from the plugin's outer activity with
        // request code 2, multi-select and at most 100 items, and is given this plugin's
        // CloudAlbumActivity as the activity to return to.
        Intent intent = new Intent();
        intent.setClass(((BasePluginActivity) getActivity()).getOutActivity(), NewPhotoListActivity.class);
        intent.putExtra("enter_from", 28);
        intent.putExtra("PhotoConst.INIT_ACTIVITY_CLASS_NAME", CloudAlbumActivity.class.getName());
        intent.putExtra("PhotoConst.INIT_ACTIVITY_PACKAGE_NAME", "com.velnelia.plugin");
        intent.putExtra("PhotoConst.IS_CALL_IN_PLUGIN", true);
        intent.putExtra("PhotoConst.PLUGIN_APK", "VelneliaPlugin.apk");
        intent.putExtra("PhotoConst.PLUGIN_NAME", getString(R.string.velnelia_plugin_desc));
        intent.putExtra("PhotoConst.MY_UIN", getRuntime().getLoginAccount());
        intent.putExtra("PhotoConst.IS_SINGLE_MODE", false);
        intent.putExtra("PhotoConst.MAXUM_SELECTED_NUM", 100);
        intent.putExtra("velnelia_filter_data", filterPaths);
        intent.putExtra("ALBUM_NAME", ResUtils.getString(R.string.cloudalbum_album_name));
        intent.putExtra("PhotoConst.CURRENT_QUALITY_TYPE", 0);
        intent.putExtra("album_enter_directly", false);
        intent.putExtra("PhotoConst.PHOTOLIST_KEY_SHOW_MEDIA", 5);
        intent.addFlags(603979776);
        ((BasePluginActivity) getActivity()).getOutActivity().startActivityForResult(intent, 2);
    }

    /**
     * 开启刷新线程
     */
    public void startRefreshThread() {
        // msgRefreshPending leads here after the debounce in submitTransferList (250 ms) or
        // scheduleRefresh (500 ms); a count already in progress blocks a second thread.
        if (isFetching) return;
        new Thread(new CountUnBackupPhotosRunnable(this)).start();
    }

    public void startUploadWithPrompt() {
        if (!isNetworkAvailable()) return;

        // On Wi-Fi the backup starts at once; otherwise the traffic dialog appears with mode 0 and
        // no file list. uploadSelectedFiles uses the same dialog with mode 1 and
        // startDownloadWithPrompt with mode 2.
        if (NetworkUtils.isWifiAvailable(getActivity())) {
            startBackup(false);
        } else {
            showWifiDialog(null, 0);
        }
    }

    /**
     * 弹出非WiFi流量提示
     *
     * @param fileIds 待处理的文件
     * @param mode    操作模式
     */
    private void showWifiDialog(List<String> fileIds, int mode) {
        // The listener keeps the mode and file list, so the dialog's confirmation can resume
        // whichever action opened it.
        OperationConfirmListener operationConfirmListener = new OperationConfirmListener(this, mode, fileIds);
        getFragmentActivity().buildConfirmDialog(true,
                getString(R.string.album_wifi_upload_hint_title),
                true,
                getString(R.string.album_wifi_upload_hint_content),
                false,
                null, null, false, null, 
                getString(R.string.string_continue),
                getString(R.string.btn_cancel),
                operationConfirmListener);
    }

    /**
     * 从指定的路径上传
     *
     * @param filePaths 待上传的文件路径列表
     */
    final void uploadFiles(List<String> filePaths, boolean inApple) {
        // The submission runs off the UI thread in SubmitTransferListRunnable.
        new Thread(new SubmitTransferListRunnable(this, filePaths, inApple)).start();
    }

    public void startBackup(boolean inApple) {
        // Status and hint are hidden before the submission thread runs; the 110, 111 and
        // msgUpdateItemStatus cases show them again as tasks report.
        backupStatusView.setVisibility(View.INVISIBLE);
        backupHintView.setVisibility(View.INVISIBLE);
        getHostActivity().exitSelectMode();
        new Thread(new SubmitUnBackupPhotosRunnable(this, inApple)).start();
        backupService.loadBoostState();
    }

    /**
     * 提交待上传的文件列表
     *
     * @param items   文件列表
     */
    public void uploadSelectedFiles(List items, boolean inApple) {
        if (!isNetworkAvailable()) 
            return;

        // When inApple is true, the Wi-Fi check is skipped; in both direct paths uploadFiles
        // receives inApple as false.
        if (NetworkUtils.isWifiAvailable(getActivity()) || inApple) {
            uploadFiles(items, false);
        } else {
            showWifiDialog(items, 1);
        }
    }

    /**
     * 提交传输文件列表
     *
     * @param filePaths 待提交的文件路径
     * @param startNow  立即启动文件传输
     */
    public void submitTransferList(List<String> filePaths, boolean startNow) {
        // Returns quietly when the data session has not started.
        AlbumDataManager manager = fileListLoader;
        if (manager == null) {
            return;
        }
        // Only paths that survive filterExcludedPaths are queued; when none remain, nothing is
        // submitted.
        List<String> result = manager.filterExcludedPaths(filePaths);
        if (ListUtils.isEmpty(result)) 
            return;

        backupService.uploadFiles(result, null, startNow);
        backupService.loadBoostState();
        // Removing before sending means a burst of submissions produces a single refresh 250 ms
        // after the last one.
        getHandler().removeMessages(msgRefreshPending);
        getHandler().sendEmptyMessageDelayed(msgRefreshPending, 250);
    }

    @Override
    public AlbumManager createManager(Context context) {
        // Each manager gets a new AlbumManagerCallback bound to this fragment.
        return AlbumManager.create(context, new AlbumManagerCallback(this));
    }

    private void updateSelectionSummary() {
        // Skips the update when the fragment is not active, so the footer keeps its old text.
        if (!isActive()) 
            return;

        // Example: 3 photos and 2 videos give the prefix, the photo text for 3, a full-width comma
        // and the video text for 2; with 0 and 0 the prefix is dropped and the footer is blank.
        StringBuilder builder = new StringBuilder(getString(R.string.tray_content_text_prefix));
        if (photoSelectCount > 0 || videoSelectCount > 0) {
            if (photoSelectCount > 0) {
                builder.append(getFormattedString(R.string.photo_format, photoSelectCount));
            }
            if (videoSelectCount > 0) {
                if (photoSelectCount > 0) 
                    builder.append("，");

                builder.append(getFormattedString(R.string.video_format, videoSelectCount));
            }
        } else {
            builder.setLength(0);
            builder.append("");
        }
        selectedSummaryView.setText(builder.toString());
    }

    /**
     * 延迟请求重新拉取文件列表
     *
     * @param delay  延迟时间
     * @param update 使用哪一个消息
     */
    private void scheduleListFetch(long delay, boolean update) {
        // Each code is debounced on its own: a new request replaces only the pending message of
        // the same code, and the fetch runs after the given delay.
        if (update) {
            getHandler().removeMessages(msgFetchListB);
            getHandler().sendEmptyMessageDelayed(msgFetchListB, delay);
        } else {
            getHandler().removeMessages(msgFetchListA);
            getHandler().sendEmptyMessageDelayed(msgFetchListA, delay);
        }
    }

    @Override
    public void dispatchTaskMessage(Message message) {
        // Runs on the fragment handler and turns each known code into view updates. Afterwards
        // every message, including codes with no case here, is also passed to the superclass.
        switch (message.what) {
            // msgFetchListA and msgFetchListB are handled the same way. They are separate
            // only so that scheduleListFetch can cancel each one independently.
            case msgFetchListA:
            case msgFetchListB:
                setSyncEnabled(true);
                fileListLoader.fetchFileList(FILE_SOURCE_ALBUM);
                break;

            case msgListRefresh:
                // The list is redrawn without touching the loading panel, and the pull header
                // reports success.
                setSyncEnabled(false);
                setPullHeaderState(true);
                fileAdapter.notifyDataSetChanged();
                break;

            case msgListReload:
                // The pull header reports failure and obj is shown as toast text;
                // refreshListView(false) keeps the loading panel hidden even for an empty list.
                setSyncEnabled(false);
                setPullHeaderState(false);
                refreshListView(false);
                showToastText((String) message.obj);
                break;

            case msgRefreshUi:
                // refreshListView(true) shows the loading panel again if the list is still empty.
                dismissProgress();
                refreshListView(true);
                setPullHeaderState(true);
                break;

            case msgUploadResult:
                getHostActivity().exitSelectMode();
                // arg1 is 0 for success, as sendUploadResult encodes it; the obj text appears only
                // for failures whose reason in arg2 is 3.
                boolean success = message.arg1 == 0;
                if (message.arg2 == 3 && !success) {
                    showToastText((String) message.obj);
                }
                dismissProgress();
                refreshListView(true);
                setPullHeaderState(true);
                break;

            case msgOpenPhotoList:
                openPhotoPicker((ArrayList) message.obj);
                break;

            case msgRefreshCounts:
                updateTransferCounts();
                break;

            case msgUpdateItemStatus:
                updateItemView(message);
                break;

            case msgFinishTransfer:
                refreshBackupStatus();
                break;

            case msgRefreshPending:
                startRefreshThread();
                break;

            case msgHideTip:
                scheduleRefresh();
                break;

            case msgOverscrollBack:
                // The message is posted quickDelayMs after setPullHeaderState, so the header
                // springs back only if it is still visible by then.
                if (listView.isOverscrollHeadVisiable()) {
                    listView.springBackOverScrollHeaderView();
                }
                break;

            case msgLoadThumbnail:
                Drawable backDrawable = getResources().getDrawable(R.drawable.icon_velnelia_default);
                String thumbPath = (String) message.obj;
                // Loads the path's image at thumbWidth by thumbHeight, with the default icon as
                // placeholder.
                Drawable thumbDrawable = AlbumUtils.loadImageDrawable(getActivity(), backDrawable, thumbPath, thumbWidth, thumbHeight);
                thumbnailView.setImageDrawable(thumbDrawable);
                break;

            case msgShowQzoneGuide:
                String account = getRuntime().getAccount();
                String showed = PrefHelper.getValue(getActivity(), account, PREF_KEY_SHOW_QZONE_GUIDE);
                // The flag "1" is written before the dialog opens, so any later message for the
                // same account skips the guide.
                if (getHostActivity().backupSource.equals("source_from_qzone") && !"1".equals(showed)) {
                    LpReportInfo_pf00064.allReport(567, 4, 1);
                    PrefHelper.putValue(getActivity(), getRuntime().getAccount(), PREF_KEY_SHOW_QZONE_GUIDE, "1");
                    new QzoneGuideDialog(this).show();
                }
                break;

            case msgDownloadStart:
            case msgDownloadProgress:
            case msgDownloadFailed:
                updateDownloadView(message);
                break;

            case msgDownloadDone:
                // Uses the paths stored by onLibPathsReady. The libraries load before
                // initUploadSession, and then updateDownloadView swaps the loading panel for the
                // list.
                WeiyunLiteGlobal.getInstance().getCommandManager().loadLibFromPath(commandLibPath);
                WeiyunTransmissionGlobal.getInstance().getUploadManager().loadLibFromPath(uploadLibPath);
                initUploadSession();
                updateDownloadView(message);
                break;

            case 110: // 通知任务状态
                // Posted 300 ms after each task change; it shows or hides the transfer views
                // depending on whether backup is running.
                if (!backupService.isBackupRunning()) {
                    hideTransferViews();
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    backupStatusView.setVisibility(View.INVISIBLE);
                    showTransferViews();
                }
                break;

            case 111:
                // Carries the TaskBean posted by onTaskProgress and is ignored while backup is not
                // running.
                if (!backupService.isBackupRunning()) 
                    break;
                // Removing the remaining queued 111 messages drops updates still waiting, so a
                // burst of progress callbacks shows fewer speed changes.
                getHandler().removeMessages(message.what);
                final TaskBean task = (TaskBean) message.obj;
                // Without a task, the last known speed is shown while backup runs.
                if (task == null) {
                    if (backupService.isBackupRunning()) {
                        backupStatusView.setVisibility(View.INVISIBLE);
                        String speed = new StringBuilder().append(SizeFormatter.formatFileSize(lastSpeed)).append("/s").toString();
                        showTransferViews();
                        uploadSpeedView.setText(speed);
                    } else {
                        backupStatusView.setVisibility(View.VISIBLE);
                        hideTransferViews();
                    }
                    break;
                }

                backupStatusView.setVisibility(View.INVISIBLE);
                // Example: speeds 2048 then 0 show 2048 formatted per second both times, because
                // the zero is replaced by lastSpeed; before any positive speed arrives, the
                // default 1024 is shown.
                if (task.speed <= 0) {
                    task.speed = lastSpeed;
                } else {
                    lastSpeed = task.speed;
                }

                String speedText = new StringBuilder().append(SizeFormatter.formatFileSize(task.speed)).append("/s").toString();
                showTransferViews();
                uploadSpeedView.setText(speedText);
                // Extra speed appears as "(+size/s)" only when positive, and is cleared otherwise.
                if (task.exSpeed > 0) {
                    String speedExText = "(+" + SizeFormatter.formatFileSize(task.exSpeed) + "/s)";
                    uploadExtraSpeedView.setText(speedExText);
                } else {
                    uploadExtraSpeedView.setText("");
                }
                break;
            default:
                break;
        }
        super.dispatchTaskMessage(message);
    }

    /**
     * 设置下拉刷新头部状态
     *
     * @param success 刷新是否成功
     */
    public void setPullHeaderState(boolean success) {
        // Passes 0 on success and 1 otherwise, then schedules msgOverscrollBack after quickDelayMs
        // to spring the header back.
        if (success) {
            pullHeader.a(0);
        } else {
            pullHeader.a(1);
        }
        getHandler().sendEmptyMessageDelayed(msgOverscrollBack, quickDelayMs);
    }

    /***
     * 进入选择模式
     *
     */
    public boolean enterSelectMode() {
        // Acts only when the host has already entered select mode: old selections are cleared, the
        // adapter switches mode and the top bar hides. The return value tells whether anything
        // changed.
        if (getHostActivity() != null && getHostActivity().inSelectMode) {
            fileAdapter.clearSelection();
            fileAdapter.setSelectionMode(true);
            topBar.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * 退出选择模式
     */
    public boolean exitSelectMode() {
        // The mirror of enterSelectMode: it acts only after the host has left select mode and
        // restores the adapter and top bar.
        if (getHostActivity() != null && !getHostActivity().inSelectMode) {
            fileAdapter.setSelectionMode(false);
            topBar.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * 提供文件操作选择监听
     *
     * @param operation 文件操作类型
     */
    @Override
    public void onIndexChanged(int operation) {
        // Values 1, 2 and 3 go to loadByType unchanged; any other value is ignored.
        switch (operation) {
            case 1:
                loadByType(1);
                break;
            case 3:
                loadByType(3);
                break;
            case 2:
                loadByType(2);
                break;
            default:
                break;
        }
    }

    /**
     * 文件操作选择按钮点击监听实现
     *
     * @param operation 操作类型
     */
    public void loadByType(int operation) {
        // Network is checked first. Type 2 starts a download through the Wi-Fi prompt, and any
        // other type hands the selected items to the share controller, doing nothing when the
        // adapter is gone.
        if (!isNetworkAvailable()) {
            return;
        }
        switch (operation) {
            default:
                ShareMenuController operator = getFileOperator();
                List<FileItem> items = getSelectedItems();
                if (items != null) {
                    operator.setSelection(operation, items);
                    operator.execute();
                }
                break;
            case 2:
                startDownloadWithPrompt();
                break;
        }
    }

    /**
     * 标题栏点击监听处理
     */
    public void onTitleClicked() {
        // The first tap shows a hint and records the time; a tap within 2000 ms of that hint
        // scrolls to the top. Example: taps at 0, 1500 and 2600 ms give a toast, a scroll, then
        // another toast that restarts the window.
        long currentTime = System.currentTimeMillis();
        if (2000 >= (currentTime - lastToastTime)) {
            if (isActive()) {
                XListView listView = this.listView;
                if (listView != null) {
                    listView.setSelection(0);
                }
            }
        } else {
            showToastText(getString(R.string.tip_tray_text));
            lastToastTime = currentTime;
        }
    }

    /**
     * 获取文件操作控制器
     *
     * @return 文件操作控制器
     */
    public ShareMenuController getFileOperator() {
        // The controller from getInstance is rewired on every call with the current host, listener
        // and delete handler; onDestroyView clears the listener again.
        fileOperator = ShareMenuController.getInstance();
        fileOperator.setActivity(getHostActivity());
        fileOperator.setListener(this);
        fileOperator.setDeleteHandler(fileListLoader);
        return fileOperator;
    }

    public CloudAlbumActivity getHostActivity() {
        // Returns null when the fragment is detached or the activity is not CloudAlbumActivity.
        Activity activity = getActivity();
        if (activity != null && activity instanceof CloudAlbumActivity) {
            return ((CloudAlbumActivity) activity);
        }
        return null;
    }

    /**
     * 跳转到全局图片浏览器进行图片浏览
     *
     * @param item 网络图片文件信息
     */
    @Override
    public void onItemClicked(FileItem item) {
        // The HEIC check uses the file-name suffix, ignoring case.
        if (item.getFileName().toLowerCase().endsWith("heic")) {
            if (Build.VERSION.SDK_INT < 28) {
                // heic格式在Android P以下系统无法浏览
                getFragmentActivity()
                        .buildConfirmDialog(false,
                                getString(R.string.heic_image_hint_title),
                                true, getString(R.string.heic_image_hint_title),
                                false, null, null, false,
                                null,
                                getString(R.string.btn_ok),
                                getString(R.string.btn_cancel),
                                heicDialogListener);
                return;
            }
        }
        WeiYunFileInfo info = AlbumUtils.toVelneLiaFileInfo(item);
        ForwardFileInfo forwardFileInfo = new ForwardFileInfo();
        forwardFileInfo.d(2);
        forwardFileInfo.b(10003);
        forwardFileInfo.b(-1L);
        forwardFileInfo.d(item.getFileName());
        forwardFileInfo.c(item.getFileId());
        forwardFileInfo.c(1);
        forwardFileInfo.d(item.getFileSize());
        forwardFileInfo.a(info);
        Intent intent = new Intent();
        intent.putExtra("fileinfo", forwardFileInfo);

        // For media type 0 the browser also gets up to 500 neighbouring file infos from
        // BrowseDataCache, centred on the clicked item when possible.
        if (AlbumUtils.getMediaType(forwardFileInfo.d()) == 0) {
            ArrayList<FileItem> files = BrowseDataCache.getInstance().getFiles();
            ArrayList<WeiYunFileInfo> infos = BrowseDataCache.getInstance().getFileInfos();
            ArrayList<WeiYunFileInfo> selectedInfos = new ArrayList<>();
            if (infos.size() <= 500) {
                selectedInfos.addAll(infos);
            } else {
                // The index comes from the cached file list but slices the info list, so the two
                // lists are expected to line up position for position; an item not found gives -1
                // and falls into the first window.
                int index = files.indexOf(item);
                if (index < 250) {
                    selectedInfos.addAll(infos.subList(0, 500));
                } else if (index > infos.size() - 250 - 1) {
                    selectedInfos.addAll(infos.subList(infos.size() - 500, infos.size()));
                } else {
                    selectedInfos.addAll(infos.subList(index - 250, index + 250));
                }
            }

            intent.putParcelableArrayListExtra("local_velnelia_list", selectedInfos);
        }

        // The browser is opened through the plugin's outer activity class.
        intent.setClass(((BasePluginActivity) getActivity()).getOutActivity(), FileBrowserActivity.class);
        startActivity2(intent);
    }

    @Override
    public void onItemLongClicked(FileItem item) {
        // Long press works only outside select mode on an active fragment; it sets up the host's
        // operation bar and then toggles the item's selection.
        if (!getHostActivity().inSelectMode && isActive()) {
            getHostActivity().initOperationBar();
            fileAdapter.setSelected(item, !fileAdapter.isSelected(item), true);
        }
    }

    @Override
    public void onActionDone(int operation, boolean result) {
        // Any finished operation ends select mode, whatever its result.
        getHostActivity().exitSelectMode();
    }

    /***
     * @return 选中的item列表
     */
    public List<FileItem> getSelectedItems() {
        // Returns null when the adapter is missing; callers check for that.
        return fileAdapter != null ? fileAdapter.getSelectedItems() : null;
    }

    /**
     * 更新选中的item数量
     *
     * @param list 选中的item列表
     */
    private void updateSelectionCount(List<FileItem> list) {
        // The host's count updates only in select mode and with a non-null list.
        if (getHostActivity().inSelectMode && list != null) {
            int size = list.size();
            getHostActivity().setSelectedCount(size);
        }
    }

    /***
     * 刷新页面列表
     *
     * @param keepOld  列表为空时是否显示提示页
     */
    public synchronized void refreshListView(boolean keepOld) {
        // Shares this fragment's lock with refreshBackupStatus. An empty list with keepOld true
        // shows the loading panel and disables overscroll; otherwise the panel hides and
        // overscroll returns. Then the list, the host count and the footer are refreshed and any
        // progress is dismissed.
        boolean hasItems = fileItems.size() > 0;
        // The summary counts come from the cached file count, and the video count is always reset
        // to 0 here.
        photoSelectCount = fileListLoader.getCachedFileCount();
        videoSelectCount = 0;
        if (!hasItems && keepOld) {
            loadingPanel.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.INVISIBLE);
            loadingText.setText(getString(R.string.progress_loading_text));
            loadingSubText.setText(getString(R.string.progress_loading_first_text));
            loadingSubText.setVisibility(View.VISIBLE);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            loadingPanel.setVisibility(View.GONE);
            listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        }
        fileAdapter.notifyDataSetChanged();
        updateSelectionCount(fileAdapter.getSelectedItems());
        updateSelectionSummary();
        dismissProgress();
    }

    /**
     * 更新备份任务状态
     */
    public void updateTransferCounts() {
        WeiyunTransmissionGlobal.getInstance().getUploadManager();
        // Pending jobs are the upload counter's waiting, compressing, running and suspended jobs
        // plus JobStats' waiting, running and suspended ones; failed jobs from both are counted
        // apart.
        UploadJobCounter uploadJobCounter = UploadManager.getInstance().getJobsCounter();
        JobStats jobStats = JobStatsProvider.getInstance().getStats();
        transferJobCount = uploadJobCounter.wait + uploadJobCounter.compressing + uploadJobCounter.running
                + uploadJobCounter.suspend
                + jobStats.waiting + jobStats.running + jobStats.suspended;
        // 失败的任务数
        int failed = uploadJobCounter.failed + jobStats.failed;

        Activity activity = getActivity();
        if (activity instanceof CloudAlbumActivity) {
            // Example: 3 pending jobs give badge 3 with the flag false; 0 pending and 4 failed
            // give badge 4 with the flag true.
            boolean onlyFailed = transferJobCount == 0 && failed > 0;

            if (onlyFailed) {
                ((CloudAlbumActivity) activity).updateSelectedBadge(failed, true);
            } else {
                ((CloudAlbumActivity) activity).updateSelectedBadge(transferJobCount, onlyFailed);
            }
        }
        OptionSheet dialog = progressDialog;
        // While the sheet shows, item 1 (the second item added in showProgressDialog) tracks the
        // pending count or switches to the processing text.
        if (dialog != null && dialog.isShowing()) {
            if (transferJobCount > 0) {
                String dialogMsg = ResUtils.getString(R.string.cloudalbum_backup_thumb_wait)
                        + transferJobCount
                        + ")";
                progressDialog.updateItem(1, dialogMsg);
            } else {
                progressDialog.updateItem(1, ResUtils.getString(R.string.cloudalbum_processing));
            }
        }
    }

    /**
     * 刷新备份栏状态，加同步锁避免并发更新导致显示不一致
     */
    private synchronized void refreshBackupStatus() {
        // Shares this fragment's lock with refreshListView.
        Drawable defaultDrawable = getResources().getDrawable(R.drawable.icon_velnelia_default);
        // The first call only shows the loading text and resets the count; later calls read the
        // stored values.
        if (isFirstLoad) {
            unBackupPhotoCount = 0;
            backupStatusView.setText(ResUtils.getString(R.string.cloudalbum_backup_thumb_loading));
            backupHintView.setVisibility(View.INVISIBLE);
            isFirstLoad = false;
            return;
        }
        try {
            // A missing or non-numeric value throws NumberFormatException (Integer.valueOf does so
            // for null too), which leaves the count at 0.
            String numText = PrefHelper.getValue(getActivity(), getRuntime().getAccount(), PREF_KEY_UN_BACKUP_PHOTO_NUM);
            unBackupPhotoCount = Integer.valueOf(numText);
        } catch (NumberFormatException nfe) {
            unBackupPhotoCount = 0;
        }
        hideTransferViews();
        String pathText = PrefHelper.getValue(getActivity(), getRuntime().getAccount(), PREF_KEY_UN_BACKUP_PHOTO_PATH);
        // With no unbacked photos, the panel shows only when backup is enabled, together with the
        // hint.
        if (unBackupPhotoCount <= 0) {
            if (backupService.isBackupEnabled()) {
                backupPanel.setVisibility(View.VISIBLE);
                updateBackupHint();
            } else {
                backupPanel.setVisibility(View.GONE);
            }
            return;
        }
        backupPanel.setVisibility(View.VISIBLE);
        // With a positive count and backup disabled, the stored path's thumbnail and the count
        // text are shown; for example, a stored "12" gives "12" followed by the count suffix.
        if (backupService.isBackupEnabled()) {
            updateBackupHint();
        } else {
            backupStatusView.setVisibility(View.VISIBLE);
            backupHintView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(pathText)) {
                Drawable drawable = AlbumUtils.loadImageDrawable(getActivity(), defaultDrawable, pathText, thumbWidth, thumbHeight);
                thumbnailView.setImageDrawable(drawable);
            }
            backupStatusView.setText(unBackupPhotoCount + ResUtils.getString(R.string.cloudalbum_backup_count));
        }
    }

    /**
     * 更新提示信息
     */
    private void updateBackupHint() {
        // Checks in priority order: backup not running, then no network, then no Wi-Fi; when all
        // pass, the status line hides.
        backupHintView.setVisibility(View.INVISIBLE);
        backupStatusView.setVisibility(View.VISIBLE);
        startBackupCheckTask();
        if (!backupService.isBackupRunning()) {
            backupStatusView.setText(R.string.cloudalbum_backup_hint_closed);
        } else if (!NetworkUtils.isNetworkAvailable(getContext())) {
            backupStatusView.setText(R.string.cloudalbum_backup_hint_no_network_connection);
        } else if (!NetworkUtils.isWifiAvailable(getContext())) {
            backupStatusView.setText(R.string.cloudalbum_backup_hint_start_now);
        } else {
            backupStatusView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches the header, top-bar and loading-panel buttons.
        switch (view.getId()) {
            case R.id.cloud_manager_container:
                startSyncThread();
                break;
            case R.id.velnelia_web:
                openVelneliaWeb();
                break;
            case R.id.btn_loading_retry:
                if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
                    // Retry repeats the library download start; offline it only shows a toast and
                    // leaves the failure view in place.
                    LibraryLoader.startDownload(getActivity().getApplicationContext(), this);
                    getHandler().sendEmptyMessage(msgDownloadStart);
                } else {
                    showToastText(getString(R.string.error_network_disable));
                }
                break;
            case R.id.upload_container:
                LpReportInfo_pf00064.allReport(567, 2);
                startUploadWithPrompt();
                break;
            case R.id.backup_clear_button:
                // The button text is cleared before the queue is cleared; onTaskState sets it
                // again on the next state report.
                clearButton.setText("");
                backupService.clearQueue();
                break;
        }
    }

    /**
     * 打开微云WEB端服务
     */
    final void openVelneliaWeb() {
        // When the external client package is installed, its root activity opens in a new task;
        // otherwise the web page opens in the in-app browser.
        LpReportInfo_pf00064.allReport(567, 3);
        // With the Velnelia client installed, its root activity is opened in a new task. Otherwise
        // the web page opens in the in-app browser.
        if (PackageUtils.isAppInstalled(getActivity(), "com.qq.qcloud")) {
            // 如果安装了微云手机客户端
            Intent velneliaClientIntent = new Intent("OpenFromQQ");
            velneliaClientIntent.setClassName("com.qq.qcloud", "com.qq.qcloud.activity.VelneliaRootActivity");
            velneliaClientIntent.putExtra("big_brother_source_key", "biz_src_jc_xiaolv");
            velneliaClientIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getHostActivity().getOutActivity().startActivity(velneliaClientIntent);
        } else {
            // 未安装微云客户端时打开微云网页版
            String velneliaUrl = String.format("https://www.velnelia.com");
            Intent velneliaWebIntent = new Intent();
            velneliaWebIntent.setClass(BaseApplication.getContext(), QQBrowserActivity.class);
            velneliaWebIntent.putExtra("url", velneliaUrl);
            velneliaWebIntent.putExtra("big_brother_source_key", "biz_src_jc_xiaolv");
            getActivity().startActivity(velneliaWebIntent);
        }
    }

    @Override
    public void onTaskState(boolean canClearQueue, boolean isQueuing, long queueTime) {
        // When backup is not running, quick upload is turned off and the button text is left as it
        // is.
        if (!backupService.isBackupRunning()) {
            isQuickUploadEnabled = false;
            return;
        }
        boolean isVip = ((VelneliaRuntime) VelneliaRuntime.getRuntime()).isVelneliaVip();
        // Outcomes: clearable, not queuing and not VIP enables a clickable clear button; queuing
        // with a positive time for a non-VIP shows the countdown on a non-clickable button; every
        // other case only turns quick upload off.
        if (!canClearQueue || isQueuing || isVip) {
            if (isQueuing && queueTime > 0 && !isVip) {
                isQuickUploadEnabled = true;
                clearButton.setClickable(false);
                clearButton.setText(getFormattedString(R.string.cloudalbum_free_queue_time_count, String.valueOf(queueTime)));
            } else {
                isQuickUploadEnabled = false;
            }
        } else {
            isQuickUploadEnabled = true;
            clearButton.setClickable(true);
            clearButton.setText(ResUtils.getString(R.string.cloudalbum_currency_user_clear_queue_platform));
        }
    }

    @Override
    public void execute2() {
        // Debounced by 10 s; msgHideTip then calls scheduleRefresh, which leads through
        // msgRefreshPending to startRefreshThread.
        getHandler().removeMessages(msgHideTip);
        getHandler().sendEmptyMessageDelayed(msgHideTip, 10000);
    }

    /**
     * 根据任务状态做出相应回应
     *
     * @param task           上传任务
     * @param isImmediately  是否为即使上传
     */
    @Override
    public void onTaskChanged(final TaskBean task, boolean isImmediately) {
        // Every change queues a 110 status message after 300 ms, and earlier ones are not removed
        // first.
        getHandler().sendEmptyMessageDelayed(110, 300);
        // Immediate tasks and failed tasks also trigger a count refresh after 150 ms.
        if (isImmediately || task != null && TaskStatusUtil.isFailed(task.status)) {
            getHandler().sendEmptyMessageDelayed(msgRefreshCounts, 150);
        }
        if (isImmediately && task.taskType == TaskBean.UPLOAD_TASK) {
            sendItemStatus(task);
        }
        // 上传完成的任务每累计50个立即刷新列表，否则延迟2秒刷新
        if (task != null && task.taskType == TaskBean.UPLOAD_TASK && TaskStatusUtil.isSuccess(task.status)) {
            // Example: successes 1 to 49 each push back a 2-second list fetch; the 50th resets the
            // counter and fetches at once, replacing the pending request.
            completedTaskCount++;
            if (completedTaskCount == 50) {
                completedTaskCount = 0;
                scheduleListFetch(0, false);
            } else {
                scheduleListFetch(2000, false);
            }
        }
        if (task != null && ErrorCodes.needsVipPrompt(task.errorCode)) {
            // The dialog is opened through ShowErrorDialogRunnable posted to the UI thread.
            ThreadUtils.runOnUiThread(new ShowErrorDialogRunnable(this, task));
        }
    }

    /**
     * 弹出错误信息框
     *
     * @param errorCode 错误码
     */
    private void showErrorDialog(int errorCode) {
        // Shown only for error codes that need the VIP prompt, and only when the runtime reports
        // the app is not in the foreground.
        if (ErrorCodes.needsVipPrompt(errorCode) && !getRuntime().isAppOnForeground()) {
            String positiveText = getString(R.string.cloudalbum_yellow_vip_reopen_upload);
            String content = getString(R.string.cloudalbum_yellow_vip_wait);
            TaskConfirmListener taskConfirmListener = new TaskConfirmListener(this, errorCode);
            getFragmentActivity().showConfirmDialog(true,
                    getString(R.string.cloudalbum_coming_exclusive_line),
                    true, content, false, null, null, false,
                    null, positiveText, 
                    ResUtils.getString(R.string.cloudalbum_start_velnelia_font),
                    taskConfirmListener);
        }
    }

    @Override
    public void onTaskProgress(TaskBean bean) {
        // Only running upload tasks post a 111 message, delayed 500 ms.
        if (TaskStatusUtil.isRunning(bean.status) && bean.taskType == TaskBean.UPLOAD_TASK) {
            Message message = getHandler().obtainMessage();
            message.what = 111;
            message.obj = bean;
            getHandler().sendMessageDelayed(message, 500);
        }
    }

    /**
     * 发送上传项状态更新消息
     */
    private void sendItemStatus(TaskBean bean) {
        // The message goes out in every case. When nothing is pending, msgFinishTransfer is sent
        // first and arg1 stays 0, which no case in updateItemView handles beyond the thumbnail
        // update.
        Message message = Message.obtain();
        message.what = msgUpdateItemStatus;
        message.obj = bean;

        WeiyunTransmissionGlobal.getInstance().getUploadManager();
        UploadJobCounter uploadJobCounter = UploadManager.getInstance().getJobsCounter();
        int pausedNumber = uploadJobCounter.wait + uploadJobCounter.compressing + uploadJobCounter.running
                + uploadJobCounter.suspend;
        if (pausedNumber <= 0) {
            getHandler().sendEmptyMessage(msgFinishTransfer);
        } else {
            // Example: wait 2, suspend 3, running 0 gives 5 pending; suspend alone is not 5, but
            // wait plus suspend is, so arg1 becomes 1. Any compressing or running job gives 4, and
            // all suspended gives 8.
            if (uploadJobCounter.suspend == pausedNumber) {
                message.arg1 = 8;
            } else if ((uploadJobCounter.wait + uploadJobCounter.suspend) == pausedNumber) {
                message.arg1 = 1;
            } else {
                message.arg1 = 4;
            }
            // A Wi-Fi-blocked failure turns 4 into 1 but never overrides 8.
            if (message.arg1 != 8 && isWifiBlockedError(bean)) {
                message.arg1 = 1;
            }
        }
        getHandler().sendMessage(message);
    }

    private boolean isWifiBlockedError(TaskBean bean) {
        // True only for a failed task with one of these two error codes while Wi-Fi is
        // unavailable.
        boolean isBlockStatus = TaskStatusUtil.isFailed(bean.status)
                && (bean.errorCode == 1810003 || bean.errorCode == 1810004);
        return isBlockStatus && !NetworkUtils.isWifiAvailable(getContext());
    }

    @Override
    public void onListChanged() {
        // Each call queues its own delayed count refresh without removing earlier ones.
        getHandler().sendEmptyMessageDelayed(msgRefreshCounts, 500);
    }

    @Override
    public void onTaskRemoved() {
        getHandler().sendEmptyMessageDelayed(msgRefreshCounts, 500);
    }

    /**
     * 从微云下载图片
     */
    public void startDownloadWithPrompt() {
        if (NetworkUtils.isWifiAvailable(getActivity())) {
            startDownloadThread(false);
        } else {
            showWifiDialog(null, 2);
        }
    }

    /**
     * 下载图片Thread
     */
    public void startDownloadThread(boolean inApple) {
        // Returns when nothing is selected.
        if (ListUtils.isEmpty(getSelectedItems())) {
            return;
        }

        List<FileItem> results = fileListLoader.filterExcludedFiles(getSelectedItems());
        // Select mode ends before the filtered list is checked, so it also ends when no selected
        // file remains to download.
        getHostActivity().exitSelectMode();
        if (ListUtils.isEmpty(results)) {
            return;
        }
        new Thread(new QueueTransferTasksRunnable(this, results, inApple)).start();
        showToastRes(R.string.album_photo_download_tips);
    }


    /**
     * 触发刷新
     */
    final void scheduleRefresh() {
        // Debounced: a new call replaces the pending refresh, which runs 500 ms after the last
        // call.
        getHandler().removeMessages(msgRefreshPending);
        getHandler().sendEmptyMessageDelayed(msgRefreshPending, 500);
    }

    /**
     * 处理提交结果通知
     *
     * @param success 提交是否成功
     * @param reason  提交失败的原因
     * @param msg     提示信息
     */
    private void sendUploadResult(boolean success, int reason, String msg) {
        // Encodes the result for the msgUploadResult case: arg1 is 0 or 1 and arg2 carries the
        // reason.
        Message message = Message.obtain();
        message.what = msgUploadResult;
        message.obj = msg;
        // 成功为0, 失败为1
        message.arg1 = (!success ? 1 : 0);
        // 失败原因
        message.arg2 = reason;
        getHandler().sendMessage(message);
    }

    public void onLibPathsReady(String uploadLibPath, String commandLibPath) {
        // Both paths must be stored before msgDownloadDone is posted, because that case loads the
        // libraries from these fields.
        this.uploadLibPath = uploadLibPath;
        this.commandLibPath = commandLibPath;
        getHandler().sendEmptyMessage(msgDownloadDone);
        getHandler().sendEmptyMessageDelayed(711,500);
    }

    public void onDownloadProgress(long total, float progress) {
        // Example: total 1024 and progress 512 give 512 × 100 / 1024 = 50, sent as an Integer for
        // msgDownloadProgress.
        int intData = (int) (progress * 100.0f / total);
        postMessage(msgDownloadProgress, Integer.valueOf(intData));
    }

    public void onDownloadFailed(String error) {
        getHandler().sendEmptyMessage(msgDownloadFailed);
    }

    /**
     * 根据传入的消息更新库文件加载的进度展示页
     *
     * @param message 加载进度信息
     */
    private void updateDownloadView(Message message) {
        // Changes only the loading panel, the list and the top bar; the library loading for the
        // done case is handled in dispatchTaskMessage.
        switch (message.what) {
            case msgDownloadStart:
                loadingPanel.setVisibility(View.VISIBLE);
                loadingText.setText(getFormattedString(R.string.cloudalbum_main_std_loading_progress, 0));
                retryButton.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.INVISIBLE);
                topBar.setVisibility(View.INVISIBLE);
                break;

            case msgDownloadDone:
                loadingPanel.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.VISIBLE);
                break;

            case msgDownloadFailed:
                loadingPanel.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText(getString(R.string.progress_loading_exception_text));
                loadingSubText.setVisibility(View.GONE);
                listView.setVisibility(View.INVISIBLE);
                topBar.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                break;

            case msgDownloadProgress:
                // obj is the Integer percent, so 50 becomes "50%".
                String progress = String.valueOf(message.obj + "%");
                loadingText.setText(getFormattedString(R.string.cloudalbum_main_std_loading_progress, progress));
                break;
        }
    }

    /**
     * 点击返回时退出选择模式
     *
     * @param keyCode 按键码
     * @param event   按键事件详情
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK; the key is consumed only while the host is in
        // select mode, which it then leaves.
        if (keyCode != 4 || getHostActivity() == null || !getHostActivity().inSelectMode) {
            return false;
        } else {
            getHostActivity().exitSelectMode();
            return true;
        }
    }

    /**
     * 根据传入的消息更新Item的备份信息
     *
     * @param message 消息内容
     */
    private void updateItemView(Message message) {
        // The status text is cleared and the thumbnail switches to the task's local path before
        // arg1 (set by sendItemStatus) chooses the view state.
        backupStatusView.setText("");

        // 更新预览图
        TaskBean task = (TaskBean) message.obj;
        Drawable defaultDrawable = getResources().getDrawable(R.drawable.icon_velnelia_default);
        backupHintView.setVisibility(View.INVISIBLE);
        thumbnailView.setImageDrawable(AlbumUtils.loadImageDrawable(getActivity(), defaultDrawable, task.localPath, thumbWidth, thumbHeight));

        int statusType = message.arg1;
        switch (statusType) {
            case 1:
                backupStatusView.setVisibility(View.VISIBLE);
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    backupStatusView.setText(R.string.cloudalbum_backup_hint_no_network_connection);
                    hideTransferViews();
                } else if (isWifiBlockedError(task)) {
                    backupStatusView.setText(R.string.cloudalbum_backup_hint_start_now);
                    hideTransferViews();
                }
                // Example: a rapid upload of 10,000,000 bytes shows 2,000,000 bytes formatted per
                // second.
                if (TaskStatusUtil.isSuccess(task.status) && task.isRapidUpload) {
                    // 秒传时按文件大小的1/5显示速度
                    String speedText = new StringBuilder().append(SizeFormatter.formatFileSize(task.fileSize / 5L)).append("/s").toString();
                    backupStatusView.setVisibility(View.INVISIBLE);
                    uploadSpeedView.setText(speedText);
                    uploadExtraSpeedView.setText("");
                }
                break;

            case 8:
                backupStatusView.setVisibility(View.VISIBLE);
                backupStatusView.setText(R.string.cloudalbum_backup_hint_closed);
                hideTransferViews();
                break;

            case 4:
                backupStatusView.setVisibility(View.INVISIBLE);
                showTransferViews();
                break;
        }
    }

    /**
     * Hides and blanks every transfer widget, including the clear button.
     */
    private void hideTransferViews() {
        clearButton.setVisibility(View.INVISIBLE);
        uploadSpeedView.setVisibility(View.INVISIBLE);
        uploadExtraSpeedView.setVisibility(View.INVISIBLE);
        uploadSpeedView.setText("");
        uploadExtraSpeedView.setText("");
    }

    private void showTransferViews() {
        // The clear button appears only when onTaskState last enabled quick upload; the speed
        // views always appear.
        if (isQuickUploadEnabled) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }
        uploadSpeedView.setVisibility(View.VISIBLE);
        uploadExtraSpeedView.setVisibility(View.VISIBLE);
    }

    /**
     * 弹出备份详情选项框
     */
    public void showProgressDialog() {
        // Any open sheet is dismissed before a new one is built and stored in progressDialog.
        OptionSheet dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        progressDialog = (OptionSheet) OptionSheetHelper.create(getActivity(), null);
        progressDialog.setTitle(ResUtils.getString(R.string.cloudalbum_backup_hint_detail_title));
        progressDialog.addItem(ResUtils.getString(R.string.cloudalbum_backup_hint_detail_desc1));
        // The pending count shown here (for example 3) becomes item 1, which updateTransferCounts
        // later updates.
        if (transferJobCount > 0) {
            String dialogMsg = ResUtils.getString(R.string.cloudalbum_backup_hint_detail_waiting)
                    + transferJobCount
                    + ")";
            progressDialog.addItem(dialogMsg);
        } else {
            progressDialog.addItem(ResUtils.getString(R.string.cloudalbum_backup_hint_detail_desc2));
        }
        // A third item is added only for the qzone backup source.
        if (getHostActivity().backupSource.equals("source_from_qzone")) {
            progressDialog.addItem(ResUtils.getString(R.string.cloudalbum_backup_hint_detail_desc3));
        }
        progressDialog.setOnItemClickListener(new BackupSheetClickListener(this));
        progressDialog.show();
    }

    void showConfirmDialog() {
        // Asks for confirmation with OK and cancel; BackupConfirmListener handles the choice.
        BackupConfirmListener callback = new BackupConfirmListener(this);
        getFragmentActivity()
                .buildConfirmDialog(true,
                        getString(R.string.album_confirm_upload_title),
                        true,
                        getString(R.string.album_wifi_back_upload_hint_content),
                        false,
                        null, null, false, null, 
                        getString(R.string.btn_ok),
                        getString(R.string.btn_cancel),
                        callback);
    }

    /**
     * Returns 0 for null. Otherwise it starts at 5381 and multiplies by 33 per character before
     * adding it, since hash + (hash << 5) equals 33 × hash; for "a" this gives 5381 × 33 + 97 =
     * 177670. Int overflow wraps silently.
     */
    final int hashString(String text) {
        if (text != null) {
            int hash = 5381;

            for (int i = 0; i < text.length(); ++i) {
                hash += (hash << 5) + text.charAt(i);
            }

            // Masking clears the sign bit, so the result is never negative.
            return hash & Integer.MAX_VALUE;
        } else {
            return 0;
        }
    }
}
