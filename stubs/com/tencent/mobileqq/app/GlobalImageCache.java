// Stand-in for the host's process-wide image memory cache holder.
package com.tencent.mobileqq.app;

import android.support.v4.util.MQLruCache;

public class GlobalImageCache
{
	public static MQLruCache a;
	public static int c;
}
