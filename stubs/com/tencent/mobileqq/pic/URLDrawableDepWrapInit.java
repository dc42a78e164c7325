// Stand-in for the host's image library dependencies handed to URLDrawable.init (none are needed here).
package com.tencent.mobileqq.pic;

public class URLDrawableDepWrapInit
{
	private static final URLDrawableDepWrapInit INSTANCE = new URLDrawableDepWrapInit();
	
	public static URLDrawableDepWrapInit a()
	{
		return INSTANCE;
	}
}
