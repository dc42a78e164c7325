/*
 * Turns a list of TaskBean records into rows of a list view with three row kinds: section headers,
 * transfers still running, and finished transfers. getView reuses a recycled row when one is
 * passed in, inflates a new row otherwise, and then binds it according to its view type. Each task
 * row owns a SpeedProcessor that is registered in speedProcessors. Binding points that processor
 * at the row's progress widgets and tags it with the task id, so updateProgress can send progress
 * to whichever row now shows that task. Header rows read controller state, showHint and the flags
 * from setTransferState, and pass clicks to headerActionListener.
 */
package com.velnelia.plugin.cloudalbum.adapter;

import com.velnelia.plugin.R;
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

import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.weiyun.utils.NetworkUtils;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.activity.BaseFragmentActivity;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;
import com.velnelia.plugin.cloudalbum.constant.ImageSpec;
import com.velnelia.plugin.cloudalbum.constant.JobState;
import com.velnelia.plugin.cloudalbum.helper.SpeedProcessor;
import com.velnelia.plugin.cloudalbum.presenter.TransferController;
import com.velnelia.plugin.cloudalbum.provider.TransferProviderHelper;
import com.velnelia.plugin.cloudalbum.util.WyFileUtils;

import java.util.ArrayList;
import java.util.List;

public class TransferListAdapter extends BaseAdapter
{
    private BaseFragmentActivity activity;
    private LayoutInflater inflater;
    /**
     * Adapter-owned list that positions index into; updateTasks replaces its contents rather than
     * the reference.
     */
    private List<TaskBean> tasks;
    private TransferController controller;
    /**
     * Holds one processor per task row ever inflated, in creation order; entries are removed only
     * by clearProcessors, so updateProgress scans every row created so far.
     */
    private List<SpeedProcessor> speedProcessors;
    /**
     * Read only in the VIP branch of bindHeaderView.
     */
    private boolean showHint;
    /**
     * Header clicks call this without a null check, so it must be set through
     * setOnHeaderActionClickListener before any header button is tapped.
     */
    OnHeaderActionClickListener headerActionListener;
    
    private static class ViewHolder
    {
        public ImageView icon;
        public ImageView statusIcon;
        public TextView nameText;
        public TextView statusText;
        public TextView sizeText;
        public TextView speedText;
        public ProgressBar progressBar;
        public ImageView actionIcon;
        public RelativeLayout progressContainer;
        /**
         * Rewritten on every bind, so it records the task the row currently shows, not the one it
         * was created for.
         */
        public long taskId;
        /**
         * Created once per inflated row and kept across rebinds; only its views and task id are
         * switched when the row is reused.
         */
        public SpeedProcessor speedProcessor;
    }
    
    private static class ViewHolderHeader
    {
        public TextView titleText;
        public TextView actionButton;
        public TextView hintText;
        public TextView retryButton;
    }
    
    public interface OnHeaderActionClickListener
    {
        public void onClearClick(TaskBean headerTaskBean);
        
        public void onRetryClick(TaskBean headerTaskBean);
    }
    
