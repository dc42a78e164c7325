/*
 * Turns a set of cloud files into a share link and hands it to chat forwarding, QZone, WeChat or
 * the clipboard. Each entry point first asks the Weiyun command manager to check the files and
 * return a share URL. Its callback then builds the target's payload from a shared title, a
 * photo-count description and the first file's thumbnail. The QZone, WeChat and clipboard paths
 * post their work to the activity's UI thread, and the WeChat path also downloads the thumbnail
 * and decodes it at a reduced size before sending. The helper keeps no state between calls.
 */
package com.velnelia.plugin.cloudalbum.dialog;

import com.velnelia.plugin.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.activity.ForwardRecentActivity;
import com.tencent.mobileqq.activity.ForwardRecentTranslucentActivity;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.mobileqq.structmsg.StructMsgFactory;
import com.tencent.mobileqq.util.BitmapManager;
import com.tencent.mobileqq.wxapi.WXShareHelper;
import com.tencent.weiyun.WeiyunLiteGlobal;
import com.tencent.weiyun.callback.CheckShareFileCallback;
import com.tencent.weiyun.data.FileItem;
import com.tencent.mobileqq.weiyun.api.download.IDownloadListener;
import com.tencent.mobileqq.widget.QQToast;
import com.velnelia.plugin.app.ThumbnailUtils;
import com.velnelia.plugin.app.VelneliaInterface;
import com.velnelia.plugin.cloudalbum.activity.BaseFragmentActivity;
import com.velnelia.plugin.utils.ClipboardManagerProxy;
import com.velnelia.plugin.utils.HardCodeUtil;

import cooperation.qzone.QZoneShareManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mqq.app.BaseActivity;

public class WyShareHelper
{
	/**
	 * The files list must be non-empty, because the first item's thumbnail, sized 128 by 128
	 * through appendUrlParams, becomes the card image. The activity must be a BaseFragmentActivity
	 * for the error toast and a BasePluginActivity for forwardShareToChat. The success callback
	 * calls forwardShareToChat directly, without runOnUiThread.
	 */
	public void shareFilesToChat(final BaseActivity activity, final List<FileItem> files, final Bundle extraData)
	{
		WeiyunLiteGlobal.getInstance().getCommandManager().checkShareFile(null, files, null, new CheckShareFileCallback()
		{
			@Override
			public void onSuccess(String shareUrl)
			{
				forwardShareToChat(activity, getShareTitle(), getPhotoCountText(files.size()), shareUrl, ThumbnailUtils.appendUrlParams(activity, files.get(0).getThumbUrl(), 128, 128), getAppName(), extraData);
			}

			@Override
			public void onError(int ret, String errMsg)
			{
				((BaseFragmentActivity)activity).showToast(errMsg);
			}
		});
	}

	final String getShareTitle()
	{
		return HardCodeUtil.getString(R.string.share_title);
	}

	final String getAppName()
	{
		return HardCodeUtil.getString(R.string.share_app_name);
	}

	/**
	 * Builds the description as the count followed by a fixed suffix, so 3 files give "3" plus
	 * that suffix. The chat, QZone and WeChat payloads all use it.
	 */
	private String getPhotoCountText(int count)
	{
		return count + "\u5f20\u7167\u7247";
	}

