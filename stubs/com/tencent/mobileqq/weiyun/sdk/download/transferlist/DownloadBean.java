// Stand-in for the cloud drive SDK's download transfer-list row.
package com.tencent.mobileqq.weiyun.sdk.download.transferlist;

/**
 * state: 1 waiting, 2 running, 3 suspended, 4 succeeded, 5 failed.
 */
public class DownloadBean
{
	public long id;
	public String fileId;
	public String pDirKey;
	public String fileName;
	public String localPath;
	public long insertTime;
	public String thumbUri;
	public long curSize;
	public long fileSize;
	public int state;
	public String sha;
	public int errorCode;
	public String errorMsg;
	public String cloudDirName;
}
