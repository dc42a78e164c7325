// Stand-in for the cloud drive SDK's download status report.
package com.tencent.mobileqq.weiyun.model;

/**
 * state: 1 waiting, 2 running, 3 suspended, 4 succeeded, 5 failed.
 */
public class WeiyunDownloadStatusInfo
{
	public String filePath;
	public int state;
	public long currSize;
	public long totalSize;
	public int errorCode;
	public String errorMsg;
}
