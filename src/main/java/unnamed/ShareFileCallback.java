/*
 * Takes the share URL from a share-file check and opens QQ's forward page through
 * FileShareHelper.launchForwardShare. The page gets the share title, the photo-count text, the
 * URL, the first file's thumbnail URL and the share summary. An error code is shown as a toast on
 * the activity.
 */
package unnamed;

import com.tencent.weiyun.callback.CheckShareFileCallback;
import com.tencent.weiyun.data.FileItem;
import com.velnelia.plugin.cloudalbum.activity.BaseFragmentActivity;

import java.util.List;

import mqq.app.BaseActivity;

/**
 * 分享到QQ好友的回调
 */
class ShareFileCallback extends CheckShareFileCallback
{
    final BaseActivity activity;

    final FileShareHelper outer;

    final List files;

    public void onSuccess(final String shareUrl)
    {
        FileShareHelper helper = outer;
        // This runs directly on the thread that delivers the callback, without posting to the UI
        // thread. It reads files.get(0), so files must be non-empty.
        helper.launchForwardShare(activity, helper.getShareTitle(), FileShareHelper.callFormatPhotoCount(outer, files.size()), shareUrl,
            ThumbnailHelper.buildThumbUrl(activity, ((FileItem) files.get(0)).getThumbUrl(), 128, 128), outer.getShareSummary());
    }

    /** 构造方法 */
    ShareFileCallback(FileShareHelper fileShareHelper, BaseActivity baseActivity, List files)
    {
        super();
        outer = fileShareHelper;
        activity = baseActivity;
        this.files = files;
    }

    /**
     * The activity must be a BaseFragmentActivity, or this cast throws ClassCastException.
     */
    public void onError(int rc, String errCode)
    {
        ((BaseFragmentActivity) activity).showToast(errCode);
    }
}