	/**
	 * Builds a forward intent for the host app and starts it for result with request code 1. It
	 * returns silently if activity, title, desc or shareUrl is null, while the thumbnail URL and
	 * app name may be null.
	 */
	final void forwardShareToChat(Activity activity, String title, String desc, String shareUrl, String largeThumbnailUrl, String appName, Bundle extraData)
	{
		if (activity == null || title == null || desc == null || shareUrl == null)
			return;

		Intent intent = new Intent();
		// A null extraData opens the regular forward screen, and any other value opens the
		// translucent variant. Both are resolved against the plugin's host activity, so activity
		// must be a BasePluginActivity.
		if (extraData == null)
			intent.setClass(((BasePluginActivity)activity).getOutActivity(), ForwardRecentActivity.class);
		else
			intent.setClass(((BasePluginActivity)activity).getOutActivity(), ForwardRecentTranslucentActivity.class);

		intent.putExtra("key_flag_from_plugin", true);
		intent.putExtra("pluginName", "web_share");
		intent.putExtra("title", title);
		intent.putExtra("desc", desc);
		intent.putExtra("detail_url", shareUrl);
		intent.putExtra("forward_type", 1001);
		intent.putExtra("req_share_id", -1);
		intent.putExtra("pkg_name", "com.tencent.mobileqq");
		intent.putExtra("image_url_remote", largeThumbnailUrl);
		intent.putExtra("brief_key", title);
		intent.putExtra("req_type", 141);
		intent.putExtra("k_back", true);
		intent.putExtra("app_name", appName);
		// The struct message is serialized from the extras present at this point, so every key it
		// needs must be put above this line.
		intent.putExtra("stuctmsg_bytes", StructMsgFactory.createStructMsg(intent.getExtras()).getBytes());

		// Caller extras are merged after the struct message is built. They override same-named
		// keys in the intent but do not change the struct message bytes already stored.
		if (extraData != null)
			intent.putExtras(extraData);

		activity.startActivityForResult(intent, 1);
	}

