/*
 * Receives the result of a share-file check. A share URL is handed to CopyShareLinkRunnable and an
 * error code to CopyLinkErrorToastRunnable. Both runnables get this callback and run on the
 * activity's UI thread. FileShareHelper.checkShareFileOnly is what creates this callback.
 */
package unnamed;

import com.tencent.weiyun.callback.CheckShareFileCallback;
import com.velnelia.plugin.cloudalbum.dialog.CopyShareLinkRunnable;
import com.velnelia.plugin.cloudalbum.dialog.CopyLinkErrorToastRunnable;

import mqq.app.BaseActivity;

public class ActivityShareCallback extends CheckShareFileCallback
{
    public final BaseActivity activity;

    final FileShareHelper outer;

    public void onSuccess(final String shareUrl)
    {
        // The check can report from a thread other than the UI thread, so the runnable is posted
        // to the activity rather than run here.
        activity.runOnUiThread(new CopyShareLinkRunnable(this, shareUrl));
    }

    public void onError(final int rc, final String errCode)
    {
        activity.runOnUiThread(new CopyLinkErrorToastRunnable(this, errCode));
    }

    /** 构造方法 */
    ActivityShareCallback(FileShareHelper fileShareHelper, BaseActivity baseActivity)
    {
        super();
        outer = fileShareHelper;
        activity = baseActivity;
    }
}
