// Stand-in for the cloud drive SDK's download transfer list: the download jobs of an account.
package com.tencent.mobileqq.weiyun.sdk.download.transferlist;

import com.tencent.mobileqq.weiyun.sdk.download.WyDownloader;

import java.util.List;

public class DownloadTransferListHelper
{
	public static List<DownloadBean> getTransferList(String tag)
	{
		return WyDownloader.getInstance().getRecords(tag);
	}
	
	public static void deleteAllSuccessTask(String tag)
	{
		WyDownloader.getInstance().deleteSucceeded(tag);
	}
}
