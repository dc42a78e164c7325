/*
 * Continues a WeChat share after the first file's thumbnail download. It carries the helper,
 * files, share URL and toTimeline for the runnables. When the download succeeds,
 * SendWxShareRunnable gets the local thumbnail path. Otherwise SendWxShareWithoutThumbRunnable
 * runs. Both are posted to the activity's UI thread.
 */
package unnamed;

import com.velnelia.plugin.cloudalbum.dialog.SendWxShareRunnable;
import com.velnelia.plugin.cloudalbum.dialog.SendWxShareWithoutThumbRunnable;

import java.util.List;

import mqq.app.BaseActivity;

public class ThumbShareCallback implements ThumbLoadListener
{
    public final FileShareHelper outer;

    final BaseActivity activity;

    public final List files;

    public final String shareUrl;

    public final boolean toTimeline;

    /** 构造方法 */
    ThumbShareCallback(FileShareHelper fileShareHelper, BaseActivity activity, List files, String shareUrl,
            boolean toTimeline)
    {
        outer = fileShareHelper;
        this.activity = activity;
        this.files = files;
        this.shareUrl = shareUrl;
        this.toTimeline = toTimeline;
    }

    /**
     * Download progress is ignored. Only the final result matters.
     */
    public void onProgress(String str, long j, float f) {}

    public void onThumbReady(String s, final String thumbFile, boolean success, String s1, int i)
    {
        // Only the success flag and thumbFile are read. The other arguments are ignored.
        if (success)
        {
            activity.runOnUiThread(new SendWxShareRunnable(this, thumbFile));
        } else
        {
            activity.runOnUiThread(new SendWxShareWithoutThumbRunnable(this));
        }
    }
}
