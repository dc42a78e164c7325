/*
 * A task filter that accepts every TaskBean, so no task is excluded.
 */
package unnamed;

import com.velnelia.plugin.cloudalbum.bean.TaskBean;

class TaskFilterListener implements TaskFilter
{
    final CloudAlbumMainFragment owner;

    /** 构造方法 */
    TaskFilterListener(CloudAlbumMainFragment fragment)
    {
        super();
        owner = fragment;
    }

    @Override
    public boolean accept(TaskBean taskbean)
    {
        return true;
    }
}
