/*
 * Caches the child views of a task row, together with the task id and the progress binder created
 * with the row so progress updates can find it.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class TaskViewHolder
{
    public long taskId;
    public ProgressBinder progressBinder;

    public ImageView statusIcon;
    public TextView nameText;
    public TextView statusText;
    public TextView sizeText;
    public TextView pathText;
    public ImageView thumbnail;

    public ImageView actionIcon;

    public RelativeLayout extraLayout;
    public ProgressBar progressBar;
    
}
