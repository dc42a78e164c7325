/*
 * Shows upload and download tasks in a list and turns taps, long presses, header actions and
 * manager callbacks into task operations. Loading runs off the UI thread: loadTasks submits
 * LoadTasksJob, which posts message 157, and dispatchTaskMessage then fills the adapter and the
 * empty view. Manager callbacks only post delayed handler messages, and handling a reload or
 * progress message drops queued ones of the same kind. Off Wi-Fi, starting tasks goes through a
 * confirm dialog whose listener repeats the action with the fallback flag true.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.util.Pair;
import com.tencent.weiyun.transmission.utils.thread.ThreadUtils;
import com.tencent.weiyun.utils.NetworkUtils;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.activity.TaskManageActivity;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;
import com.velnelia.plugin.cloudalbum.fragment.ShowErrorPromptRunnable;

import java.util.ArrayList;
import java.util.List;

public class TaskListFragment extends BaseTaskFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TaskActionListener, NetworkStateProvider {
    private Button confirmButton;
    private ListView listView;
    private TextView emptyTitleView;
    private TaskListAdapter adapter;
    /**
     * Passed to bulk manager operations, so their onPrepare and onFinish come back as handler
     * messages 2 and 3.
     */
    WeakLifecycleListener adapterListener;
    /**
     * Set by onTaskError, onRetry and DialogActionListener; onTaskChanged reads it to decide on
     * the error prompt, and showTransferDialog clears it.
     */
    volatile boolean pendingRefresh;
    private View emptyView;
    private TextView emptyHintView;

    /**
     * Static way in to the private showTransferDialog; type is passed through as the error code.
     */
    public static void showPrompt(TaskListFragment fragment, int type) {
        fragment.showTransferDialog(type);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        adapterListener = new WeakLifecycleListener(this);
        adapter = new TaskListAdapter(getFragmentActivity(), this);
        adapter.setActionListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(2131497038, group, false);
        emptyView = view.findViewById(2131303393);
        emptyTitleView = (TextView) view.findViewById(2131303610);
        emptyHintView = (TextView) view.findViewById(2131310000);
        confirmButton = (Button) view.findViewById(2131298085);
        emptyView.setVisibility(View.INVISIBLE);
        listView = (ListView) view.findViewById(2131303603);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Loading starts only after the views exist, because handleTaskList touches them when
        // message 157 arrives.
        loadTasks();
        return view;
    }

    @Override
    public TaskManager createManager(Context context) {
        return TaskManager.create(context, new AcceptAllFilter(this));
    }

    /**
     * Rerun on each message 158, so task additions and list changes trigger full reloads.
     */
    private void loadTasks() {
        ((VelneliaRuntime) VelneliaRuntime.getRuntime()).getWorkThreadPool().submit(new LoadTasksJob(this));
    }

    /**
     * Runs on the worker thread from LoadTasksJob. After reloading the manager it puts uploading
     * tasks ahead of downloading ones and hands both to buildTaskList with the finished list; the
     * returned Pair of list and flag goes to the adapter in handleTaskList.
     */
    final Pair<List<TaskBean>, Boolean> queryTasks() {
        manager.reloadTasks();
        List<TaskBean> tasks = new ArrayList<>();
        tasks.addAll(manager.getUploadingList());
        tasks.addAll(manager.getDownloadingList());
        List<TaskBean> finished = manager.getFinishedList();
        return manager.buildTaskList(tasks, finished);
    }

    /**
     * With no items, the text depends on membership: super VIP is checked first, so a user for
     * whom both checks hold gets the super VIP text. Only non-members see the button, though its
     * listener is set in every case.
     */
    private void updateEmptyView() {
        if (adapter.getCount() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            if (getRuntime().isVelneliaSuperVip()) {
                emptyTitleView.setText(2131654485);
                emptyHintView.setText(getString2(2131654373));
                emptyHintView.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
            } else if (getRuntime().isVelneliaVip()) {
                emptyTitleView.setText(2131654486);
                emptyHintView.setText(getString2(2131654374));
                emptyHintView.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
            } else {
                emptyTitleView.setText(2131654376);
                emptyHintView.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText(AppResources.getString3(2131649258));
            }

            emptyView.setVisibility(View.VISIBLE);
            emptyTitleView.setTextColor(this.getResources().getColor(2131101454));
            confirmButton.setOnClickListener(new OpenVelneliaClickListener(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.clearProgressBinders();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0 && position < adapter.getCount()) {
            TaskBean bean = adapter.getTask(position);
            // Upload items go through startDownload to performTaskAction and the manager's upload
            // calls; other items go through startUpload to controlTask and its download calls.
            if (bean.taskType == TaskBean.UPLOAD_TASK) {
                startDownload(bean);
            } else {
                startUpload(bean);
            }
        }
    }

    /**
     * Gates in order: finished tasks are ignored, as are suspended ones unless their error code is
     * 1810003 or 1810004; nothing happens when isNetworkAvailable is false; off Wi-Fi the user
     * confirms first with type 1.
     */
    private void startDownload(TaskBean bean) {
        if (TaskStatusUtil.isFinished(bean.status)) {
            return;
        }
        if (TaskStatusUtil.isSuspended(bean.status) && bean.errorCode != 1810003 && bean.errorCode != 1810004) {
            return;
        }
        if (!isNetworkAvailable()) {
            return;
        }
        if (!NetworkUtils.isWifiAvailable(getActivity())) {
            confirmTaskAction(bean, 1);
            return;
        }
        performTaskAction(bean, false);
    }

    /**
     * Posts a 300 ms delayed message: 158 reloads the whole list when a task was added,
     * msgTaskChanged only redraws. A retryable error while pendingRefresh is set posts
     * ShowErrorPromptRunnable to the UI thread.
     */
    @Override
    public void onTaskChanged(TaskBean bean, boolean added) {
        if (added) {
            getHandler().sendEmptyMessageDelayed(158, 300);
        } else {
            getHandler().sendEmptyMessageDelayed(msgTaskChanged, 300);
        }
        if (pendingRefresh && manager.isRetryableError(bean.errorCode)) {
            ThreadUtils.runOnUiThread(new ShowErrorPromptRunnable(this, bean));
        }
    }

    /**
     * The reload waits 3000 ms; a 158 from onTaskChanged that is handled first removes this queued
     * one.
     */
    @Override
    public void onListChanged() {
        getHandler().sendEmptyMessageDelayed(158, 3000);
    }

    /**
     * Uploads and unknown types use msgTaskProgress, downloads msgDownloadProgress, each delayed
     * 500 ms. When one is handled, queued messages with the same what are removed, so of a burst
     * only the earliest bean reaches the adapter.
     */
    @Override
    public void onTaskProgress(TaskBean bean) {
        Message message = getHandler().obtainMessage();
        if (bean.taskType == TaskBean.UPLOAD_TASK) {
            message.what = msgTaskProgress;
        } else if (bean.taskType == TaskBean.DOWNLOAD_TASK) {
            message.what = msgDownloadProgress;
        } else {
            message.what = msgTaskProgress;
        }
        message.obj = bean;
        getHandler().sendMessageDelayed(message, 500);
    }

    /**
     * Same gates as startDownload, but the prompt uses type 2 and the direct path is controlTask.
     */
    private void startUpload(TaskBean bean) {
        if (TaskStatusUtil.isFinished(bean.status)) {
            return;
        }
        if (TaskStatusUtil.isSuspended(bean.status) && bean.errorCode != 1810003 && bean.errorCode != 1810004) {
            return;
        }
        if (!isNetworkAvailable()) {
            return;
        }
        if (!NetworkUtils.isWifiAvailable(getActivity())) {
            confirmTaskAction(bean, 2);
            return;
        }
        controlTask(bean, false);
    }

    /**
     * Running tasks are suspended; suspended, paused or failed ones restart with isFallback passed
     * through, and other statuses do nothing. A failed task first goes through onTaskError, which
     * may set pendingRefresh.
     */
    void performTaskAction(TaskBean bean, boolean isFallback) {
        int status = bean.status;
        long id = bean.id;
        if (TaskStatusUtil.isRunning(status)) {
            manager.suspendUpload(id);
        } else if (TaskStatusUtil.isSuspended(status)) {
            manager.restartUpload(id, isFallback);
        } else if (TaskStatusUtil.isPaused(status)) {
            manager.restartUpload(id, isFallback);
        } else if (TaskStatusUtil.isFailed(status)) {
            onTaskError(1, bean.errorCode);
            manager.restartUpload(id, isFallback);
        }
    }

    /**
     * Keyed on raw status values: 4 suspends, while 6, 8 and 1 restart with isFallback passed
     * through; any other status does nothing.
     */
    final void controlTask(TaskBean bean, boolean isFallback) {
        int status = bean.status;
        long id = bean.id;
        if (status == 6) {
            manager.restartDownload(id, isFallback);
        } else if (status == 8) {
            manager.restartDownload(id, isFallback);
        } else if (status == 4) {
            manager.suspendDownload(id);
        } else if (status == 1) {
            manager.restartDownload(id, isFallback);
        }
    }

    /**
     * Same dialog as showDownloadConfirm apart from the listener; type tells RetryConfirmListener
     * which path to rerun.
     */
    private void confirmTaskAction(TaskBean bean, int type) {
        RetryConfirmListener listener = new RetryConfirmListener(this, type, bean);
        getFragmentActivity().buildConfirmDialog(true, getString2(2131633005),
                true, getString2(2131655012),
                false, null,
                null, false,
                null, getString2(2131627287),
                getString2(2131625035), listener);
    }

    public void showDownloadConfirm() {
        DownloadConfirmListener listener = new DownloadConfirmListener(this);
        getFragmentActivity().buildConfirmDialog(true, getString2(2131633005),
                true, getString2(2131655012),
                false, null,
                null, false,
                null, getString2(2131627287),
                getString2(2131625035), listener);
    }

    /**
     * Returns true only when the delete dialog is shown, so other long presses are not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean handled = false;
        if (position >= 0 && position < adapter.getCount()) {
            TaskBean bean = adapter.getTask(position);
            if (bean == null) {
                return false;
            }
            showDeleteDialog(new TaskActionHolder(this, bean));
            handled = true;
        }
        return handled;
    }

    private void showDeleteDialog(TaskActionHolder holder) {
        ItemActionConfirmListener callback = new ItemActionConfirmListener(this, holder);
        getFragmentActivity().buildConfirmDialog(true, getString2(2131652882),
                false, getString2(2131625931),
                false, null,
                null, false,
                null, null,
                null, callback);
    }

    /**
     * The dialog carries a checkbox whose state ClearFinishedConfirmListener passes to clearTasks
     * as clearFiles.
     */
    public void showClearDialog() {
        ClearFinishedConfirmListener callback = new ClearFinishedConfirmListener(this);
        getFragmentActivity().buildConfirmDialog(true, getString2(2131625255),
                false, null,
                false, null,
                null, true,
                getString2(2131625257), null,
                null, callback);
    }

    /**
     * The progress state ends in dismissProgress, which runs on message 2 (posted by
     * adapterListener's onPrepare) and after each list load.
     */
    final void clearTasks(boolean clearFiles) {
        setProgressState(2131625959, false);
        manager.clearFinishedAsync(adapterListener, clearFiles);
    }

    public void startAllTasks() {
        if (!isNetworkAvailable()) {
            return;
        }
        if (!NetworkUtils.isWifiAvailable(getActivity())) {
            showDownloadConfirm();
        } else {
            manager.restartAllTasks(adapterListener, false);
        }
    }

    /**
     * Both NetworkStateProvider answers come straight from the manager: this one from
     * updateSuspendedState, isNetworkConnected from canSuspendAll.
     */
    @Override
    public boolean canUseMobileData() {
        return manager.updateSuspendedState();
    }

    @Override
    public boolean isNetworkConnected() {
        return manager.canSuspendAll();
    }

    /**
     * Only an upload task with a retryable code sets the flag; this method never clears it.
     */
    public void onTaskError(int taskType, int errorCode) {
        if (taskType == TaskBean.UPLOAD_TASK && manager.isRetryableError(errorCode)) {
            pendingRefresh = true;
        }
    }

    /**
     * Clears pendingRefresh first. Text is chosen by error class and membership; for a code that
     * passes both checks, the VIP-limit text overwrites the limit text unless the user is super
     * VIP. A code of neither class shows nothing.
     */
    private void showTransferDialog(int errorCode) {
        String buttonText = getString2(2131629244);
        String message = "";
        boolean showDialog = false;

        pendingRefresh = false;
        boolean hasVip = getRuntime().isVelneliaVip();
        boolean hasSuperVip = getRuntime().isVelneliaSuperVip();

        if (TransferLimitUtil.isLimitError(errorCode)) {
            showDialog = true;
            if (hasSuperVip) {
                buttonText = getString2(2131625015);
                message = getString2(2131626604);
            } else if (hasVip) {
                buttonText = getString2(2131629238);
                message = getString2(2131626605);
            } else {
                buttonText = getString2(2131629244);
                message = getString2(2131626603);
            }
        }

        // this limit does not apply to super VIP users
        if (TransferLimitUtil.isVipLimitError(errorCode) && !hasSuperVip) {
            showDialog = true;
            if (hasVip) {
                buttonText = getString2(2131629238);
                message = getString2(2131626602);
            } else {
                buttonText = getString2(2131629244);
                message = getString2(2131626601);
            }
        }

        WifiPromptListener callback = new WifiPromptListener(this, errorCode, hasSuperVip);
        if (showDialog) {
            getFragmentActivity().showConfirmDialog(true, getString2(2131633005),
                    true, message,
                    false, null,
                    null, false,
                    null, buttonText,
                    AppResources.getString3(2131649261), callback);
        }
    }

    /**
     * Only header items act. A finished header offers clearing; otherwise updateSuspendedState
     * picks the branch: false starts all tasks, first setting pendingRefresh when allTasksFailed
     * and hasFailedWithError both hold, and true suspends all asynchronously.
     */
    @Override
    public void onRetry(TaskBean bean) {
        if (bean.itemType == TaskBean.TYPE_HEADER) {
            if (TaskStatusUtil.isFinished(bean.status)) {
                showClearDialog();
            } else if (!manager.updateSuspendedState()) {
                if (manager.allTasksFailed() && manager.hasFailedWithError()) {
                    pendingRefresh = true;
                }
                startAllTasks();
            } else {
                manager.suspendAllAsync(adapterListener);
            }
        }
    }

    @Override
    public void onCancel(TaskBean bean) {
        manager.trySpeedBoost();
    }

    /**
     * Same checkbox dialog as showClearDialog, but DeleteConfirmListener removes only this task.
     */
    final void showDeleteSingle(TaskBean bean) {
        DeleteConfirmListener callback = new DeleteConfirmListener(this, bean);
        getFragmentActivity().buildConfirmDialog(true, getString2(2131625255),
                false, null,
                false, null,
                null, true,
                getString2(2131625257), null,
                null, callback);
    }

    /**
     * Message 2 dismisses progress, 157 installs a loaded list, 158 drops queued reloads and
     * starts a new load, msgTaskChanged redraws and sets the activity's loading indicator from the
     * failed count, and progress messages update one item. Every message is then passed to the
     * superclass.
     */
    @Override
    protected void dispatchTaskMessage(Message msg) {
        int what = msg.what;
        if (what != 2) {
            if (what != 157) {
                if (what != 158) {
                    switch (what) {
                        case msgTaskChanged:
                            adapter.notifyDataSetChanged();
                            TaskManageActivity activity = getTaskManageActivity();
                            if (activity != null && !activity.isFinishing()) {
                                activity.setLoadingVisible(manager.getFailedCount() > 0);
                            }
                            break;
                        case msgTaskProgress:
                        case msgDownloadProgress:
                            getHandler().removeMessages(msg.what);
                            TaskBean bean = (TaskBean) msg.obj;
                            adapter.updateProgress(bean);
                            break;
                        default:
                            break;
                    }
                } else {
                    getHandler().removeMessages(158);
                    loadTasks();
                }
            } else {
                handleTaskList(msg);
            }
        } else {
            dismissProgress();
        }
        super.dispatchTaskMessage(msg);
    }

    // the message carries the loaded task list and its flag as a Pair
    private void handleTaskList(Message msg) {
        // Drops any 157 still queued on this handler, so only the list handled first is applied.
        getHandler().removeMessages(157);
        Pair obj = (Pair) msg.obj;
        adapter.setTasks((List) obj.first, ((Boolean) obj.second).booleanValue());
        TaskManageActivity activity = getTaskManageActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.setLoadingVisible(manager.getFailedCount() > 0);
        }
        // Runs after setTasks, so the empty check sees the new count.
        updateEmptyView();
        dismissProgress();
    }

    @Override
    public void onTaskState(boolean isPaused, boolean hasPending, long totalSize) {
        adapter.setUploadState(isPaused, hasPending, totalSize);
    }

    /**
     * Both items depend on the same failed-count check, so the sheet has both ids 14 and 21 or
     * neither; it is shown only if ActionSheetHelper returns one.
     */
    public void showMoreMenu() {
        ActionSheetBuilder builder = new ActionSheetBuilder();
        if (manager.getFailedCount() > 0) {
            builder.addItem(14, getString2(2131652924));
        }
        if (manager.getFailedCount() > 0) {
            builder.addItem(21, getString2(2131625908));
        }
        ActionSheet sheet = ActionSheetHelper.create(getActivity(), builder, new DialogActionListener(this));
        if (sheet != null) {
            sheet.setTitle(null);
            sheet.show();
        }
    }

    /**
     * Returns null after detach, when activity is null, or under another activity type; callers
     * also skip a finishing activity.
     */
    private TaskManageActivity getTaskManageActivity() {
        Activity activity = getActivity();
        if (activity instanceof TaskManageActivity) {
            return (TaskManageActivity) activity;
        }
        return null;
    }
}
