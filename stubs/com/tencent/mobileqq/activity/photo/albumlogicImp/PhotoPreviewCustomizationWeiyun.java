// Stand-in for the host photo picker's photo preview behaviour for the cloud drive; the picker is told it by class name.
package com.tencent.mobileqq.activity.photo.albumlogicImp;

public class PhotoPreviewCustomizationWeiyun
{
	public static final String CLASS_NAME = PhotoPreviewCustomizationWeiyun.class.getName();
}
