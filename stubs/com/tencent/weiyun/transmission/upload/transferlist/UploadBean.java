// Stand-in for the cloud drive SDK's upload transfer-list row.
package com.tencent.weiyun.transmission.upload.transferlist;

/**
 * state: 1 waiting, 2 preparing, 3 running, 4 suspended, 5 succeeded, 6 failed.
 */
public class UploadBean
{
	public long id;
	public String fileId;
	public String pDirKey;
	public String fileName;
	public String localPath;
	public long insertTime;
	public long localModified;
	public String thumbUri;
	public long curSize;
	public long fileSize;
	public int state;
	public String sha;
	public long duration;
	public int errorCode;
	public String errorMsg;
	public String cloudDirName;
}
