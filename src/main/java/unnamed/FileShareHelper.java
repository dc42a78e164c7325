/*
 * Shares selected cloud photos to QQ friends, a plugin QQ share, or WeChat friends or timeline.
 * Each public entry asks the Weiyun command manager to check the files for sharing and hands it a
 * callback built with this helper, the activity and the files. ShareFileCallback forwards a share
 * URL straight to launchForwardShare. The other callbacks post runnables, which reach the private
 * steps through the static call* methods. For WeChat, loadThumbThenShare downloads the first
 * file's thumbnail, and sendWxMessage then decodes it and falls back to a bundled image.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.activity.ForwardRecentActivity;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.mobileqq.wxapi.WXShareHelper;
import com.tencent.weiyun.WeiyunLiteGlobal;
import com.tencent.weiyun.data.FileItem;
import com.velnelia.plugin.app.VelneliaInterface;
import com.velnelia.plugin.cloudalbum.activity.BaseFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mqq.app.BaseActivity;

/**
 * 选中文件，分享功能辅助类
 */
public class FileShareHelper
{

    // 供回调类调用私有方法的入口
    static String callFormatPhotoCount(FileShareHelper helper, int count)
    {
        return helper.formatPhotoCount(count);
    }

    /**
     * Static bridge to the private sendPluginShare, for callers outside this class. The helper
     * instance is passed explicitly as the first argument.
     */
    public static void callSendPluginShare(FileShareHelper helper, BaseFragmentActivity activity, List files,
            String shareUrl)
    {
        helper.sendPluginShare(activity, files, shareUrl);
    }

    public static void callSendWxMessage(FileShareHelper helper, List files, String thumbFile, String shareUrl,
            boolean toTimeline)
    {
        helper.sendWxMessage(files, thumbFile, shareUrl, toTimeline);
    }

    public static void callLoadThumbThenShare(FileShareHelper helper, BaseActivity activity, List files,
            String shareUrl, boolean toTimeline)
    {
        helper.loadThumbThenShare(activity, files, shareUrl, toTimeline);
    }

    /**
     * 分享文件到QQ好友
     */
    public void shareToFriend(final BaseActivity activity, final List<FileItem> files)
    {
        // The first and third arguments are passed as null. Only the file list and the callback
        // carry data, and the callback receives the share URL or an error.
        WeiyunLiteGlobal.getInstance().getCommandManager()
            .checkShareFile(null, files, null, new ShareFileCallback(this, activity, files));
    }

    /** 通过QQ转发页面分享图文链接 */
    final void launchForwardShare(Activity context, String title, String desc, String url, String imgUrl, String appName)
    {
        // Does nothing unless the context, title, description and URL are all non-null. imgUrl and
        // appName are not checked and may be null extras.
        if (context != null && title != null && desc != null && url != null)
        {
            final String KEY_FROM_PLUGIN = "key_flag_from_plugin";
            final String KEY_PLUGIN_NAME = "pluginName";
            final String KEY_PGKNAME = "pkg_name";
            final String KEY_REQSHARE_ID = "req_share_id";
            final String KEY_DETAIL_URL = "detail_url";

            Intent intent = new Intent();
            // The context must be a BasePluginActivity, because the intent is addressed from its
            // host activity. Any other Activity fails this cast.
            intent.setClass(((BasePluginActivity) context).getOutActivity(), ForwardRecentActivity.class);
            intent.putExtra(KEY_FROM_PLUGIN, true);
            intent.putExtra(KEY_PLUGIN_NAME, "web_share");
            intent.putExtra("title", title);
            intent.putExtra("desc", desc);
            intent.putExtra(KEY_DETAIL_URL, url);
            intent.putExtra("forward_type", 1001);
            // The plugin share path puts 0 here, while this path puts -1.
            intent.putExtra(KEY_REQSHARE_ID, -1);
            intent.putExtra(KEY_PGKNAME, "com.tencent.mobileqq");
            intent.putExtra("image_url_remote", imgUrl);
            intent.putExtra("brief_key", title);
            intent.putExtra("req_type", 141);
            intent.putExtra("k_back", true);
            intent.putExtra("app_name", appName);
            // This must stay after every other putExtra. The struct message bytes are built from
            // the extras present at this point, so anything added later would be missing from
            // them.
            intent.putExtra("stuctmsg_bytes", StructMsgFactory.createFromBundle(intent.getExtras()).getBytes());
            context.startActivityForResult(intent, 1);
        }
    }

    final String getShareSummary()
    {
        // Both the summary and the title are read from string resources by id.
        return StringResUtil.getString(2131651232);
    }

    final String getShareTitle()
    {
        return StringResUtil.getString(2131651234);
    }

    private String formatPhotoCount(int size)
    {
        // The count is rendered before the Chinese suffix, so 3 becomes "3张照片". Callers pass the
        // list size.
        return size + "张照片";
    }

    public void shareFromFragment(final BaseFragmentActivity activity, final List<FileItem> files)
    {
        // Same check as shareToFriend, but FragmentShareCallback takes the result through the
        // fragment-activity path.
        WeiyunLiteGlobal.getInstance().getCommandManager()
            .checkShareFile(null, files, null, new FragmentShareCallback(this, activity, files));
    }

