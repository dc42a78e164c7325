package com.velnelia.plugin.cloudalbum.adapter;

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

/**
 * Adapter for the transfer list, holding header rows and upload or download task rows. Each task
 * row owns a SpeedProcessor that receives live progress.
 */
public class TransferListAdapter extends BaseAdapter
{
    private BaseFragmentActivity activity;
    private LayoutInflater inflater;
    private List<TaskBean> tasks;
    private TransferController controller;
    private List<SpeedProcessor> speedProcessors;
    private boolean showHint;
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
        public long taskId;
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
     * The given list is copied into the adapter's own list, so later changes to it are not seen
     * until the next call.
     */
    public void updateTasks(List<TaskBean> taskBeans, boolean showHint)
    {
        this.showHint = showHint;
        tasks.clear();
        tasks.addAll(taskBeans);
        this.notifyDataSetChanged();
    }
    
    boolean retryVisible;
    boolean countVisible;
    long count;
    
    /**
     * These values only affect headers for users who are not VIP, and only once the controller
     * reports finished.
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
    
    /**
     * Ids come from the task; hasStableIds is not overridden, so the ListView does not rely on
     * them staying stable.
     */
    @Override
    public long getItemId(int position)
    {
        return tasks.get(position).id;
    }
    
    /**
     * Must cover every value getItemViewType returns, currently 0 to 2.
     */
    @Override
    public int getViewTypeCount()
    {
        return 3;
    }
    
