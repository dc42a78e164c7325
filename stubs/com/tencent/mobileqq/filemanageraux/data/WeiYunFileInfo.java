// Stand-in for the host's cloud drive file description as the plug-in fills it (the host's own one, plus its origin).
package com.tencent.mobileqq.filemanageraux.data;

import android.os.Parcel;

public class WeiYunFileInfo extends com.tencent.mobileqq.filemanager.data.WeiYunFileInfo
{
	public boolean fromFileItem;
	
	public WeiYunFileInfo()
	{
	}
	
	protected WeiYunFileInfo(Parcel in)
	{
		super(in);
		fromFileItem = in.readInt() != 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeInt(fromFileItem ? 1 : 0);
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
