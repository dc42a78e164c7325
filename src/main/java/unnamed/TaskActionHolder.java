/*
 * Pairs a task with a weakly held list fragment for the long-press action; perform does nothing
 * once the fragment has been collected.
 */
package unnamed;

import com.velnelia.plugin.cloudalbum.bean.TaskBean;

import java.lang.ref.WeakReference;

class TaskActionHolder {
    private WeakReference<TaskListFragment> fragmentRef;
    private TaskBean task;

    public TaskActionHolder(TaskListFragment fragment, TaskBean task) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.task = task;
    }

    public void perform(int action) {
        TaskListFragment fragment = this.fragmentRef.get();
        if(fragment != null) {
            // Upload tasks are removed directly; other tasks first get the showDeleteSingle
            // confirmation.
            if(this.task.taskType == TaskBean.UPLOAD_TASK) {
                fragment.manager.removeUploadTask(this.task, true);
            } else {
                fragment.showDeleteSingle(this.task);
            }
        }
    }
}
