// Stand-in for the cloud drive SDK's file record: one file of the cloud space.
package com.tencent.weiyun.data;

public class FileItem
{
	private final String fileId;
	private final String fileName;
	private final long fileSize;
	private final String fullPath;
	private final String pDirKey;
	private final int libId;
	private final String sha;
	private final String md5;
	private long takenTime;
	private long modifyTime;
	private final double latitude;
	private final double longitude;
	private final String thumbUrl;
	
	public FileItem(String fileId, String fileName, long fileSize, String fullPath, String pDirKey, int libId, String sha, String md5, long takenTime, long modifyTime, double latitude, double longitude, String thumbUrl)
	{
		this.fileId = fileId;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.fullPath = fullPath;
		this.pDirKey = pDirKey;
		this.libId = libId;
		this.sha = sha;
		this.md5 = md5;
		this.takenTime = takenTime;
		this.modifyTime = modifyTime;
		this.latitude = latitude;
		this.longitude = longitude;
		this.thumbUrl = thumbUrl;
	}
	
	public String getFileId()
	{
		return fileId;
	}
	
	public String getFileName()
	{
		return fileName;
	}
	
	public long getFileSize()
	{
		return fileSize;
	}
	
	public String getFullPath()
	{
		return fullPath;
	}
	
	public String getpDirKey()
	{
		return pDirKey;
	}
	
	/**
	 * 2 for pictures, 3 for videos, 1 for other files.
	 */
	public int getLibId()
	{
		return libId;
	}
	
	public String getSha()
	{
		return sha;
	}
	
	public String getMd5()
	{
		return md5;
	}
	
	public long getTakenTime()
	{
		return takenTime;
	}
	
	public void setTakenTime(long takenTime)
	{
		this.takenTime = takenTime;
	}
	
	public long getModifyTime()
	{
		return modifyTime;
	}
	
	public void setModifyTime(long modifyTime)
	{
		this.modifyTime = modifyTime;
	}
	
	public double getLatitude()
	{
		return latitude;
	}
	
	public double getLongitude()
	{
		return longitude;
	}
	
	public String getThumbUrl()
	{
		return thumbUrl;
	}
	
	/**
	 * The record holds no native memory here, so there is nothing to free.
	 */
	public void releaseNative()
	{
	}
}
