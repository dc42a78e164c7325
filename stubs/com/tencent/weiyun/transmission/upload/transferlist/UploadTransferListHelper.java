// Stand-in for the cloud drive SDK's upload transfer list: the upload jobs of an account.
package com.tencent.weiyun.transmission.upload.transferlist;

import com.tencent.weiyun.transmission.upload.UploadManager;

import java.util.List;

public class UploadTransferListHelper
{
	public static List<UploadBean> getTransferList(String tag)
	{
		return UploadManager.getInstance().getRecords(tag);
	}
	
	public static void deleteAllSuccessTask(String tag)
	{
		UploadManager.getInstance().deleteSucceeded(tag);
	}
}
