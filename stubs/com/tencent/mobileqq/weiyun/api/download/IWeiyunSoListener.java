// Stand-in for the cloud drive SDK's callback of its native-library download.
package com.tencent.mobileqq.weiyun.api.download;

public interface IWeiyunSoListener
{
	void onSoReady(String uploadLibPath, String commandLibPath);
	
	void postSoDownloadProgress(long total, float done);
	
	void onSoDownloadFailed(String message);
}
