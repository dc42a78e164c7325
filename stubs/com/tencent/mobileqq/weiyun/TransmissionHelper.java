// Stand-in for the host's transfer helpers: makes upload and download requests.
package com.tencent.mobileqq.weiyun;

import android.text.TextUtils;

import com.tencent.mobileqq.weiyun.model.DownloadFile;
import com.tencent.qphone.base.util.QLog;
import com.tencent.weiyun.transmission.upload.UploadFile;

public class TransmissionHelper
{
	/**
	 * Null for an empty path.
	 */
	public static UploadFile createUploadFile(String localPath, UploadFile.UploadBatch batch, int index)
	{
		if (TextUtils.isEmpty(localPath))
		{
			return null;
		}
		return new UploadFile(localPath, batch, index);
	}
	
	/**
	 * Null for an empty file id.
	 */
	public static DownloadFile createDownloadFile(String fileId, String fileName, String sha, long fileSize, int libId, String pDirKey, String thumbUrl)
	{
		if (TextUtils.isEmpty(fileId))
		{
			return null;
		}
		return new DownloadFile(fileId, fileName, sha, fileSize, libId, pDirKey, thumbUrl);
	}
	
	/**
	 * A usage report; reports are plain stand-ins that only log.
	 */
	public static void reportTrialSpeedUp(int couponCount)
	{
		QLog.i("TransmissionHelper", 1, "trial speed-up used, coupons: " + couponCount);
	}
}
