/*
 * Turns a click into a cancel request for the bound task, looking up the adapter's action listener
 * only when the click happens.
 */
package unnamed;

import android.view.View;

import com.velnelia.plugin.cloudalbum.bean.TaskBean;

class CancelClickListener implements View.OnClickListener
{
    final TaskListAdapter owner;
    final TaskBean task;
    
    
    
    CancelClickListener(TaskListAdapter owner, TaskBean task)
    {
        super();
        this.owner = owner;
        this.task = task;
    }



    @Override
    public void onClick(View v)
    {
        owner.actionListener.onCancel(task);
    }
}