	/**
	 * Same check-then-share flow as the chat path, but both outcomes are posted to the UI thread
	 * before sendQzoneShare or the toast runs.
	 */
	public void shareToQzone(final BaseFragmentActivity activity, final List<FileItem> files)
	{
		WeiyunLiteGlobal.getInstance().getCommandManager().checkShareFile(null, files, null, new CheckShareFileCallback()
		{
			@Override
			public void onSuccess(final String shareUrl)
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						sendQzoneShare(activity, files, shareUrl);
					}
				});
			}

			@Override
			public void onError(int ret, final String errMsg)
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						activity.showToast(errMsg);
					}
				});
			}
		});
	}

	/**
	 * Sends a one-element image list holding the sized thumbnail URL, share id 0 and request code
	 * 1, with the host activity as context. The files list must be non-empty for get(0).
	 */
	private void sendQzoneShare(final BaseFragmentActivity activity, final List<FileItem> files, final String shareUrl)
	{
		if (activity == null)
			return;

		VelneliaInterface velneliaInterface = activity.getVelneliaInterface();
		// Without a Velnelia interface nothing is shared and no error is shown.
		if (velneliaInterface == null)
			return;

		Bundle bundle = new Bundle();
		bundle.putString("title", getShareTitle());
		bundle.putString("desc", getPhotoCountText(files.size()));
		bundle.putString("detail_url", shareUrl);

		ArrayList<String> imageUrls = new ArrayList<String>(1);
		imageUrls.add(ThumbnailUtils.appendUrlParams(activity, files.get(0).getThumbUrl(), 128, 128));
		bundle.putStringArrayList("image_url", imageUrls);

		bundle.putLong("req_share_id", 0);
		QZoneShareManager.jumpToQzoneShare(velneliaInterface, ((BasePluginActivity)activity).getOutActivity(), bundle, null, 1);
	}

	public void shareToWeChatSession(final BaseActivity activity, final List<FileItem> files)
	{
		shareToWeChat(activity, files, false);
	}

	public void shareToWeChatTimeline(final BaseActivity activity, final List<FileItem> files)
	{
		shareToWeChat(activity, files, true);
	}

	/**
	 * Session and timeline share one flow, and isTimeline only picks the WXShareHelper method at
	 * the very end.
	 */
	private void shareToWeChat(final BaseActivity activity, final List<FileItem> files, final boolean isTimeline)
	{
		WeiyunLiteGlobal.getInstance().getCommandManager().checkShareFile(null, files, null, new CheckShareFileCallback()
		{
			@Override
			public void onSuccess(final String shareUrl)
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						shareWithThumbnail(activity, files, shareUrl, isTimeline);
					}
				});
			}

			@Override
			public void onError(int ret, final String errMsg)
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						((BaseFragmentActivity)activity).showToast(errMsg);
					}
				});
			}
		});
	}

	/**
	 * Downloads the first file's thumb URL without the 128 by 128 size parameters used by the chat
	 * and QZone paths. Either outcome posts sendWeChatShare to the UI thread, with a null path on
	 * failure.
	 */
	private void shareWithThumbnail(final BaseActivity activity, final List<FileItem> files, final String shareUrl, final boolean isTimeline)
	{
		ThumbnailUtils.download(activity, files.get(0).getThumbUrl(), new IDownloadListener()
		{
			@Override
			public void onDownloadProgress(String url, long downloadLen, float fileLen)
			{
			}

			@Override
			public void onDownloadFinish(String url, final String localPath, boolean isSuccess, String errMsg, int errCode)
			{
				if (isSuccess)
				{
					activity.runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							sendWeChatShare(files, localPath, shareUrl, isTimeline);
						}
					});
				}
				else
				{
					// share without a downloaded thumbnail; the default image is used instead
					activity.runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							sendWeChatShare(files, null, shareUrl, isTimeline);
						}
					});
				}
			}
		});
	}

	private void sendWeChatShare(List<FileItem> files, String thumbFilePath, String shareUrl, boolean isTimeline)
	{
		// The current time in milliseconds serves as the request key passed to WXShareHelper.
		String requestKey = String.valueOf(System.currentTimeMillis());
		// An empty or null path, a missing file or a failed decode all yield null here, which
		// falls through to the bundled default thumbnail below.
		Bitmap thumbnail = !TextUtils.isEmpty(thumbFilePath) ? decodeSampledBitmap(thumbFilePath) : null;
		if (thumbnail == null)
		{
			thumbnail = BitmapManager.decodeResource(BaseApplicationImpl.getApplication().getResources(), R.drawable.share_default_thumbnail);
		}
		if (isTimeline)
			WXShareHelper.getInstance().shareWebPageToTimeline(requestKey, getShareTitle(), thumbnail, getPhotoCountText(files.size()), shareUrl);
		else
			WXShareHelper.getInstance().shareWebPageToSession(requestKey, getShareTitle(), thumbnail, getPhotoCountText(files.size()), shareUrl);
	}

	/**
	 * Copies the checked share URL to the clipboard and then shows a toast with the link-copied
	 * string. Unlike the other entry points it is package-private.
	 */
	void copyShareLink(final BaseActivity activity, final List<FileItem> files)
	{
		WeiyunLiteGlobal.getInstance().getCommandManager().checkShareFile(null, files, null, new CheckShareFileCallback()
		{
			@Override
			public void onSuccess(final String shareUrl)
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						ClipboardManagerProxy.setText(activity, shareUrl);
						QQToast.makeText(activity, 2, HardCodeUtil.getString(R.string.link_copied), 0).show();
					}
				});
			}

			@Override
			public void onError(int ret, final String errMsg)
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						((BaseFragmentActivity)activity).showToast(errMsg);
					}
				});
			}
		});
	}

	/**
	 * Decodes an image file in two passes: first bounds only, then pixels with a sample size
	 * chosen from the width. It returns null for a null path, a missing file, or any Throwable
	 * thrown while decoding.
	 */
	public static Bitmap decodeSampledBitmap(String path)
	{
		Bitmap result = null;

		if (path == null)
			return null;

		try
		{
			File img = new File(path);

			if (!img.exists())
				return null;
			BitmapFactory.Options option = new BitmapFactory.Options();
			// The bounds-only pass fills outWidth without allocating pixel memory.
			option.inJustDecodeBounds = true;

			BitmapManager.decodeFile(img.getAbsolutePath(), option);

			// downsample so the decoded width is roughly 150 pixels
			if (option.outWidth > 150)
			{
				// Integer division sets the factor: a 600-pixel-wide image gives 4 and a 150-wide
				// result, while 400 gives 2 and a 200-wide result. Widths of 150 or less keep the
				// default sample size and decode at full size.
				option.inSampleSize = option.outWidth / 150;
			}

			// This must be reset, or the second decode would again return only bounds and no
			// bitmap.
			option.inJustDecodeBounds = false;
			result = BitmapManager.decodeFile(img.getAbsolutePath(), option);
		}
		catch (Throwable e)
		{
		}

		return result;
	}

}
