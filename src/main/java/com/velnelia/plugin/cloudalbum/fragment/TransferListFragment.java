/*
 * Shows a list of upload and download tasks, lets the user pause, resume, retry, delete and clear
 * them, and shows quota dialogs. Work runs on a thread pool or on presenter callbacks, and results
 * come back as handler messages. handleTaskMessage handles them on the handler: 157 fills the
 * adapter, 158 reloads, 110 refreshes, 111 and 112 update progress, and 2 dismisses the progress
 * dialog. Clicks pass through a network check and an optional mobile-data dialog before reaching
 * the presenter. The needsRefresh flag links a retry to the quota dialog shown by a later
 * onTaskChanged.
 */
package com.velnelia.plugin.cloudalbum.fragment;

import com.velnelia.plugin.R;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mobileqq.qroute.QRoute;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomContextMenuDialog;
import com.tencent.mobileqq.utils.dialogutils.QQCustomMenu;
import com.tencent.mobileqq.weiyun.api.IWeiyunResponseHandler;
import com.tencent.util.Pair;
import com.tencent.weiyun.transmission.utils.thread.ThreadPool;
import com.tencent.weiyun.transmission.utils.thread.ThreadUtils;
import com.tencent.weiyun.utils.NetworkUtils;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.activity.TaskManageActivity;
import com.velnelia.plugin.cloudalbum.adapter.TransferListAdapter;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;
import com.velnelia.plugin.cloudalbum.constant.JobState;
import com.velnelia.plugin.cloudalbum.control.BackgroundJobListener;
import com.velnelia.plugin.cloudalbum.dialog.OnWyDialogClick;
import com.velnelia.plugin.cloudalbum.fragment.base.WyBaseFragment;
import com.velnelia.plugin.cloudalbum.presenter.TaskPresenter;
import com.velnelia.plugin.cloudalbum.presenter.TransferController;
import com.velnelia.plugin.utils.HardCodeUtil;
import com.velnelia.plugin.utils.OpenVipUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TransferListFragment extends WyBaseFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TransferListAdapter.OnHeaderActionClickListener, TransferController {

    /**
     * Passed to the presenter's batch calls (restart all, remove finished, suspend all). It holds
     * the fragment only weakly and reports back through handler messages 2 and 3.
     */
    BackgroundJobImpl jobListener;

    private ListView listView;
    private TransferListAdapter adapter;
    private TextView emptyTitle;
    private TextView emptyHint;
    private Button emptyActionButton;
    /**
     * Shown only when the adapter has no rows. updateEmptyView decides this after each list load.
     */
    private View emptyView;

    /**
     * Set by the retry paths and onTaskError and cleared by showErrorDialog, so a quota error
     * shows the dialog once each time the flag is set. onTaskChanged reads it and then posts
     * the dialog to the UI thread, so it may be read off the UI thread.
     */
    volatile boolean needsRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because onCreateView attaches the adapter to the list
        // and starts the first load.
        jobListener = new BackgroundJobImpl(this);
        adapter = new TransferListAdapter(getFragmentActivity(), this);
        adapter.setOnHeaderActionClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.transfer_list_fragment,container,false);
        emptyView = view.findViewById(R.id.empty_view);
        emptyTitle = (TextView) view.findViewById(R.id.empty_title);
        emptyHint = (TextView) view.findViewById(R.id.empty_subtitle);
        emptyActionButton = (Button) view.findViewById(R.id.empty_button);
        // Stays hidden until the first list arrives, so it does not flash before the background
        // load ends.
        emptyView.setVisibility(View.INVISIBLE);
        listView = (ListView)view.findViewById(R.id.transfer_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        loadTransferList();
        return view;
    }

    @Override
    public TaskPresenter createTaskPresenter(Context context) {
        // This policy accepts every task, so the presenter filters nothing out for this list.
        return TaskPresenter.create(context, new TaskPresenter.TaskCheckPolicy() {
            @Override
            public boolean accept(TaskBean task) {
                return true;
            }
        });
    }

    // Collects the task list off the UI thread and posts it back as message 157.
    private void loadTransferList()
    {
        ((VelneliaRuntime) VelneliaRuntime.getRuntime()).getThreadPool().submit(new ThreadPool.Job<Object>()
        {
            @Override
            public Object run(ThreadPool.JobContext jobCtx)
            {
                Pair<List<TaskBean>, Boolean> pair = collectTaskPair();
                postMessage(157, pair);
                return null;
            }

        });
    }

    /**
     * Runs on a pool thread from loadTransferList. It refreshes the presenter first, then puts
     * uploads ahead of downloads in one list. The merged list and the finished list go to
     * buildDisplayList, whose pair becomes message 157's payload.
     */
    final Pair<List<TaskBean>, Boolean> collectTaskPair()
    {
        taskPresenter.refreshTasks();
        List<TaskBean> tasks = new ArrayList<>();
        tasks.addAll(taskPresenter.getUploadTaskList());
        tasks.addAll(taskPresenter.getDownloadTaskList());
        List<TaskBean> finished = taskPresenter.getFinishedTaskList();
        return taskPresenter.buildDisplayList(tasks, finished);
    }

    /**
     * Hides the empty view when rows exist. Otherwise it picks the text by tier, checking super
     * VIP first, then VIP, then everyone else. Only the last tier sees the action button. The
     * click listener is set in every empty case, but the button is hidden for both VIP tiers.
     */
    private void updateEmptyView()
    {
        if (adapter.getCount() > 0)
        {
            emptyView.setVisibility(View.INVISIBLE);
        }
        else
        {
            if (getAppRuntime().isVelneliaSuperVip())
            {
                emptyTitle.setText(R.string.transfer_empty_title_supervip);
                emptyHint.setText(getStringById(R.string.transfer_empty_hint_supervip));
                emptyHint.setVisibility(View.VISIBLE);
                emptyActionButton.setVisibility(View.GONE);
            }
            else if (getAppRuntime().isVelneliaVip())
            {
                emptyTitle.setText(R.string.transfer_empty_title_vip);
                emptyHint.setText(getStringById(R.string.transfer_empty_hint_vip));
                emptyHint.setVisibility(View.VISIBLE);
                emptyActionButton.setVisibility(View.GONE);
            }
            else
            {
                emptyTitle.setText(R.string.transfer_empty_title);
                emptyHint.setVisibility(View.GONE);
                emptyActionButton.setVisibility(View.VISIBLE);
                emptyActionButton.setText(HardCodeUtil.getString(R.string.transfer_empty_become_vip));
            }
            emptyView.setVisibility(View.VISIBLE);
            emptyTitle.setTextColor(getResources().getColor(R.color.transfer_empty_title_text));
            emptyActionButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    OpenVipUtils.openVip(getActivity(), "jhan_wdwj");
                }
            });
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the adapter's processors when the fragment is destroyed.
        adapter.clearProcessors();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions outside the adapter's range.
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        TaskBean task = adapter.getTask(position);
        // taskType 1 goes to handleDownloadClick, and every other type goes to handleUploadClick.
        if (task.taskType == 1) {
            handleDownloadClick(task);
        } else {
            handleUploadClick(task);
        }
    }

    /**
     * Gates run in order. A done task is ignored. A failed task is ignored unless its errorCode is
     * 1810003 or 1810004. Nothing happens without a network. Off Wi-Fi, a confirmation dialog with
     * action 1 is shown. For example, a failed task with code 1810003 on Wi-Fi reaches
     * applyTaskState with allowMobile false.
     */
    private void handleDownloadClick(TaskBean task) {
        if (JobState.isDone(task.status)) {
            return;
        }
        if (JobState.isFailed(task.status) && task.errorCode != 1810003 &&
                task.errorCode != 1810004) {
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        if (!NetworkUtils.isWifiAvailable(getActivity())) {
            confirmNetworkAction(task, 1);
        } else {
            applyTaskState(task, false);
        }
    }

    @Override
    public void onTaskChanged(TaskBean task, boolean isCreated) {
        if (isCreated) {
            // Both messages are delayed 300 ms. The 158 handler removes any other pending 158, so
            // a burst of created tasks ends in one reload.
            getHandler().sendEmptyMessageDelayed(158, 300);
        } else {
            getHandler().sendEmptyMessageDelayed(110, 300);
        }
        // Both conditions must hold, so a quota error with the flag unset shows nothing.
        if (needsRefresh && taskPresenter.isQuotaError(task.errorCode)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog(task.errorCode);
                }
            });
        }
    }

    @Override
    public void onTaskAdded() {
        // A much longer 3000 ms delay than onTaskChanged's 300 ms before the same reload message.
        getHandler().sendEmptyMessageDelayed(158, 3000);
    }

    @Override
    public void onTaskProgress(TaskBean taskBean) {
        // taskType 0 maps to 112, and every other type, including 1, maps to 111. When one of
        // these fires, handleTaskMessage drops every still-queued message with the same code,
        // whatever task it carries. So within the 500 ms window only the first queued update of
        // each code reaches the adapter.
        Message msg = getHandler().obtainMessage();
        if (taskBean.taskType == 1) {
            msg.what = 111;
        } else if (taskBean.taskType == 0) {
            msg.what = 112;
        } else {
            msg.what = 111;
        }
        msg.obj = taskBean;
        getHandler().sendMessageDelayed(msg, 500);
    }

    /**
     * Uses the same gates as handleDownloadClick, but the dialog carries action 2 and the direct
     * path calls applyTaskAction.
     */
    private void handleUploadClick(TaskBean task) {
        if (JobState.isDone(task.status)) {
            return;
        }
        if (JobState.isFailed(task.status) && task.errorCode != 1810003 &&
                task.errorCode != 1810004) {
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        if (!NetworkUtils.isWifiAvailable(getActivity())) {
            confirmNetworkAction(task, 2);
        } else {
            applyTaskAction(task, false);
        }
    }

    /**
     * Uses the presenter's upload-job calls. A running task is suspended, and a failed or paused
     * task is restarted. A suspended task is also restarted, after onTaskError. Any other status
     * does nothing.
     */
    private void applyTaskState(TaskBean task, boolean allowMobile) {
        int status = task.status;
        long taskId = task.id;
        if (JobState.isRunning(status)) {
            taskPresenter.suspendUploadJob(taskId);
        } else if (JobState.isFailed(status)) {
            taskPresenter.restartUploadJob(taskId, allowMobile);
        } else if (JobState.isPaused(status)) {
            taskPresenter.restartUploadJob(taskId, allowMobile);
        } else if (JobState.isSuspended(status)) {
            // Called before the restart so that a quota error sets needsRefresh and the next
            // onTaskChanged shows the dialog.
            onTaskError(1, task.errorCode);
            taskPresenter.restartUploadJob(taskId, allowMobile);
        }
    }

    /**
     * Branches on raw status values. Statuses 6, 8 and 1 restart the download job, and status 4
     * suspends it. Any other status does nothing.
     */
    final void applyTaskAction(TaskBean task, boolean allowMobile)
    {
        int status = task.status;
        long taskId = task.id;
        if (status == 6) {
            taskPresenter.restartDownloadJob(taskId, allowMobile);
        } else if (status == 8) {
            taskPresenter.restartDownloadJob(taskId, allowMobile);
        } else if (status == 4) {
            taskPresenter.suspendDownloadJob(taskId);
        } else if (status == 1) {
            taskPresenter.restartDownloadJob(taskId, allowMobile);
        }
    }

    /**
     * Confirming reruns the method chosen by action with allowMobile true. Cancelling leaves the
     * task as it was.
     */
    private void confirmNetworkAction(TaskBean task, final int action)
    {
        getFragmentActivity().createAndShowDialog(true,
                getStringById(R.string.dialog_notice_title), true, getStringById(R.string.mobile_data_message), false,
                null, null, false, null, getStringById(R.string.dialog_continue), getStringById(R.string.dialog_cancel),
                new OnWyDialogClick() {
                    @Override
                    public boolean onClick(boolean isConfirm) {
                        if (isConfirm) {
                            // action 1 selects applyTaskState and 2 selects applyTaskAction; any
                            // other value does nothing.
                            if (action != 1) {
                                if (action == 2) {
                                    applyTaskAction(task, true);
                                }
                            } else {
                                applyTaskState(task, true);
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * Confirming restarts all tasks with allowMobile true. Cancelling does nothing.
     */
    public void showRetryDialog() {
        getFragmentActivity().createAndShowDialog(true,
                getStringById(R.string.dialog_notice_title), true, getStringById(R.string.mobile_data_message), false,
                null, null, false, null, getStringById(R.string.dialog_continue), getStringById(R.string.dialog_cancel),
                new OnWyDialogClick() {
                    @Override
                    public boolean onClick(boolean isConfirm) {
                        if (isConfirm) {
                            taskPresenter.restartAllTasks(jobListener, true);
                        }
                        return false;
                    }
                });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns false for an out-of-range position or a null task, so the long press is not
        // consumed.
        if (position < 0 || position >= adapter.getCount()) {
            return false;
        }
        TaskBean task = adapter.getTask(position);
        if (task == null) {
            return false;
        }
        // Returns true so the long press is consumed and no item click follows.
        showActionDialog(new OnDialogActionClickListener(this, task));
        return true;
    }

    /**
     * Confirming calls onActionClicked(2). That method ignores its argument and branches on the
     * task's type.
     */
    private void showActionDialog(final OnDialogActionClickListener listener) {
        getFragmentActivity().createAndShowDialog(true,
                getStringById(R.string.delete_task_title), false, getStringById(R.string.delete_task_message),
                false, null, null, false, null, null, null,
                new OnWyDialogClick() {
                    @Override
                    public boolean onClick(boolean isConfirm) {
                        if (isConfirm) {
                            listener.onActionClicked(2);
                        }
                        return false;
                    }
                });
    }

    /**
     * The checkbox state is read from the activity's dialog only when the user confirms, and is
     * passed straight to clearTasks.
     */
    public void showClearDialog()
    {
        getFragmentActivity().createAndShowDialog(true, getStringById(R.string.delete_records_title),
                false, null, false, null, null, true, getStringById(R.string.also_delete_local_files), null,
                null, new OnWyDialogClick() {
                    @Override
                    public boolean onClick(boolean isConfirm) {
                        if (isConfirm) {
                            clearTasks(getFragmentActivity().dialog.getCheckBoxState());
                        }
                        return false;
                    }
                });
    }

    /**
     * allowMobile is passed unchanged to removeFinishedTasksAsync.
     */
    private void clearTasks(boolean allowMobile) {
        // The progress indicator is hidden when jobListener.onStart posts message 2.
        showProgressDialog(R.string.deleting, false);
        taskPresenter.removeFinishedTasksAsync(jobListener, allowMobile);
    }

    public void retryAllTasks() {
        // checkNetwork gates this the same way it gates single-task clicks.
        if (!checkNetwork()) {
            return;
        }
        if (!NetworkUtils.isWifiAvailable(getActivity())) {
            showRetryDialog();
        } else {
            taskPresenter.restartAllTasks(jobListener, false);
        }
    }

    @Override
    public boolean isPaused() {
        return taskPresenter.isPaused();
    }

    @Override
    public boolean isFinished() {
        return taskPresenter.isUploading();
    }

    /**
     * Only sets the flag, and only when network is 1 and the code is a quota error. Clearing is
     * left to showErrorDialog.
     */
    public void onTaskError(int network, int errorCode) {
        if (network == 1 && taskPresenter.isQuotaError(errorCode)) {
            needsRefresh = true;
        }
    }

    /**
     * The space-over check runs first and chooses text by tier. The flow-over check runs after it
     * and applies only to users who are not super VIP, so for a code matching both it overwrites
     * the text. For example, a VIP user with such a code gets flow_over_vip. If neither check
     * matches, toShow stays false and no dialog appears.
     */
    private void showErrorDialog(final int errorCode) {
        boolean empty = getAppRuntime().isVelneliaSuperVip();
        boolean hasError = getAppRuntime().isVelneliaVip();
        // Cleared before any check, so the flag resets even when no dialog ends up shown.
        needsRefresh = false;
        String text = "";
        String btnText = getStringById(R.string.become_vip);
        boolean toShow = false;
        if (((IWeiyunResponseHandler) QRoute.api(IWeiyunResponseHandler.class)).isSpaceOverErrorCode(errorCode)) {
            if (empty) {
                text = getStringById(R.string.space_full_supervip);
                btnText = getStringById(R.string.get_more_space);
                toShow = true;
            } else if (hasError) {
                text = getStringById(R.string.space_full_vip);
                btnText = getStringById(R.string.upgrade_vip);
                toShow = true;
            } else {
                text = getStringById(R.string.space_full_novip);
                btnText = getStringById(R.string.become_vip);
                toShow = true;
            }
        }
        if (((IWeiyunResponseHandler) QRoute.api(IWeiyunResponseHandler.class)).isFlowOverErrorCode(errorCode) && !empty) {
            if (hasError) {
                text = getStringById(R.string.flow_over_vip);
                btnText = getStringById(R.string.upgrade_vip);
                toShow = true;
            } else {
                text = getStringById(R.string.flow_over_novip);
                btnText = getStringById(R.string.become_vip);
                toShow = true;
            }
        }
        // The listener checks the same error code again at click time. For space-over, a super VIP
        // user goes to the storage upgrade and others go to the VIP page. For flow-over, only
        // users who are not super VIP go to the VIP page.
        OnWyDialogClick listener = new OnWyDialogClick() {
            @Override
            public boolean onClick(boolean checked) {
                if (checked) {
                    if (((IWeiyunResponseHandler) QRoute.api(IWeiyunResponseHandler.class)).isSpaceOverErrorCode(errorCode)) {
                        if (empty) {
                            OpenVipUtils.openStorageUpgrade(getActivity(), "qq_an_wyshouxian");
                        } else {
                            OpenVipUtils.openVip(getActivity(), "qq_an_wyshouxian");
                        }
                    } else if (((IWeiyunResponseHandler) QRoute.api(IWeiyunResponseHandler.class)).isFlowOverErrorCode(errorCode) && !empty) {
                        OpenVipUtils.openVip(getActivity(), "qq_an_wyshouxian");
                    }
                }
                return false;
            }
        };
        if (toShow) {
            getFragmentActivity().showDialog(true, getStringById(R.string.dialog_notice_title),
                    true, text, false, null, null, false, null, btnText,
                    HardCodeUtil.getString(R.string.sheet_cancel), listener);
        }
    }

    @Override
    public void onClearClick(TaskBean header) {
        if (header.itemType == 1) {
            if (JobState.isDone(header.status)) {
                showClearDialog();
            } else if (!taskPresenter.isPaused()) {
                if (taskPresenter.canAddTask() && taskPresenter.hasSpaceOrFlowError()) {
                    needsRefresh = true;
                }
                retryAllTasks();
            } else {
                taskPresenter.suspendAllAsync(jobListener);
            }
        }
    }

    @Override
    public void onRetryClick(TaskBean header) {
        // Calls accelerate on the presenter and does not look at the header.
        taskPresenter.accelerate();
    }

    /**
     * The checkbox state becomes the first argument of removeDownloadTask. The second argument is
     * true in both branches.
     */
    private void showDeleteDialog(final TaskBean task) {
        getFragmentActivity().createAndShowDialog(true,
                getStringById(R.string.delete_records_title), false, null, false, null,
                null, true, getStringById(R.string.also_delete_local_files), null, null,
                new OnWyDialogClick() {
                    @Override
                    public boolean onClick(boolean isConfirm) {
                        if (isConfirm) {
                            if (getFragmentActivity().dialog.getCheckBoxState()) {
                                taskPresenter.removeDownloadTask(true, true, task);
                            } else {
                                taskPresenter.removeDownloadTask(false, true, task);
                            }
                        }
                        return false;
                    }
                });
    }

    @Override
    protected void handleTaskMessage(Message msg)
    {
        switch (msg.what)
        {
            // Redraws the rows and shows the activity's action only while failed tasks exist.
            case 110:
            {
                adapter.notifyDataSetChanged();
                TaskManageActivity activity = getTaskActivity();
                if (activity != null && !activity.isFinishing())
                {
                    activity.setActionVisible(taskPresenter.getFailedCount() > 0);
                }
            }
            break;
            case 111:
            case 112:
            {
                // Drops the queued duplicates described in onTaskProgress before applying this
                // message's task.
                getHandler().removeMessages(msg.what);
                TaskBean task = (TaskBean) msg.obj;
                adapter.updateProgress(task);
            }
            break;
            case 157:
                handleTaskList(msg);
                break;
            case 158:
                // Drops other pending reloads, so several queued 158 messages end in one load.
                getHandler().removeMessages(158);
                loadTransferList();
                break;
            // Posted by jobListener.onStart and dismisses the progress dialog that clearTasks
            // showed.
            case 2:
                dismissProgressDialog();
                break;
            default:
                break;
        }
        // Every message, including ones handled above and 3 from onFinish, is passed on to
        // the base class.
        super.handleTaskMessage(msg);
    }

    private void handleTaskList(Message msg)
    {
        // Removes any stale list results still queued, so an older list cannot overwrite this one.
        getHandler().removeMessages(157);
        @SuppressWarnings("unchecked")
        Pair<List<TaskBean>, Boolean> pair = (Pair<List<TaskBean>, Boolean>)msg.obj;
        // The adapter must be filled before updateEmptyView, because that method reads
        // adapter.getCount.
        adapter.updateTasks(pair.first, pair.second);
        TaskManageActivity activity = getTaskActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.setActionVisible(taskPresenter.getFailedCount() > 0);
        }
        updateEmptyView();
        // Dismisses the progress dialog here too, so it closes once a list arrives.
        dismissProgressDialog();
    }

    @Override
    public void onProgressChanged(boolean inDownload, boolean fromCache, long speed) {
        adapter.setTransferState(inDownload, fromCache, speed);
    }

    public void showMoreMenu() {
        QQCustomMenu menu = new QQCustomMenu();
        // Both entries need failed tasks. The ids 14 and 21 are the values the click listener
        // switches on.
        if (taskPresenter.getFailedCount() > 0) {
            menu.a(14, getStringById(R.string.retry_all_failed));
        }
        if (taskPresenter.getFailedCount() > 0) {
            menu.a(21, getStringById(R.string.remove_all_failed));
        }
        QQCustomContextMenuDialog dialog = DialogUtil.a(getActivity(), menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choice 14 arms needsRefresh when a space or flow error exists, then retries all.
                // Choice 21 removes every failed task. Any other choice does nothing.
                if (which != 14) {
                    if (which == 21) {
                        taskPresenter.removeAllFailedAsync();
                    }
                } else {
                    if (taskPresenter.hasSpaceOrFlowError()) {
                        needsRefresh = true;
                    }
                    retryAllTasks();
                }
            }
        });
        // The dialog can be null, so it is shown only when one was built.
        if (dialog != null) {
            dialog.setTitle(null);
            dialog.show();
        }
    }

    /**
     * Returns null when the host is not a TaskManageActivity. Callers also check isFinishing
     * before using it.
     */
    private TaskManageActivity getTaskActivity()
    {
        Activity activity = getActivity();
        if (activity instanceof TaskManageActivity)
        {
            return (TaskManageActivity)activity;
        }
        return null;
    }



    /**
     * Holds the fragment through a WeakReference, so a running background job does not keep it
     * reachable. onStart posts 2 and onFinish posts 3. Both do nothing once the fragment is
     * collected or isDestroyed.
     */
    static class BackgroundJobImpl implements BackgroundJobListener
    {
        public final WeakReference<TransferListFragment> fragmentRef;

        public BackgroundJobImpl(TransferListFragment fragment)
        {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onStart()
        {
            TransferListFragment fragment = fragmentRef.get();
            if (fragment != null && !fragment.isDestroyed())
            {
                fragment.getHandler().sendEmptyMessage(2);
            }
        }

        @Override
        public void onFinish()
        {
            TransferListFragment fragment = fragmentRef.get();
            if (fragment != null && !fragment.isDestroyed())
            {
                fragment.getHandler().sendEmptyMessage(3);
            }
        }

    }


    /**
     * Declares no methods. OnDialogActionClickListener implements it.
     */
    public interface OnActionClickedListener
    {
    }


    /**
     * Keeps the task strongly and the fragment weakly. When clicked, a taskType 1 task is removed
     * directly as an upload task, and any other type opens showDeleteDialog.
     */
    static class OnDialogActionClickListener implements OnActionClickedListener
    {
        private TaskBean taskBean;
        private WeakReference<TransferListFragment> fragmentRef;

        public OnDialogActionClickListener(TransferListFragment fragment, TaskBean taskBean)
        {
            fragmentRef = new WeakReference<TransferListFragment>(fragment);
            this.taskBean = taskBean;
        }

        public void onActionClicked(int type)
        {
            TransferListFragment fragment = fragmentRef.get();
            // Does nothing if the fragment was already collected.
            if (fragment != null)
            {
                if (taskBean.taskType == 1)
                {
                    fragment.taskPresenter.removeUploadTask(taskBean, true);
                }
                else
                {
                    fragment.showDeleteDialog(taskBean);
                }
            }
        }

    }

}
