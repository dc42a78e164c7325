package unnamed;

import android.view.View;

import com.tencent.widget.ListView;

/**
 * 列表滑动事件类
 */
class ListScrollListener implements PullListener
{
    final CloudAlbumMainFragment owner;

    public void onPullDown(int i, View view, ListView listView)
    {
        owner.pullHeader.onPullStart(0L);
    }

    public void onPullReady(int i, View view, ListView listView)
    {
        owner.pullHeader.onPullEnd(0L);
    }

    /**
     * Reset needs no action.
     */
    public void onPullReset(int i, View view, ListView listView) {}

    /**
     * Cancels the pull header and schedules a list fetch 500 ms later. Returning true consumes
     * the long press.
     */
    public boolean onLongPress(int i, View view, ListView listView)
    {
        owner.pullHeader.onPullCancel(0L);
        owner.scheduleListFetch(500L, true);
        return true;
    }

    /** 构造方法 */
    ListScrollListener(CloudAlbumMainFragment fragment)
    {
        super();
        owner = fragment;
    }
}
