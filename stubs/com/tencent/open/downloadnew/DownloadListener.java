// Stand-in for the host app store's download event listener.
package com.tencent.open.downloadnew;

import java.util.List;

public interface DownloadListener
{
	void installSucceed(String appId, String packageName);
	
	void onDownloadCancel(DownloadInfo info);
	
	void onDownloadError(DownloadInfo info, int errorCode, String errorMsg, int state);
	
	void onDownloadFinish(DownloadInfo info);
	
	void onDownloadPause(DownloadInfo info);
	
	void onDownloadUpdate(List<DownloadInfo> infoList);
	
	void onDownloadWait(DownloadInfo info);
	
	void packageReplaced(String appId, String packageName);
	
	void uninstallSucceed(String appId, String packageName);
}
