// Stand-in for the cloud drive SDK's download request: a cloud file to fetch.
package com.tencent.mobileqq.weiyun.model;

public class DownloadFile
{
	public final String fileId;
	public final String fileName;
	public final String sha;
	public final long fileSize;
	public final int libId;
	public final String pDirKey;
	public final String thumbUrl;
	
	public DownloadFile(String fileId, String fileName, String sha, long fileSize, int libId, String pDirKey, String thumbUrl)
	{
		this.fileId = fileId;
		this.fileName = fileName;
		this.sha = sha;
		this.fileSize = fileSize;
		this.libId = libId;
		this.pDirKey = pDirKey;
		this.thumbUrl = thumbUrl;
	}
}
