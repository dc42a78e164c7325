/*
 * Backs a list of upload and download tasks with three row kinds: in-progress task rows, finished
 * task rows and summary rows. getView inflates a row for its type only when no recycled view is
 * passed, then binds it. Task rows keep their views and a ProgressBinder in a TaskViewHolder, and
 * each newly created task row registers its binder in a list that updateProgress searches by
 * expected task id. Summary rows wire their retry and cancel buttons to the external
 * TaskActionListener through small click listeners. setTasks and setUploadState replace the data
 * or the upload flags and refresh the list.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.weiyun.utils.NetworkUtils;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.activity.BaseFragmentActivity;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;
import com.velnelia.plugin.cloudalbum.constant.ImageSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表适配器
 */
public class TaskListAdapter extends BaseAdapter
{
    /**
     * Shown in the paused text of summary rows; set by setUploadState.
     */
    long pendingBytes;
    /**
     * Read by the retry and cancel click listeners at the moment of a click, so setActionListener
     * must be called before summary rows are clicked.
     */
    TaskActionListener actionListener;
    /**
     * Together with paused and the network state, decides whether non-VIP summary rows show the
     * cancel button.
     */
    boolean canCancel;
    boolean paused;
    private BaseFragmentActivity activity;
    private LayoutInflater inflater;
    /**
     * One binder for each task view ever created; the list grows with every inflated task row
     * until clearProgressBinders empties it.
     */
    private List<ProgressBinder> progressBinders;
    /**
     * For VIP users who can use mobile data, makes summary rows show the mobile-data upload text.
     */
    private boolean wifiOnlyMode;
    private List<TaskBean> tasks;
    private AccountStateHelper accountState;


    public TaskListAdapter(BaseFragmentActivity activity, AccountStateHelper stateHelper) {
        this.inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.progressBinders = new ArrayList<>();
        this.accountState = stateHelper;
        this.tasks = new ArrayList<>();
    }

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list are
     * not seen until setTasks is called again.
     */
    public void setTasks(List<TaskBean> tasks, boolean wifiOnly) {
        this.wifiOnlyMode = wifiOnly;
        this.tasks.clear();
        this.tasks.addAll(tasks);
        notifyDataSetChanged();
    }

    public void setUploadState(boolean isUnlimited, boolean isPaused, long pendingBytes) {
        this.canCancel = isUnlimited;
        this.paused = isPaused;
        this.pendingBytes = pendingBytes;
        notifyDataSetChanged();
    }

    public void setActionListener(TaskActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Must cover the three values getItemViewType returns, 0 to 2, so the list recycles a view
     * only into a row of the same kind and the holder casts in the bind methods match.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return getTask(position);
    }

    public TaskBean getTask(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The task id doubles as the stable item id.
        return tasks.get(position).id;
    }