    public TransferListAdapter(BaseFragmentActivity activity, TransferController controller)
    {
        this.inflater =
                (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.speedProcessors = new ArrayList<SpeedProcessor>();
        this.controller = controller;
        this.tasks = new ArrayList<TaskBean>();
    }
    
    /**
     * Elements are copied, so later changes to the caller's list do not reach the adapter until
     * the next call; showHint is stored before the refresh so the rebinding headers see the new
     * value.
     */
    public void updateTasks(List<TaskBean> taskBeans, boolean showHint)
    {
        this.showHint = showHint;
        tasks.clear();
        tasks.addAll(taskBeans);
        this.notifyDataSetChanged();
    }
    
    /**
     * Header flags that only setTransferState writes; bindHeaderView reads them only for non-VIP
     * users.
     */
    boolean retryVisible;
    boolean countVisible;
    long count;
    
    /**
     * Stores the header retry and countdown state and forces a rebind so visible headers pick it
     * up at once.
     */
    public void setTransferState(boolean retryVisible, boolean countVisible, long count)
    {
        this.retryVisible = retryVisible;
        this.countVisible = countVisible;
        this.count = count;
        this.notifyDataSetChanged();
        
    }
    
    public int getCount()
    {
        return tasks.size();
    }
    
    public TaskBean getTask(int position)
    {
        return tasks.get(position);
    }
    
    public Object getItem(int position)
    {
        return getTask(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Uses the task id instead of the position, so an id stays with its task when the list is
        // reordered.
        return tasks.get(position).id;
    }
    
    @Override
    public int getViewTypeCount()
    {
        // Must match the three values from getItemViewType; the list view recycles rows only
        // within one type, which is what lets getView trust a recycled row's layout and holder
        // class.
        return 3;
    }
    
    @Override
    public int getItemViewType(int position)
    {
        // Examples: itemType 0 with a completed status gives 1, itemType 0 with any other status
        // gives 0, and any nonzero itemType gives 2, which is a header.
        TaskBean bean = getTask(position);
        if (bean.itemType == 0)
        {
            if (JobState.isCompleted(bean.status))
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }
        else
        {
            return 2;
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Types 0 and 1 share the task layout, so a recycled row from either type has a ViewHolder
        // tag and can be rebound directly.
        if (convertView == null)
        {
            convertView = createItemView(position);
        }
        bindView(position, convertView, parent);
        return convertView;
    }
    
    private View createItemView(int position)
    {
        int viewType = getItemViewType(position);
        View result = null;
        // No default branch is needed because getItemViewType only returns 0, 1 or 2, so result is
        // always assigned.
        switch (viewType)
        {
            case 0:
            case 1:
                result = createTaskView();
                break;
            case 2:
                result = createHeaderView();
                break;
        }
        return result;
    }
    
    public View createHeaderView()
    {
        View convertView = inflater.inflate(R.layout.transfer_list_header, null);
        ViewHolderHeader holder = new ViewHolderHeader();
        holder.titleText = (TextView)convertView.findViewById(R.id.transfer_header_title);
        holder.actionButton = (TextView)convertView.findViewById(R.id.transfer_header_action);
        // Made visible at creation; bindHeaderView sets it again on each bind.
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.hintText = (TextView)convertView.findViewById(R.id.transfer_header_hint);
        holder.retryButton = (TextView)convertView.findViewById(R.id.transfer_header_speed_up);
        convertView.setTag(holder);
        return convertView;
    }
    
    private View createTaskView()
    {
        View convertView = inflater.inflate(R.layout.transfer_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.nameText = (TextView)convertView.findViewById(R.id.task_name);
        holder.icon = (ImageView)convertView.findViewById(R.id.task_thumbnail);
        holder.statusText = (TextView)convertView.findViewById(R.id.task_status_text);
        holder.statusIcon = (ImageView)convertView.findViewById(R.id.task_type_icon);
        holder.sizeText = (TextView)convertView.findViewById(R.id.task_size_text);
        holder.speedText = (TextView)convertView.findViewById(R.id.task_speed_text);
        holder.progressBar = (ProgressBar)convertView.findViewById(R.id.task_progress_bar);
        holder.actionIcon = (ImageView)convertView.findViewById(R.id.task_action_icon);
        holder.progressContainer = (RelativeLayout)convertView.findViewById(R.id.task_progress_container);
        holder.speedProcessor = new SpeedProcessor();
        // Registering the processor here is what makes this row reachable from updateProgress.
        speedProcessors.add(holder.speedProcessor);
        convertView.setTag(holder);
        return convertView;
    }
    
    public void bindView(int position, View convertView, ViewGroup parent)
    {
        int viewType = getItemViewType(position);
        switch (viewType)
        {
            case 0:
            case 1:
                bindTaskView(convertView, position);
                break;
            case 2:
                bindHeaderView(position, convertView);
                break;
        }
    }
    
    private void bindTaskView(View convertView, int position)
    {
        TaskBean bean = getTask(position);
        int itemType = getItemViewType(position);
        
        ViewHolder holder = (ViewHolder)convertView.getTag();
        int taskType = bean.taskType;
        
        // 路径
        String localPath = TransferProviderHelper.getParentPath(bean.localPath);
        
        holder.taskId = bean.id;
        // 设置文件名
        holder.nameText.setText(bean.taskName);
        
        // Running rows (type 0) show live status and progress; finished rows (type 1) show where
        // the file ended up.
        if (itemType == 0)
        {
            bindStatus(taskType, holder, bean);
        }
        else if (itemType == 1)
        {
            bindPathInfo(taskType, holder, localPath, bean);
        }
        
        // 绑定图标
        bindThumbnail(taskType, bean, holder);
    }
    
    public void bindHeaderView(int position, View convertView)
    {
        ViewHolderHeader holder = (ViewHolderHeader)convertView.getTag();
        // Final so the click listeners can capture it; both listeners are replaced on every bind,
        // so a recycled header reports its current bean.
        final TaskBean bean = getTask(position);
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.actionButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                headerActionListener.onClearClick(bean);
            }
        });
        holder.retryButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                headerActionListener.onRetryClick(bean);
            }
        });
        // A finished header hides both the hint and the retry button and only offers the clear
        // action.
        if (bean.status == 5)
        {
            holder.titleText.setText(activity.getString(R.string.finished_header_title));
            holder.actionButton.setText(activity.getString(R.string.finished_clear));
            holder.hintText.setVisibility(View.INVISIBLE);
            holder.retryButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.titleText.setText(activity.getString(R.string.ongoing_header_title,bean.ongoingAndFailedCount));
            // The action text depends on controller.isPaused(): it shows start_all when that
            // returns false and pause_all when it returns true.
            if(!controller.isPaused())
            {
                holder.actionButton.setText(activity.getString(R.string.start_all));
            }
            else
            {
                holder.actionButton.setText(activity.getString(R.string.pause_all));
            }
            // For VIP users the hint shows only while paused with showHint on.
            if (((VelneliaRuntime)VelneliaRuntime.getRuntime()).isVelneliaVip())
            {
                if (controller.isPaused()&&showHint)
                {
                    holder.hintText.setText(activity.getString(R.string.vip_speed_up_on));
                    holder.hintText.setVisibility(View.VISIBLE);
                    holder.retryButton.setVisibility(View.INVISIBLE);
                }
                else
                {
                    holder.hintText.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                // Example: retryVisible true, countVisible false and a finished controller show
                // the retry button. With countVisible true, the next block hides it again.
                if (retryVisible&& !countVisible&&controller.isFinished())
                {
                    holder.retryButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.retryButton.setVisibility(View.INVISIBLE);
                }
                // Example: countVisible true, count 30 and a finished controller hide retry and
                // show the countdown text formatted with "30"; otherwise the hint is hidden.
                if (countVisible&&controller.isFinished())
                {
                    holder.retryButton.setVisibility(View.INVISIBLE);
                    holder.hintText.setVisibility(View.VISIBLE);
                    holder.hintText.setText(activity.getString(R.string.speed_up_countdown,String.valueOf(count)));
                }
                else
                {
                    holder.hintText.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    
    private void bindStatus(int taskType, ViewHolder holder, TaskBean bean)
    {
        // taskType 1 goes to the upload binder and 0 to the download binder; any other value
        // leaves the status area as it was last bound.
        if (taskType == 1)
        {
            bindUploadStatus(holder, bean);
        }
        else if (taskType == 0)
        {
            bindDownloadStatus(holder, bean);
        }
    }
    
    private void bindDownloadStatus(ViewHolder holder, TaskBean bean)
    {
        // Made visible first because the default branch and the finished-row binders hide it, and
        // this row may be a recycled one.
        holder.progressContainer.setVisibility(View.VISIBLE);
        holder.speedProcessor.setProgressBar(holder.progressBar);
        holder.speedProcessor.setSizeText(holder.sizeText);
        // Download rows give the processor no speed view; case 4 below also hides the speed text.
        holder.speedProcessor.setSpeedText(null);
        holder.speedProcessor.setTaskId(bean.id);
        holder.statusIcon.setImageResource(R.drawable.task_download_icon);
        
        // Read only in the default branch, which handles every status not listed.
        int errorCode = 0;
        switch (bean.status)
        {
            case 4:
                holder.statusText.setTextColor(activity.getResources()
                        .getColor(R.color.task_status_text_normal));
                holder.statusText.setText(activity.getString(R.string.downloading));
                holder.actionIcon.setImageResource(R.drawable.task_action_pause_icon);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.speedText.setVisibility(View.GONE);
                break;
            case 5:
                showErrorState(holder, activity.getString(R.string.downloaded),
                        R.color.task_status_text_done, R.drawable.task_action_done_icon);
                break;
            case 6:
                showErrorState(holder, getErrorMessage(bean),
                        R.color.task_status_text_error, R.drawable.task_action_resume_icon);
                break;
            case 8:
                showErrorState(holder, activity.getString(R.string.task_paused),
                        R.color.task_status_text_normal, R.drawable.task_action_resume_icon);
                break;
            default:
                errorCode = bean.errorCode;
                
                // The checks go in order: no network at all, then either of the two listed error
                // codes while Wi-Fi is unavailable, then plain waiting.
                if (!NetworkUtils.isNetworkAvailable(activity))
                {
                    showErrorState(holder, activity.getString(R.string.task_no_network),
                            R.color.task_status_text_normal, R.drawable.task_action_resume_icon);
                }
                else if ((errorCode == 1810003 || errorCode == 1810004)
                        && !NetworkUtils.isWifiAvailable(activity))
                {
                    showErrorState(holder, activity.getString(R.string.task_waiting_wifi),
                            R.color.task_status_text_normal, R.drawable.task_action_resume_icon);
                }
                else
                {
                    showErrorState(holder, activity.getString(R.string.task_waiting),
                            R.color.task_status_text_normal, R.drawable.task_action_waiting_icon);
                }
                // Runs after showErrorState, so the whole progress area is gone for waiting rows,
                // not only made invisible.
                holder.progressContainer.setVisibility(View.GONE);
                break;
        }
    }
    
    private void bindUploadStatus(ViewHolder holder, TaskBean bean)
    {
        holder.progressContainer.setVisibility(View.VISIBLE);
        holder.speedProcessor.setProgressBar(holder.progressBar);
        holder.speedProcessor.setSizeText(holder.sizeText);
        // Upload rows, unlike download rows, let the processor write speed text.
        holder.speedProcessor.setSpeedText(holder.speedText);
        holder.speedProcessor.setTaskId(bean.id);
        holder.statusIcon.setImageResource(R.drawable.task_upload_icon);
        int errorCode = 0;
        switch (bean.status)
        {
            case 4:
                holder.statusText.setTextColor(activity.getResources()
                        .getColor(R.color.task_status_text_normal));
                // While preparing, the bar is reset to 0 and the processor is told, so the row
                // does not show progress from before.
                if (JobState.isPreparing(bean.subState))
                {
                    holder.statusText.setText(activity.getString(R.string.upload_preparing));
                    holder.sizeText.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(0);
                    holder.speedProcessor.setPreparing(true);
                }
                else
                {
                    holder.speedProcessor.setPreparing(false);
                    holder.statusText.setText(activity.getString(R.string.uploading));
                }
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.speedText.setVisibility(View.VISIBLE);
                holder.actionIcon.setImageResource(R.drawable.task_action_pause_icon);
                break;
            case 5:
                showErrorState(holder, activity.getString(R.string.uploaded),
                        R.color.task_status_text_done, R.drawable.task_action_done_icon);
                
                break;
            case 6:
                String errorMsg = getErrorMessage(bean);
                showErrorState(holder, errorMsg, R.color.task_status_text_error,
                        R.drawable.task_action_resume_icon);
                
                break;
            case 8:
                showErrorState(holder, activity.getString(R.string.task_paused),
                        R.color.task_status_text_normal, R.drawable.task_action_resume_icon);
                
                break;
            default:
                errorCode = bean.errorCode;
                // Unlike the download branch, no network uses the waiting icon and the Wi-Fi case
                // keeps the resume icon.
                holder.progressContainer.setVisibility(View.GONE);
                int resId = R.string.task_waiting;
                int iconId = R.drawable.task_action_resume_icon;
                if (!NetworkUtils.isNetworkAvailable(activity))
                {
                    resId = R.string.task_no_network;
                    iconId = R.drawable.task_action_waiting_icon;
                }
                else if ((errorCode == 1810003 || errorCode == 1810004)
                        && !NetworkUtils.isWifiAvailable(activity))
                {
                    resId = R.string.task_waiting_wifi;
                }
                else
                {
                    iconId = R.drawable.task_action_waiting_icon;
                }
                showErrorState(holder, activity.getString(resId), R.color.task_status_text_normal,
                        iconId);
                
                break;
        }
    }
    
    /**
     * Used for every non-running state, including done, paused and waiting, not only errors. Texts
     * are cleared as well as hidden so a recycled row never shows another task's size or speed.
     */
    private void showErrorState(ViewHolder holder, String errorMsg, int resId, int iconId)
    {
        holder.statusText.setTextColor(activity.getResources().getColor(resId));
        holder.statusText.setText(errorMsg);
        holder.actionIcon.setVisibility(View.VISIBLE);
        holder.actionIcon.setImageResource(iconId);
        holder.progressBar.setVisibility(View.INVISIBLE);
        holder.sizeText.setVisibility(View.INVISIBLE);
        holder.speedText.setVisibility(View.INVISIBLE);
        holder.sizeText.setText("");
        holder.speedText.setText("");
    }
    
    private void bindPathInfo(int taskType, ViewHolder holder, String localPath, TaskBean bean)
    {
        // status
        holder.statusIcon.setVisibility(View.GONE);
        
        // 状态
        if (taskType == 1)
        {
            bindUploadPath(holder, bean);
        }
        else if (taskType == 0)
        {
            bindDownloadPath(holder, localPath);
        }
    }
    
    private void bindUploadPath(ViewHolder holder, TaskBean bean)
    {
        // Resetting the tag to 0 stops this row from getting progress for the task it showed
        // before, unless some task id is 0.
        resetViewHolder(holder);
        holder.speedProcessor.setTaskId(0L);
        if (bean.cloudPath != null)
        {
            // String.replace changes every "/home" in the path. For example, "/home/Photos"
            // becomes the cloud drive root name followed by "/Photos". An exact "/CloudAlbum" is
            // shown as the album title instead.
            String name = bean.cloudPath.replace("/home", activity.getString(R.string.cloud_drive_root));
            if (name.equals("/CloudAlbum"))
            {
                name = activity.getString(R.string.cloud_album_title);
            }
            holder.statusText.setText(activity.getResources().getString(R.string.uploaded_to,
                    name));
        }
        holder.statusText.setTextColor(activity.getResources().getColor(R.color.task_status_text_normal));
    }
    
    private void bindDownloadPath(ViewHolder holder, String localPath)
    {
        resetViewHolder(holder);
        holder.speedProcessor.setTaskId(0L);
        // localPath is the parent directory worked out in bindTaskView, not the file path itself.
        holder.statusText.setText(activity.getResources().getString(
                R.string.saved_to, localPath));
        holder.statusText.setTextColor(activity.getResources().getColor(R.color.task_status_text_normal));
    }
    
    private String getErrorMessage(TaskBean bean)
    {
        int taskType = bean.taskType;
        String errorMsg = bean.errorMsg;
        // Falls back to a generic failure text by task type when the message is null or empty;
        // other task types return the original null or empty value.
        if (TextUtils.isEmpty(errorMsg))
        {
            if (taskType == 1)
            {
                errorMsg = activity.getString(R.string.upload_failed);
            }
            else if (taskType == 0)
            {
                errorMsg = activity.getString(R.string.download_failed);
            }
        }
        return errorMsg;
    }
    
    private void resetViewHolder(ViewHolder holder)
    {
        holder.sizeText.setText("");
        holder.speedText.setText("");
        holder.sizeText.setVisibility(View.GONE);
        holder.speedText.setVisibility(View.GONE);
        // Hides the progress area as a whole so finished rows give the text full width.
        holder.progressContainer.setVisibility(View.GONE);
    }
    
    private void bindThumbnail(int taskType, TaskBean taskBean, ViewHolder holder)
    {
        // Download rows load a remote thumbnail; all other task types use a file-type icon, which
        // WyFileUtils may replace using the local file.
        if (taskType == 0)
        {
            bindThumbnailImage(taskBean, holder);
        }
        else
        {
            bindFileIcon(taskBean, holder);
        }
    }
    
    private void bindFileIcon(TaskBean taskBean, ViewHolder holder)
    {
        Drawable drawable =
                activity.getResources().getDrawable(FileManagerUtil.getFileIconResId(taskBean.taskName));
        holder.icon.setImageDrawable(WyFileUtils.getThumbnailDrawable(activity, drawable, taskBean.localPath,
                ImageSpec.SIZE_128.getHeight(), ImageSpec.SIZE_128.getWidth()));
    }
    
    private void bindThumbnailImage(TaskBean taskBean, ViewHolder holder)
    {
        Drawable drawable =
                activity.getResources().getDrawable(FileManagerUtil.getFileIconResId(taskBean.taskName));
        // A null or empty URL shows just the file-type icon, with no network load.
        if (TextUtils.isEmpty(taskBean.thumnailUrl))
        {
            holder.icon.setImageDrawable(drawable);
        }
        else
        {
            holder.icon.setImageDrawable(WyFileUtils.getUrlDrawable(activity, drawable, taskBean.thumnailUrl,
                    ImageSpec.SIZE_128.getWidth(), ImageSpec.SIZE_128.getHeight()));
        }
    }
    
    public void updateProgress(TaskBean bean)
    {
        // 获取对应的processor
        SpeedProcessor processor = null;
        // Linear scan that takes the first processor tagged with this id; if no row is bound to
        // the task, for example because it is scrolled away, the update is dropped.
        for (int i = 0; i < speedProcessors.size(); i++)
        {
            if (bean.id == speedProcessors.get(i).getTaskId())
            {
                processor = speedProcessors.get(i);
                break;
            }
        }
        if (processor != null)
        {
            // Passes current size, total size and both speed values, which the processor turns
            // into the bar and text updates.
            processor.onProgress(new SpeedProcessor.ProgressEvent(bean.curSize, bean.fileSize, bean.exSpeed,
                    bean.speed, bean.id));
        }
    }
    
    public void clearProcessors()
    {
        // Existing rows keep their processors in their holders, but those processors no longer
        // receive updates from updateProgress.
        speedProcessors.clear();
    }
    
    public void setOnHeaderActionClickListener(OnHeaderActionClickListener listener)
    {
        this.headerActionListener = listener;
    }
}
