// Stand-in for the cloud drive SDK's download job observer.
package com.tencent.mobileqq.weiyun.api.download;

import com.tencent.mobileqq.weiyun.model.WeiyunDownloadStatusInfo;

public interface IDownloadStatusListener
{
	/**
	 * stateChanged is true when the job entered the state in status, false for progress within it.
	 */
	void onDownloadStatusChanged(String uin, long jobId, WeiyunDownloadStatusInfo status, boolean stateChanged);
	
	void onDownloadJobAdded(String uin);
}