    /**
     * 获取视图类型
     */
    @Override
    public int getItemViewType(int position) {
        // Item type 0 is a task row, split into 1 when its status counts as finished and 0
        // otherwise; any other item type becomes a summary row, type 2.
        TaskBean bean = getTask(position);
        int itemType = bean.itemType;

        if (0 == itemType) {
            int status = bean.status;
            if (TaskStatusUtil.isFinished(status)) {
                return 1;
            }

            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Only a missing view is inflated; a recycled one keeps its holder and is simply rebound.
        if (view == null) {
            view = newView(position);
        }

        bindView(position, view, parent);
        return view;
    }

    /**
     * Both task kinds share one layout and holder, so a recycled row can switch between
     * in-progress and finished binding.
     */
    private View newView(int position) {
        View view = null;

        int itemType = getItemViewType(position);

        switch (itemType) {
            case 0:
            case 1:
                view = createTaskView();
                break;

            case 2:
                view = createSummaryView();
                break;

            default:
                break;
        }

        return view;
    }

    /**
     * 创建一个新的摘要项视图
     */
    public View createSummaryView() {
        View view = null;
        view = inflater.inflate(R.layout.cloudalbum_taskmgr_summary, null);

        SummaryViewHolder holder = new SummaryViewHolder();
        holder.titleText = ((TextView) view.findViewById(R.id.textview_title));
        // The retry button is held as the action text, the cancel button as the hint text, and the
        // status view as the count text.
        holder.actionText = ((TextView) view.findViewById(R.id.btn_all_retry));
        holder.actionText.setVisibility(View.VISIBLE);
        holder.countText = (TextView) view.findViewById(R.id.tv_status);
        holder.hintText = (TextView) view.findViewById(R.id.btn_all_cancel);
        view.setTag(holder);

        return view;
    }

    /**
     * 创建一个新的任务项视图
     */
    private View createTaskView() {
        View view = inflater.inflate(R.layout.cloudalbum_taskmgr_list_item, null);

        TaskViewHolder holder = new TaskViewHolder();
        holder.nameText = (TextView) view.findViewById(R.id.text_name);

        holder.thumbnail = ((ImageView) view.findViewById(R.id.iv_icon));
        holder.statusText = (TextView) view.findViewById(R.id.text_status);
        holder.statusIcon = (ImageView) view.findViewById(R.id.iv_status);

        holder.sizeText = (TextView) view.findViewById(R.id.tv_size);
        holder.pathText = (TextView) view.findViewById(R.id.tv_path);

        holder.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        holder.actionIcon = (ImageView) view.findViewById(R.id.iv_action);
        holder.extraLayout = (RelativeLayout) view.findViewById(R.id.rl_extra);

        // Each new task view gets its own binder registered with the adapter, so updateProgress
        // can reach it later, also after the view is rebound to another task.
        holder.progressBinder = new ProgressBinder();
        progressBinders.add(holder.progressBinder);
        view.setTag(holder);

        return view;
    }

    /**
     * 绑定数据到视图上
     */
    public void bindView(int position, View view, ViewGroup parent) {
        int itemType = getItemViewType(position);

        switch (itemType) {
            case 0:
            case 1:
                bindTaskView(view, position);
                break;

            case 2:
                bindSummaryView(position, view);
                break;

            default:
                break;
        }

    }

    /**
     * 绑定任务项视图
     */
    private void bindTaskView(View view, int position) {
        // Finished rows show where the file went, in-progress rows show status and progress; the
        // thumbnail is bound for both.
        TaskBean bean = getTask(position);
        int itemType = getItemViewType(position);
        TaskViewHolder holder = (TaskViewHolder) view.getTag();
        // The parent folder is computed for every task but only the finished download rows show
        // it.
        String localPath = PathUtils.getParentPath(bean.localPath);
        holder.taskId = bean.id;
        holder.nameText.setText(bean.taskName);

        switch (itemType) {
            case 0:
                bindByType(bean.taskType, holder, bean);
                break;

            case 1:
                bindLocation(bean.taskType, holder, localPath, bean);
                break;

            default:
                break;
        }

        bindThumbnail(bean.taskType, bean, holder);
    }

    /**
     * 绑定摘要视图
     */
    public void bindSummaryView(int position, View view) {
        SummaryViewHolder holder = (SummaryViewHolder) view.getTag();
        TaskBean taskBean = getTask(position);
        holder.actionText.setVisibility(View.VISIBLE);
        // New listeners are created on each bind so a recycled summary row always acts on the task
        // it currently shows.
        holder.actionText.setOnClickListener(new RetryClickListener(this, taskBean));
        holder.hintText.setOnClickListener(new CancelClickListener(this, taskBean));

        final int status = taskBean.status;

        // Status 5 shows a fixed title and action text and hides both the count and the hint. Any
        // other status puts the ongoing-and-failed count into the title, so a count of 3 formats
        // the failed-title string with 3.
        switch (status) {
            case 5:
                holder.titleText.setText(activity
                        .getString(R.string.cloudalbum_taskmgr_summary_all_max_title));
                holder.actionText.setText(activity
                        .getString(R.string.cloudalbum_taskmgr_summary_all_max_action_text));

                holder.countText.setVisibility(View.INVISIBLE);
                holder.hintText.setVisibility(View.INVISIBLE);
                break;

            default:
                holder.titleText.setText(activity.getString(
                        R.string.cloudalbum_taskmgr_summary_all_failed_title,
                        Integer.valueOf(taskBean.ongoingAndFailedCount)));

                // The action text depends only on whether mobile data may be used.
                if (!accountState.canUseMobileData()) {
                    holder.actionText
                            .setText(activity
                                    .getString(R.string.cloudalbum_taskmgr_summary_copy_link_btn_text));
                } else {
                    holder.actionText
                            .setText(activity.getString(R.string.cloudalbum_taskmgr_summary_all_failed_all_retry));
                }

                VelneliaRuntime wyContext = (VelneliaRuntime) VelneliaRuntime.getRuntime();
                // In the VIP branch the count and hint views change only when mobile data is
                // usable and wifi-only mode is on; otherwise they keep whatever visibility the
                // recycled view last had.
                if (wyContext.isVelneliaVip()) {
                    if (accountState.canUseMobileData() && wifiOnlyMode) {
                        holder.countText
                                .setText(activity
                                        .getString(R.string.cloudalbum_taskmgr_summary_mobile_data_upload_text));
                        holder.countText.setVisibility(View.VISIBLE);
                        holder.hintText.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // For non-VIP users the cancel hint shows only when cancelling is allowed,
                    // uploads are not paused and the network is connected.
                    if (canCancel && !paused && accountState.isNetworkConnected()) {
                        holder.hintText.setVisibility(View.VISIBLE);

                    } else {
                        holder.hintText.setVisibility(View.INVISIBLE);
                    }

                    // Paused while connected overrides the check above: the hint is hidden and the
                    // pending byte count is shown as plain decimal text, so 1048576 prints as
                    // 1048576.
                    if (paused && accountState.isNetworkConnected()) {
                        holder.hintText.setVisibility(View.INVISIBLE);
                        holder.countText.setVisibility(View.VISIBLE);
                        holder.countText.setText(activity.getString(
                                R.string.cloudalbum_taskmgr_summary_mobile_data_paused_text,
                                String.valueOf(pendingBytes)));
                    } else {
                        holder.countText.setVisibility(View.INVISIBLE);
                    }
                }
        }
    }

    /**
     * Upload tasks are routed to bindDownloadStatus and download tasks to bindUploadStatus; any
     * other task type leaves the status views as the recycled row had them.
     */
    private void bindByType(int taskType, TaskViewHolder holder, TaskBean bean) {
        if (taskType == TaskBean.UPLOAD_TASK) {
            bindDownloadStatus(holder, bean);
        } else if (taskType == TaskBean.DOWNLOAD_TASK) {
            bindUploadStatus(holder, bean);
        }
    }

    /**
     * Points the row's binder at this task with the progress bar and size text and no extra speed
     * text, so updateProgress can drive the row, then sets the status views from the task status.
     */
    private void bindUploadStatus(TaskViewHolder holder, TaskBean bean) {
        holder.extraLayout.setVisibility(View.VISIBLE);
        holder.progressBinder.setProgressBar(holder.progressBar);
        holder.progressBinder.setSpeedText(holder.sizeText);
        holder.progressBinder.setExtraSpeedText(null);
        holder.progressBinder.setExpectedTaskId(bean.id);
        holder.statusIcon.setImageResource(R.drawable.cloudalbum_taskmgr_upload_icon_nor);

        int status = bean.status;

        // 根据不同状态设置相应的状态栏
        switch (status) {
            case 5:
                showErrorStatus(holder,
                        activity.getString(R.string.cloudalbum_taskmgr_item_state_limited), R.color.cloudalbum_text_red,
                        R.drawable.cloudalbum_taskmgr_limit_icon_nor);
                break;

            // Of all the statuses here, only status 4 keeps the progress bar and size text
            // visible, and it hides the path text.
            case 4:
                holder.statusText.setTextColor(activity.getResources().getColor(
                        R.color.cloudalbum_text_gray));
                holder.statusText.setText(activity
                        .getString(R.string.cloudalbum_taskmgr_item_state_uploading));

                holder.actionIcon.setImageResource(R.drawable.cloudalbum_taskmgr_cancel_btn_icon_nor);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.pathText.setVisibility(View.GONE);
                break;

            case 6:
            {
                // getErrorText falls back to a default string when the task carries no message.
                String errorMsg = getErrorText(bean);
                showErrorStatus(holder, errorMsg, R.color.cloudalbum_text_orange,
                        R.drawable.cloudalbum_taskmgr_error_icon_nor);
            }
                break;

            case 8:
            {
                showErrorStatus(holder,
                        activity.getString(R.string.cloudalbum_taskmgr_item_state_no_space), R.color.cloudalbum_text_gray,
                        R.drawable.cloudalbum_taskmgr_error_icon_nor);

            }
                break;

            default:

                // Being offline wins over the error code. With a network, the two listed error
                // codes show the failed text with a retry icon on wifi and the power-save text
                // with an error icon off wifi; any other code shows the failed text with a retry
                // icon. The text colour stays gray in every case.
                String failedStatusText = null;
                int textColorId = R.color.cloudalbum_text_gray;
                int actionIconId = R.drawable.cloudalbum_taskmgr_error_icon_nor;
                int errorCode = bean.errorCode;
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    failedStatusText = activity.getString(R.string.cloudalbum_taskmgr_network_unavailable);
                } else if ((errorCode == 1810003 || errorCode == 1810004)) {
                    if (NetworkUtils.isWifiAvailable(activity)) {

                        failedStatusText = activity.getString(R.string.cloudalbum_taskmgr_task_failed);
                        actionIconId = R.drawable.cloudalbum_taskmgr_retry_btn_icon_nor;
                    } else {
                        failedStatusText = activity.getString(R.string.cloudalbum_taskmgr_power_save_upload_text);
                        actionIconId = R.drawable.cloudalbum_taskmgr_error_icon_nor;

                    }
                } else {
                    failedStatusText = activity.getString(R.string.cloudalbum_taskmgr_task_failed);
                    actionIconId = R.drawable.cloudalbum_taskmgr_retry_btn_icon_nor;
                }

                // 设置状态栏
                showErrorStatus(holder, failedStatusText, textColorId, actionIconId);

                // The extra layout is hidden only after showErrorStatus, which does not touch it.
                holder.extraLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Binds like bindUploadStatus, but the path text is also handed to the binder as its extra
     * speed text, and the icon is the download one.
     */
    private void bindDownloadStatus(TaskViewHolder holder, TaskBean bean) {
        holder.extraLayout.setVisibility(View.VISIBLE);
        holder.progressBinder.setProgressBar(holder.progressBar);
        holder.progressBinder.setSpeedText(holder.sizeText);
        holder.progressBinder.setExtraSpeedText(holder.pathText);
        holder.progressBinder.setExpectedTaskId(bean.id);
        holder.statusIcon.setImageResource(R.drawable.cloudalbum_taskmgr_download_icon_nor);

        int status = bean.status;

        switch (status) {
            case 5:
                showErrorStatus(holder,
                        activity.getString(R.string.cloudalbum_taskmgr_item_state_download_limited),
                        R.color.cloudalbum_text_red,
                        R.drawable.cloudalbum_taskmgr_limit_icon_nor);
                break;

            case 4:
                holder.statusText.setTextColor(activity.getResources().getColor(
                        R.color.cloudalbum_text_gray));

                // Only the share-download sub state resets the bar to 0 and makes the binder
                // visible; otherwise the binder is told to hide, yet the bar, size and path views
                // are still made visible below.
                if (TaskStatusUtil.isShareDownloading(bean.subState)) {
                    holder.statusText.setText(activity
                            .getString(R.string.cloudalbum_taskmgr_item_state_share_downloading));
                    holder.sizeText.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(0);
                    holder.progressBinder.setVisible(true);

                } else {
                    holder.progressBinder.setVisible(false);
                    holder.statusText.setText(activity
                            .getString(R.string.cloudalbum_taskmgr_item_state_downloading));
                }

                holder.progressBar.setVisibility(View.VISIBLE);
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.pathText.setVisibility(View.VISIBLE);

                holder.actionIcon.setImageResource(R.drawable.cloudalbum_taskmgr_cancel_btn_icon_nor);
                break;

            case 6:
            {
                // Shows the task's own error message with no default text.
                String errorMsg = bean.errorMsg;
                showErrorStatus(holder, errorMsg, R.color.cloudalbum_text_orange,
                        R.drawable.cloudalbum_taskmgr_error_icon_nor);
            }
                break;

            case 8:
            {
                showErrorStatus(holder,
                        activity.getString(R.string.cloudalbum_taskmgr_item_state_no_space),
                        R.color.cloudalbum_text_gray,
                        R.drawable.cloudalbum_taskmgr_error_icon_nor);
            }
                break;

            default:

                // Defaults to the failed text and a retry icon. Offline changes only the text.
                // With a network but no wifi, the two listed error codes switch to the power-save
                // text with an error icon, so code 1810003 on wifi keeps the default failed text.
                int failedTextId = R.string.cloudalbum_taskmgr_task_failed;
                int iconId = R.drawable.cloudalbum_taskmgr_retry_btn_icon_nor;
                int errorCode = bean.errorCode;
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    failedTextId = R.string.cloudalbum_taskmgr_network_unavailable;
                } else if ((errorCode == 1810003 || errorCode == 1810004) && !NetworkUtils.isWifiAvailable(activity)) {
                    failedTextId = R.string.cloudalbum_taskmgr_power_save_upload_text;
                    iconId = R.drawable.cloudalbum_taskmgr_error_icon_nor;
                }

                holder.extraLayout.setVisibility(View.GONE);
                showErrorStatus(holder, activity.getString(failedTextId), R.color.cloudalbum_text_gray, iconId);

                break;
        }
    }

    private String getErrorText(TaskBean bean) {
        int taskType = bean.taskType;
        // A non-empty errorMsg is kept; an empty or null one is replaced by a string chosen by
        // task type, and other task types keep the empty or null value.
        String errorText = bean.errorMsg;

        if (TextUtils.isEmpty(errorText)) {
            if (taskType == TaskBean.UPLOAD_TASK) {
                errorText = activity.getString(R.string.cloudalbum_taskmgr_download_failed);
            } else if (taskType == TaskBean.DOWNLOAD_TASK) {
                errorText = activity.getString(R.string.cloudalbum_taskmgr_item_state_failed);
            }
        }

        return errorText;
    }

    private void bindLocation(int taskType, TaskViewHolder holder, String path, TaskBean bean) {
        // Finished rows hide the status icon and show a location line in the status text instead:
        // the cloud path for upload tasks, the local parent folder for download tasks.
        holder.statusIcon.setVisibility(View.GONE);

        if (taskType == TaskBean.UPLOAD_TASK) {
            bindCloudPath(holder, bean);
        } else if (taskType == TaskBean.DOWNLOAD_TASK) {
            bindLocalPath(holder, path);
        }
    }

    private void bindCloudPath(TaskViewHolder holder, TaskBean bean) {
        // 位置信息
        clearTaskInfo(holder);
        // Expected id 0 unlinks the binder from this task, so progress updates for the finished
        // task no longer reach this row unless the task's id is 0.
        holder.progressBinder.setExpectedTaskId(0);

        if (bean.cloudPath != null) {
            // Every "/home" occurrence is replaced by the localized home name, so "/home/a"
            // becomes the home label followed by "/a"; only a path exactly equal to "/CloudAlbum"
            // becomes the album name. A null cloud path leaves the status text the recycled row
            // had.
            String cloudPath = bean.cloudPath.replace("/home",
                    activity.getString(R.string.cloudalbum_navigation_home));

            // 在相册
            if (cloudPath.equals("/CloudAlbum")) {
                cloudPath = activity.getString(R.string.cloudalbum_navigation_album);
            }
            holder.statusText.setText(activity.getResources().getString(
                    R.string.cloudalbum_taskmgr_download_path, cloudPath));
        }

        holder.statusText.setTextColor(activity.getResources().getColor(
                R.color.cloudalbum_text_gray));
    }

    private void bindLocalPath(TaskViewHolder holder, String localPath) {
        // 位置信息
        clearTaskInfo(holder);
        holder.progressBinder.setExpectedTaskId(0);
        holder.statusText.setText(activity.getResources().getString(
                R.string.cloudalbum_taskmgr_upload_path, localPath));
        holder.statusText.setTextColor(activity.getResources().getColor(
                R.color.cloudalbum_text_gray));
    }

    /**
     * Uses GONE, so the size, path and extra views take no space on finished rows.
     */
    private void clearTaskInfo(TaskViewHolder holder) {
        holder.sizeText.setText("");
        holder.pathText.setText("");

        holder.sizeText.setVisibility(View.GONE);
        holder.pathText.setVisibility(View.GONE);
        holder.extraLayout.setVisibility(View.GONE);
    }

    /**
     * Shared layout for every state without live progress: a coloured message and a visible action
     * icon, with the progress bar, size and path views hidden and their texts emptied. INVISIBLE
     * keeps their space, unlike GONE in clearTaskInfo.
     */
    private void showErrorStatus(TaskViewHolder holder, String msg, int textColorId, int actionIconId) {
        holder.statusText.setTextColor(activity.getResources().getColor(textColorId));
        holder.statusText.setText(msg);
        holder.actionIcon.setVisibility(View.VISIBLE);
        holder.actionIcon.setImageResource(actionIconId);
        holder.progressBar.setVisibility(View.INVISIBLE);
        holder.sizeText.setVisibility(View.INVISIBLE);
        holder.pathText.setVisibility(View.INVISIBLE);
        holder.sizeText.setText("");
        holder.pathText.setText("");
    }

    private void bindThumbnail(int taskType, TaskBean bean, TaskViewHolder holder) {
        // Download tasks load a remote thumbnail; every other task type loads one from the local
        // path.
        if (taskType == TaskBean.DOWNLOAD_TASK) {
            bindCloudThumbnail(bean, holder);
        } else {
            bindLocalThumbnail(bean, holder);
        }
    }


  
    private void bindLocalThumbnail(TaskBean bean, TaskViewHolder holder) {
        // The fallback icon is chosen from the task name and passed to the loader as its default.
        Drawable defaultThumb = activity.getResources().getDrawable(
                FileIconHelper.getFileIconRes(bean.taskName));
        
        Drawable icon = CloudAlbumUtils.loadImageDrawable(activity,defaultThumb, bean.localPath, 
                ImageSpec.MIDDLE.getWidth(),ImageSpec.MIDDLE.getHeight());
        
        holder.thumbnail.setImageDrawable(icon);
    }

      
    private void bindCloudThumbnail(TaskBean bean, TaskViewHolder holder) {
        Drawable defaultThumb = activity.getResources().getDrawable(
                FileIconHelper.getFileIconRes(bean.taskName));

        // Without a thumbnail URL the default icon is set directly and no download starts.
        if (!TextUtils.isEmpty(bean.thumnailUrl)) {
            Drawable showIcon = CloudAlbumUtils.loadAndStartDownload(activity,defaultThumb, bean.thumnailUrl,
                    ImageSpec.MIDDLE.getWidth(),ImageSpec.MIDDLE.getHeight());
                    
            holder.thumbnail.setImageDrawable(showIcon);
        } else {

            holder.thumbnail.setImageDrawable(defaultThumb);
        }
    }

    /**
     * 更新进度信息，与进度控件ProgressBar绑定。
     */
    public void updateProgress(TaskBean bean) {
        ProgressBinder binder = null;

        // Linear search for the first binder expecting this task id. With no match, as when the
        // task's row was rebound to another task, the update is dropped.
        for (int i = 0; i < progressBinders.size(); i++) {
            if (bean.id == progressBinders.get(i).getExpectedTaskId()) {
                binder = progressBinders.get(i);
                break;
            }
        }

        if (binder != null) {
            // Builds a new ProgressInfo from the task's current size, file size, both speeds and
            // id on each call.
            binder.update(new ProgressInfo(bean.curSize, bean.fileSize, bean.exSpeed, bean.speed,
                    bean.id));
        }
    }

    public void clearProgressBinders() {
        // Existing task rows do not register again when rebound, so after this only task views
        // created later receive progress updates.
        progressBinders.clear();
    }
}
