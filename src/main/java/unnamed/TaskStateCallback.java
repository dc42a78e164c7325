/*
 * Turns task state changes into handler messages on the fragment. owner answers isActive, while
 * outer supplies the handler, message ids and refresh methods. The constructor sets outer from its
 * first argument and owner from its second. Most events are dropped while owner is inactive, but
 * onFailure always schedules a refresh.
 */
package unnamed;

import android.os.Message;

/**
 * 任务状态变化通知
 */
class TaskStateCallback extends TaskStateListener
{
    CloudAlbumMainFragment owner;

    final CloudAlbumMainFragment outer;

    @Override
    public void onCancel(boolean success, String text)
    {
        if (owner.isActive())
        {
            // A cancel only refreshes the UI. No list message is sent.
            outer.getHandler().sendEmptyMessage(outer.msgRefreshUi);
        }
    }

    @Override
    public void onFailure(boolean success, String text)
    {
        // Not guarded by isActive, unlike the other events.
        outer.scheduleRefresh();
    }

    @Override
    public void onProgress(boolean success, String text)
    {
        if (owner.isActive())
        {
            // Forwards the success flag and text with code 3 through sendUploadResult.
            outer.sendUploadResult(success, 3, text);
        }
    }

    @Override
    public void onSuccess(boolean success, String text)
    {
        if (owner.isActive())
        {
            if (success)
            {
                // Both results are delayed 250 ms. success picks 501, or 502 with text as the payload.
                outer.getHandler().sendEmptyMessageDelayed(outer.msgListRefresh, 250L);
            } else
            {
                Message message = Message.obtain();
                message.what = outer.msgListReload;
                message.obj = text;
                outer.getHandler().sendMessageDelayed(message, 250L);
            }
            // Runs in both branches, after the delayed message has been queued.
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
