// Stand-in for the host's description of a file to open or forward, handed to the host's file viewer.
package com.tencent.mobileqq.filemanager.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ForwardFileInfo implements Parcelable
{
	private int type;
	private int fromType;
	private long sessionId;
	private String fileName;
	private String fileId;
	private int cloudType;
	private long fileSize;
	private WeiYunFileInfo velneLiaFileInfo;
	
	public ForwardFileInfo()
	{
	}
	
	protected ForwardFileInfo(Parcel in)
	{
		type = in.readInt();
		fromType = in.readInt();
		sessionId = in.readLong();
		fileName = in.readString();
		fileId = in.readString();
		cloudType = in.readInt();
		fileSize = in.readLong();
		velneLiaFileInfo = in.readParcelable(WeiYunFileInfo.class.getClassLoader());
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	public void setFromType(int fromType)
	{
		this.fromType = fromType;
	}
	
	public void setSessionId(long sessionId)
	{
		this.sessionId = sessionId;
	}
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public String getFileName()
	{
		return fileName;
	}
	
	public void setFileId(String fileId)
	{
		this.fileId = fileId;
	}
	
	public void setCloudType(int cloudType)
	{
		this.cloudType = cloudType;
	}
	
	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}
	
	public void setVelneLiaFileInfo(WeiYunFileInfo info)
	{
		this.velneLiaFileInfo = info;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(type);
		dest.writeInt(fromType);
		dest.writeLong(sessionId);
		dest.writeString(fileName);
		dest.writeString(fileId);
		dest.writeInt(cloudType);
		dest.writeLong(fileSize);
		dest.writeParcelable(velneLiaFileInfo, flags);
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	public static final Creator<ForwardFileInfo> CREATOR = new Creator<ForwardFileInfo>()
	{
		@Override
		public ForwardFileInfo createFromParcel(Parcel in)
		{
			return new ForwardFileInfo(in);
		}
		
		@Override
		public ForwardFileInfo[] newArray(int size)
		{
			return new ForwardFileInfo[size];
		}
	};
}
