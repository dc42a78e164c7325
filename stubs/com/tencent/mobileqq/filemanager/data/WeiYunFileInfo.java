// Stand-in for the host's description of a file in the cloud drive, handed to the host's file viewer.
package com.tencent.mobileqq.filemanager.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WeiYunFileInfo implements Parcelable
{
	public String fileId;
	public String fileName;
	public String parentDirKey;
	public long fileSize;
	public long modifyTime;
	public String thumbUrl;
	public String fullPath;
	public String md5;
	public String sha;
	
	public WeiYunFileInfo()
	{
	}
	
	protected WeiYunFileInfo(Parcel in)
	{
		fileId = in.readString();
		fileName = in.readString();
		parentDirKey = in.readString();
		fileSize = in.readLong();
		modifyTime = in.readLong();
		thumbUrl = in.readString();
		fullPath = in.readString();
		md5 = in.readString();
		sha = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(fileId);
		dest.writeString(fileName);
		dest.writeString(parentDirKey);
		dest.writeLong(fileSize);
		dest.writeLong(modifyTime);
		dest.writeString(thumbUrl);
		dest.writeString(fullPath);
		dest.writeString(md5);
		dest.writeString(sha);
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	public static final Creator<WeiYunFileInfo> CREATOR = new Creator<WeiYunFileInfo>()
	{
		@Override
		public WeiYunFileInfo createFromParcel(Parcel in)
		{
			return new WeiYunFileInfo(in);
		}
		
		@Override
		public WeiYunFileInfo[] newArray(int size)
		{
			return new WeiYunFileInfo[size];
		}
	};
}
