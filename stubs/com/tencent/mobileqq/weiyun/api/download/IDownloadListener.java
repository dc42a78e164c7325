// Stand-in for the cloud drive SDK's callback of a plain URL download.
package com.tencent.mobileqq.weiyun.api.download;

public interface IDownloadListener
{
	void onDownloadProgress(String url, long downloadLen, float fileLen);
	
	void onDownloadFinish(String url, String localPath, boolean isSuccess, String errMsg, int errCode);
}
