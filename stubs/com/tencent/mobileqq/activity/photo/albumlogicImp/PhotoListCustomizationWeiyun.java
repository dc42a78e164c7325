// Stand-in for the host photo picker's photo list behaviour for the cloud drive; the picker is told it by class name.
package com.tencent.mobileqq.activity.photo.albumlogicImp;

public class PhotoListCustomizationWeiyun
{
	public static final String CLASS_NAME = PhotoListCustomizationWeiyun.class.getName();
}
