/*
 * Turns a click into a retry request for the bound task, looking up the adapter's action listener
 * only when the click happens.
 */
package unnamed;

import android.view.View;

import com.velnelia.plugin.cloudalbum.bean.TaskBean;

class RetryClickListener implements View.OnClickListener
{
    final TaskListAdapter owner;
    final TaskBean task;
    
    
    
    RetryClickListener(TaskListAdapter owner, TaskBean task)
    {
        super();
        this.owner = owner;
        this.task = task;
    }



    @Override
    public void onClick(View v)
    {
        owner.actionListener.onRetry(task);
    }
}
