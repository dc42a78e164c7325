/*
 * Task filter that accepts every task, so the manager created with it filters none out.
 */
package unnamed;

import com.velnelia.plugin.cloudalbum.bean.TaskBean;

class AcceptAllFilter implements TaskFilter {
    final TaskListFragment fragment;

    AcceptAllFilter(TaskListFragment f) {
        fragment = f;
    }

    @Override
    public boolean accept(TaskBean task) {
        return true;
    }
}
