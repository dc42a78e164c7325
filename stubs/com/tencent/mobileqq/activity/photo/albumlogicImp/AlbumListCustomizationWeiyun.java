// Stand-in for the host photo picker's album list behaviour for the cloud drive; the picker is told it by class name.
package com.tencent.mobileqq.activity.photo.albumlogicImp;

public class AlbumListCustomizationWeiyun
{
	public static final String CLASS_NAME = AlbumListCustomizationWeiyun.class.getName();
}
