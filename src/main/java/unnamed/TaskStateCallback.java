package unnamed;

import android.os.Message;

/**
 * 任务状态变化通知
 */
class TaskStateCallback extends TaskStateListener
{
    /**
     * The active check uses owner, while messages and refreshes go to outer.
     */
    CloudAlbumMainFragment owner;

    final CloudAlbumMainFragment outer;

    @Override
    public void onCancel(boolean flag, String s)
    {
        if (owner.isActive())
        {
            outer.getHandler().sendEmptyMessage(outer.msgRefreshUi);
        }
    }

    @Override
    public void onFailure(boolean flag, String s)
    {
        // A refresh is scheduled on failure even when owner is inactive.
        outer.scheduleRefresh();
    }

    @Override
    public void onProgress(boolean flag, String s)
    {
        if (owner.isActive())
        {
            outer.sendUploadResult(flag, 3, s);
        }
    }

    @Override
    public void onSuccess(boolean flag, String s)
    {
        if (owner.isActive())
        {
            if (flag)
            {
                // Both results are delayed 250 ms. flag picks 501, or 502 with s as the payload.
                outer.getHandler().sendEmptyMessageDelayed(outer.msgListRefresh, 250L);
            } else
            {
                Message message = Message.obtain();
                message.what = outer.msgListReload;
                message.obj = s;
                outer.getHandler().sendMessageDelayed(message, 250L);
            }
            outer.scheduleRefresh();
        }
    }

    public TaskStateCallback(CloudAlbumMainFragment fragment, CloudAlbumMainFragment fragment1)
    {
        super();
        outer = fragment;
        owner = fragment1;
    }
}
