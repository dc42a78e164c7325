/*
 * Receives a share-file check for a fragment activity. It keeps the helper, activity and files so
 * the posted runnables can read them. A share URL goes to ShareFilesRunnable and an error code to
 * ShareErrorToastRunnable. Both run on the activity's UI thread.
 */
package unnamed;

import com.tencent.weiyun.callback.CheckShareFileCallback;
import com.velnelia.plugin.cloudalbum.activity.BaseFragmentActivity;
import com.velnelia.plugin.cloudalbum.dialog.ShareFilesRunnable;
import com.velnelia.plugin.cloudalbum.dialog.ShareErrorToastRunnable;

import java.util.List;

public class FragmentShareCallback extends CheckShareFileCallback
{
    public final BaseFragmentActivity activity;

    public final FileShareHelper outer;

    /**
     * The same list passed to FileShareHelper.shareFromFragment, kept so runnables can reach the
     * selected files.
     */
    public final List files;

    /** 构造方法 */
    FragmentShareCallback(FileShareHelper fileShareHelper, BaseFragmentActivity baseFragmentActivity, List files)
    {
        super();
        outer = fileShareHelper;
        activity = baseFragmentActivity;
        this.files = files;
    }

    public void onSuccess(final String shareUrl)
    {
        activity.runOnUiThread(new ShareFilesRunnable(this, shareUrl));
    }

    public void onError(final int rc, final String errCode)
    {
        activity.runOnUiThread(new ShareErrorToastRunnable(this, errCode));
    }
}
