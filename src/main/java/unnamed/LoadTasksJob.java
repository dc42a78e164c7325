/*
 * Job that loadTasks submits to the runtime's work thread pool: it runs queryTasks there and posts
 * the resulting Pair as message 157, which dispatchTaskMessage hands to handleTaskList.
 */
package unnamed;

import com.tencent.util.Pair;
import com.tencent.weiyun.transmission.utils.thread.ThreadPool;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;

import java.util.List;

class LoadTasksJob implements ThreadPool.Job<Object> {
    final TaskListFragment fragment;

    LoadTasksJob(TaskListFragment fragment) {
        this.fragment = fragment;
    }

    public Object run(ThreadPool.JobContext jc) {
        Pair<List<TaskBean>, Boolean> result = fragment.queryTasks();
        fragment.postMessage(157, result);
        return null;
    }
}