    /**
     * Does nothing if activity or its VelneliaInterface is null. fileItems must be non-empty.
     */
    private void sendPluginShare(BaseFragmentActivity activity, List<FileItem> fileItems, String shareUrl)
    {
        if (activity != null)
        {
            VelneliaInterface velneliaInterface = activity.getVelneliaInterface();
            if (velneliaInterface != null)
            {
                // Title, description, detail URL, image list and request id are sent as one Bundle
                // to PluginShareUtil.shareToQQ.
                Bundle extras = new Bundle();
                extras.putString("title", getShareTitle());
                extras.putString("desc", formatPhotoCount(fileItems.size()));
                extras.putString("detail_url", shareUrl);
                ArrayList<String> arrayList = new ArrayList<String>(1);
                // Only the first file supplies the preview. It is converted into a 128x128
                // thumbnail URL and wrapped in a one-element list under "image_url".
                arrayList.add(ThumbnailHelper.buildThumbUrl(activity, fileItems.get(0).getThumbUrl(), 128, 128));
                extras.putStringArrayList("image_url", arrayList);
                extras.putLong("req_share_id", 0L);
                PluginShareUtil.shareToQQ(velneliaInterface, ((BasePluginActivity) activity).getOutActivity(), extras, null, 1);
            }
        }
    }

    public void shareToWeixinFriend(final BaseActivity activity, final List<FileItem> files)
    {
        checkAndShare(activity, files, false);
    }

    public void shareToWeixinTimeline(final BaseActivity activity, final List<FileItem> files)
    {
        checkAndShare(activity, files, true);
    }

    private void checkAndShare(final BaseActivity activity, final List<FileItem> files, final boolean toTimeline)
    {
        // toTimeline travels inside ShareFlagCallback and later ThumbShareCallback, so a single
        // check path serves both WeChat targets.
        WeiyunLiteGlobal.getInstance().getCommandManager()
            .checkShareFile(null, files, null, new ShareFlagCallback(this, activity, files, toTimeline));
    }

    private void loadThumbThenShare(final BaseActivity activity, final List<FileItem> files, final String shareUrl,
            final boolean toTimeline)
    {
        // Only the first file's thumbnail is fetched, so files must be non-empty. The share
        // continues in ThumbShareCallback, with or without a thumbnail.
        ThumbnailHelper.downloadThumb(activity, files.get(0).getThumbUrl(), new ThumbShareCallback(this, activity, files, shareUrl, toTimeline));
    }

    private void sendWxMessage(List<FileItem> fileItems, String thumbFile, String shareUrl, boolean toTimeline)
    {
        // The current time in milliseconds, as a string, is the first argument to both
        // WXShareHelper calls.
        final String curTime = String.valueOf(System.currentTimeMillis());
        Bitmap velneliaBitmap;

        // An empty or null thumbFile path skips decoding.
        if (!TextUtils.isEmpty(thumbFile))
        {
            velneliaBitmap = decodeScaledBitmap(thumbFile);
        } else
        {
            velneliaBitmap = null;
        }
        if (null == velneliaBitmap)
        {
            // A failed or skipped decode falls back to the bundled share image, so the WeChat
            // message always carries a bitmap.
            velneliaBitmap = BitmapDecodeUtil.decodeResource(BaseApplicationImpl.getApplication().getResources(), R.drawable.velnelia_share_img);
        }
        // Both branches send the same title, bitmap, photo-count text and URL. Only the target
        // differs.
        if (toTimeline)
        {
            WXShareHelper.getInstance().shareToTimeline(curTime, getShareTitle(), velneliaBitmap, formatPhotoCount(fileItems.size()), shareUrl);
        } else
        {
            WXShareHelper.getInstance().shareToFriend(curTime, getShareTitle(), velneliaBitmap, formatPhotoCount(fileItems.size()), shareUrl);
        }
    }

    void checkShareFileOnly(final BaseActivity activity, final List<FileItem> files)
    {
        // Only the check runs here. ActivityShareCallback sends the resulting URL or error to its
        // runnables.
        WeiyunLiteGlobal.getInstance().getCommandManager()
            .checkShareFile(null, files, null, new ActivityShareCallback(this, activity));
    }

    public static Bitmap decodeScaledBitmap(String file)
    {
        // Returns null for a null path, a missing file or any Throwable while decoding.
        if (file == null)
            return null;

        Bitmap res = null;
        try
        {
            File f = new File(file);
            if (!f.exists())
            {
                return null;
            }
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass with inJustDecodeBounds only measures the image into opts.outWidth.
            // No pixels are kept from it.
            opts.inJustDecodeBounds = true;
            BitmapDecodeUtil.decodeFile(f.getAbsolutePath(), opts);
            if (opts.outWidth > 150)
            {
                // Example: a width of 1200 gives 1200/150 = 8, and a width of 400 gives 2.
                // BitmapFactory treats the sample size as a power of two, rounding down, so 2
                // halves both sides. Widths up to 150 keep the default sample size.
                opts.inSampleSize = opts.outWidth / 150;
            }
            // The flag must be cleared before the second decode, or no bitmap would be returned.
            opts.inJustDecodeBounds = false;
            res = BitmapDecodeUtil.decodeFile(f.getAbsolutePath(), opts);
        } catch (Throwable e)
        {}
        return res;
    }
}
