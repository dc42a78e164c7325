/*
 * Receives the share-file check for a WeChat share. It keeps the target choice in toTimeline,
 * together with the helper, activity and files. A URL posts ShareWithThumbRunnable and an error
 * message posts WeChatShareErrorToastRunnable. Both run on the UI thread and read these public
 * fields.
 */
package unnamed;

import com.tencent.weiyun.callback.CheckShareFileCallback;
import com.velnelia.plugin.cloudalbum.dialog.ShareWithThumbRunnable;
import com.velnelia.plugin.cloudalbum.dialog.WeChatShareErrorToastRunnable;

import java.util.List;

import mqq.app.BaseActivity;

public class ShareFlagCallback extends CheckShareFileCallback
{
    public final BaseActivity activity;

    public final FileShareHelper outer;

    public final List files;

    /**
     * true targets the WeChat timeline and false a WeChat friend, as set by shareToWeixinTimeline
     * or shareToWeixinFriend.
     */
    public final boolean toTimeline;

    /** 构造方法 */
    ShareFlagCallback(FileShareHelper fileShareHelper, BaseActivity baseActivity, List files, boolean toTimeline)
    {
        super();
        outer = fileShareHelper;
        activity = baseActivity;
        this.files = files;
        this.toTimeline = toTimeline;
    }

    public void onSuccess(final String shareUrl)
    {
        activity.runOnUiThread(new ShareWithThumbRunnable(this, shareUrl));
    }

    public void onError(final int rc, final String message)
    {
        activity.runOnUiThread(new WeChatShareErrorToastRunnable(this, message));
    }
}
