/*
 * Builds thumbnail download requests: the image URL is stripped of earlier network params and
 * given the current network type and a size hint. md5 of that final URL names the target file in
 * the disk cache directory, and the request goes to the downloader with the caller's listener.
 */
package com.velnelia.plugin.app;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.vfs.VFSAssistantUtils;
import com.tencent.mobileqq.weiyun.api.download.IDownloadListener;
import com.tencent.mobileqq.weiyun.sdk.download.WyDownloader;
import com.tencent.securitysdk.utils.MD5;
import com.tencent.weiyun.utils.NetworkUtils;

import java.io.File;

public class ThumbnailUtils
{
	public static String removeNetParams(String url)
	{
		if (url != null)
		{
			// Each pattern drops only its first match and only a single digit, and the '&' around
			// it stays: "p?cn=1&nettype=3" becomes "p?&".
			return url.replaceFirst("cn=\\d", "").replaceFirst("nettype=\\d", "");
		}
		// Null input becomes "", which appendUrlParams then returns unchanged.
		return "";
	}
	
	public static String md5(String string)
	{
		return MD5.b(string);
	}
	
	public static File getDiskCacheDir(Context c)
	{
		File base;
		// "mounted" is the value of Environment.MEDIA_MOUNTED; without mounted external storage
		// the app's internal cache directory is used.
		if ("mounted".equals(Environment.getExternalStorageState()))
		{
			base = new File(VFSAssistantUtils.getSDKPrivatePath(AppConstants.SDCARD_PATH));
		}
		else
		{
			base = c.getCacheDir();
		}
		return new File(base, "diskcache");
		
	}
	
	public static String appendUrlParams(Context c, String url, int width, int height)
	{
		if (TextUtils.isEmpty(url))
		{
			return url;
		}
		
		StringBuilder sb = new StringBuilder(url);
		
		// 设置nettype参数
		int nettype = NetworkUtils.getNetworkType(c);
		// '&' is appended even when the URL has no '?': "u?id=7" with width and height 128 and
		// network type 1 gives "u?id=7&nettype=1&size=128*128".
		sb.append("&nettype=").append(nettype);
		
		// 宽高都有效时，加上size参数
		if (width > 0 && height > 0)
		{
			sb.append("&size=").append(width).append("*").append(height);
		}
		
		return sb.toString();
	}
	
	
	public static void download(Context c, String imageUrl, IDownloadListener downloadListener)
	{
		imageUrl = ThumbnailUtils.removeNetParams(imageUrl);
		// Stripping first keeps repeated calls from stacking nettype values; the size is fixed at
		// 128 by 128.
		String downloadUrl = ThumbnailUtils.appendUrlParams(c, imageUrl, 128, 128);
		String fileName = md5(downloadUrl);
		File cacheDir = getDiskCacheDir(c);
		File targetFile = new File(cacheDir, fileName);
		// The stripped URL, without the appended params, goes in as the third argument next to the
		// final download URL and the cache file path.
		WyDownloader.a().a(downloadUrl, targetFile.getAbsolutePath(), imageUrl, downloadListener);
	}
}