    /**
     * Type 0 is an unfinished task, 1 a completed one, and 2 a header (any itemType other than 0).
     * Because the ListView only recycles a view into the same type, a header holder and a task
     * holder are not cast onto each other's layout, and completed rows are not rebound as
     * unfinished ones.
     */
    @Override
    public int getItemViewType(int position)
    {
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
    
    /**
     * Only inflates when the ListView has no view to recycle, but every call rebinds, so each bind
     * must set every view state it depends on.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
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
        // Inflating without a parent drops the layout parameters of the root element in the XML.
        View convertView = inflater.inflate(2131630329, null);
        ViewHolderHeader holder = new ViewHolderHeader();
        holder.titleText = (TextView)convertView.findViewById(2131436062);
        holder.actionButton = (TextView)convertView.findViewById(2131436034);
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.hintText = (TextView)convertView.findViewById(2131448736);
        holder.retryButton = (TextView)convertView.findViewById(2131430271);
        convertView.setTag(holder);
        return convertView;
    }
    
    private View createTaskView()
    {
        View convertView = inflater.inflate(2131630332, null);
        ViewHolder holder = new ViewHolder();
        holder.nameText = (TextView)convertView.findViewById(2131448737);
        holder.icon = (ImageView)convertView.findViewById(2131436509);
        holder.statusText = (TextView)convertView.findViewById(2131448163);
        holder.statusIcon = (ImageView)convertView.findViewById(2131448741);
        holder.sizeText = (TextView)convertView.findViewById(2131448076);
        holder.speedText = (TextView)convertView.findViewById(2131432994);
        holder.progressBar = (ProgressBar)convertView.findViewById(2131448740);
        holder.actionIcon = (ImageView)convertView.findViewById(2131441071);
        holder.progressContainer = (RelativeLayout)convertView.findViewById(2131448739);
        holder.speedProcessor = new SpeedProcessor();
        // Every inflated task row registers its processor here, and only clearProcessors removes
        // it, so the list grows with the number of task rows the ListView has inflated. Recycled
        // rows keep their processor and only change its task id.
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
    
    /**
     * The click handlers are rebuilt on each bind so they capture the bean at this position, not
     * the one the recycled view showed last. setOnHeaderActionClickListener must have been called
     * before any click, because the handlers use the listener without a null check.
     */
    public void bindHeaderView(int position, View convertView)
    {
        ViewHolderHeader holder = (ViewHolderHeader)convertView.getTag();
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
        // A header with status 5 shows only the title and action; the hint and retry are hidden.
        if (bean.status == 5)
        {
            holder.titleText.setText(activity.getString(2131890821));
            holder.actionButton.setText(activity.getString(2131887779));
            holder.hintText.setVisibility(View.INVISIBLE);
            holder.retryButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.titleText.setText(activity.getString(2131890822,bean.ongoingAndFailedCount));
            if(!controller.isPaused())
            {
                holder.actionButton.setText(activity.getString(2131891438));
            }
            else
            {
                holder.actionButton.setText(activity.getString(2131891483));
            }
            // For VIP users the hint shows only while paused with showHint on.
            if (((VelneliaRuntime)VelneliaRuntime.getRuntime()).isVelneliaVip())
            {
                if (controller.isPaused()&&showHint)
                {
                    holder.hintText.setText(activity.getString(2131914872));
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
                // Retry shows only when asked for, the count hint is off and the controller
                // reports finished. Example: retryVisible true, countVisible true, finished: the
                // branch below hides retry and shows the count hint, so the count hint wins.
                if (retryVisible&& !countVisible&&controller.isFinished())
                {
                    holder.retryButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.retryButton.setVisibility(View.INVISIBLE);
                }
                if (countVisible&&controller.isFinished())
                {
                    holder.retryButton.setVisibility(View.INVISIBLE);
                    holder.hintText.setVisibility(View.VISIBLE);
                    holder.hintText.setText(activity.getString(2131914550,String.valueOf(count)));
                }
                else
                {
                    holder.hintText.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    
    /**
     * Task type 1 is bound as an upload and 0 as a download; any other type leaves the status
     * views untouched.
     */
    private void bindStatus(int taskType, ViewHolder holder, TaskBean bean)
    {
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
        holder.progressContainer.setVisibility(View.VISIBLE);
        holder.speedProcessor.setProgressBar(holder.progressBar);
        holder.speedProcessor.setSizeText(holder.sizeText);
        // Download rows give the processor no speed view, and the running state hides it, so only
        // size and progress update.
        holder.speedProcessor.setSpeedText(null);
        holder.speedProcessor.setTaskId(bean.id);
        holder.statusIcon.setImageResource(2130855070);
        
        int errorCode = 0;
        switch (bean.status)
        {
            case 4:
                holder.statusText.setTextColor(activity.getResources()
                        .getColor(2131168889));
                holder.statusText.setText(activity.getString(2131888576));
                holder.actionIcon.setImageResource(2130848396);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.speedText.setVisibility(View.GONE);
                break;
            case 5:
                showErrorState(holder, activity.getString(2131888571),
                        2131168892, 2130852389);
                break;
            case 6:
                showErrorState(holder, getErrorMessage(bean),
                        2131168890, 2130848395);
                break;
            case 8:
                showErrorState(holder, activity.getString(2131913914),
                        2131168889, 2130848395);
                break;
            // Any other status is shown as a failure. Being offline is checked first, so it
            // outranks the error codes; codes 1810003 and 1810004 get their own message only when
            // Wi-Fi is unavailable.
            default:
                errorCode = bean.errorCode;
                
                if (!NetworkUtils.isNetworkAvailable(activity))
                {
                    showErrorState(holder, activity.getString(2131914645),
                            2131168889, 2130848395);
                }
                else if ((errorCode == 1810003 || errorCode == 1810004)
                        && !NetworkUtils.isWifiAvailable(activity))
                {
                    showErrorState(holder, activity.getString(2131914917),
                            2131168889, 2130848395);
                }
                else
                {
                    showErrorState(holder, activity.getString(2131913915),
                            2131168889, 2130855078);
                }
                // Unlike the other error states, this one also collapses the whole progress area.
                holder.progressContainer.setVisibility(View.GONE);
                break;
        }
    }
    
    private void bindUploadStatus(ViewHolder holder, TaskBean bean)
    {
        holder.progressContainer.setVisibility(View.VISIBLE);
        holder.speedProcessor.setProgressBar(holder.progressBar);
        holder.speedProcessor.setSizeText(holder.sizeText);
        holder.speedProcessor.setSpeedText(holder.speedText);
        holder.speedProcessor.setTaskId(bean.id);
        holder.statusIcon.setImageResource(2130855079);
        int errorCode = 0;
        switch (bean.status)
        {
            case 4:
                holder.statusText.setTextColor(activity.getResources()
                        .getColor(2131168889));
                // While the upload is still preparing, the bar is reset to 0 and the processor is
                // told, before real progress arrives.
                if (JobState.isPreparing(bean.subState))
                {
                    holder.statusText.setText(activity.getString(2131892899));
                    holder.sizeText.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(0);
                    holder.speedProcessor.setPreparing(true);
                }
                else
                {
                    holder.speedProcessor.setPreparing(false);
                    holder.statusText.setText(activity.getString(2131914647));
                }
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.speedText.setVisibility(View.VISIBLE);
                holder.actionIcon.setImageResource(2130848396);
                break;
            case 5:
                showErrorState(holder, activity.getString(2131914643),
                        2131168892, 2130852389);
                
                break;
            case 6:
                String errorMsg = getErrorMessage(bean);
                showErrorState(holder, errorMsg, 2131168890,
                        2130848395);
                
                break;
            case 8:
                showErrorState(holder, activity.getString(2131913914),
                        2131168889, 2130848395);
                
                break;
            default:
                errorCode = bean.errorCode;
                holder.progressContainer.setVisibility(View.GONE);
                int resId = 2131913915;
                int iconId = 2130848395;
                if (!NetworkUtils.isNetworkAvailable(activity))
                {
                    resId = 2131914645;
                    iconId = 2130855078;
                }
                else if ((errorCode == 1810003 || errorCode == 1810004)
                        && !NetworkUtils.isWifiAvailable(activity))
                {
                    resId = 2131914917;
                }
                else
                {
                    iconId = 2130855078;
                }
                showErrorState(holder, activity.getString(resId), 2131168889,
                        iconId);
                
                break;
        }
    }
    
    /**
     * Clears the size and speed text as well as hiding them, so a recycled row shows no numbers
     * from its previous task. resId here is a colour resource, not a string.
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
        // Setting the processor's task id to 0 keeps progress events for other tasks from reaching
        // this completed row.
        resetViewHolder(holder);
        holder.speedProcessor.setTaskId(0L);
        if (bean.cloudPath != null)
        {
            // String.replace swaps every occurrence of "/home", not only a leading one. A path of
            // exactly "/CloudAlbum" contains no "/home" and gets its own label below.
            String name = bean.cloudPath.replace("/home", activity.getString(2131915171));
            if (name.equals("/CloudAlbum"))
            {
                name = activity.getString(2131915168);
            }
            holder.statusText.setText(activity.getResources().getString(2131914644,
                    name));
        }
        holder.statusText.setTextColor(activity.getResources().getColor(2131168889));
    }
    
    /**
     * Shows the parent folder of the local file, worked out in bindTaskView.
     */
    private void bindDownloadPath(ViewHolder holder, String localPath)
    {
        resetViewHolder(holder);
        holder.speedProcessor.setTaskId(0L);
        holder.statusText.setText(activity.getResources().getString(
                2131888572, localPath));
        holder.statusText.setTextColor(activity.getResources().getColor(2131168889));
    }
    
    /**
     * Falls back to a type-specific message when the task carries no error text; for a task type
     * other than 0 or 1 the original, possibly empty, text is returned.
     */
    private String getErrorMessage(TaskBean bean)
    {
        int taskType = bean.taskType;
        String errorMsg = bean.errorMsg;
        if (TextUtils.isEmpty(errorMsg))
        {
            if (taskType == 1)
            {
                errorMsg = activity.getString(2131914639);
            }
            else if (taskType == 0)
            {
                errorMsg = activity.getString(2131888566);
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
        holder.progressContainer.setVisibility(View.GONE);
    }
    
    /**
     * Task type 0 draws from the remote thumbnail URL and every other type from the local file; in
     * both cases the icon for the file name is passed along at the 128 size.
     */
    private void bindThumbnail(int taskType, TaskBean taskBean, ViewHolder holder)
    {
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
        // Without a thumbnail URL only the file-name icon is shown.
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
    
    /**
     * Finds the row showing this task by matching its id against every processor handed out by
     * createTaskView; the first match gets the event. A task with no bound row is dropped, and
     * rows showing completed tasks do not follow any task because their processors are set to task
     * id 0.
     */
    public void updateProgress(TaskBean bean)
    {
        // 获取对应的processor
        SpeedProcessor processor = null;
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
            processor.onProgress(new SpeedProcessor.ProgressEvent(bean.curSize, bean.fileSize, bean.exSpeed,
                    bean.speed, bean.id));
        }
    }
    
    /**
     * After this, rows already on screen keep their processors, but updateProgress can no longer
     * reach them; only rows inflated afterwards register again.
     */
    public void clearProcessors()
    {
        speedProcessors.clear();
    }
    
    public void setOnHeaderActionClickListener(OnHeaderActionClickListener listener)
    {
        this.headerActionListener = listener;
    }
}
