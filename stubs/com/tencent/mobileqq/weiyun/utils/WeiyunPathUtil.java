// Stand-in for the host's path helper of the cloud drive: where downloads go.
package com.tencent.mobileqq.weiyun.utils;

import android.os.Environment;

import java.io.File;

public class WeiyunPathUtil
{
	/**
	 * The "CloudAlbum" folder of the phone's public Downloads folder.
	 */
	public static String getDownloadDir()
	{
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "CloudAlbum").getAbsolutePath();
	}
}
