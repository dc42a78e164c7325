// Stand-in for the host's logger: writes to android.util.Log.
package com.tencent.qphone.base.util;

import android.util.Log;

public class QLog
{
	public static boolean isColorLevel()
	{
		// Always true in this stub, so every caller's colour-level logging runs, unlike the host's
		// logger, which answers by its set log level.
		return true;
	}
	
	public static void d(String tag, int level, String msg)
	{
		Log.d(tag, String.valueOf(msg));
	}
	
	public static void d(String tag, int level, Object... parts)
	{
		Log.d(tag, join(parts));
	}
	
	public static void i(String tag, int level, String msg)
	{
		Log.i(tag, String.valueOf(msg));
	}
	
	public static void w(String tag, int level, String msg)
	{
		Log.w(tag, String.valueOf(msg));
	}
	
	public static void e(String tag, int level, String msg)
	{
		Log.e(tag, String.valueOf(msg));
	}
	
	public static void e(String tag, int level, String msg, Throwable t)
	{
		Log.e(tag, String.valueOf(msg), t);
	}
	
	public static void e(String tag, int level, Object... parts)
	{
		Log.e(tag, join(parts));
	}
	
	private static String join(Object[] parts)
	{
		StringBuilder sb = new StringBuilder();
		if (parts != null)
		{
			for (Object p : parts)
			{
				sb.append(p);
			}
		}
		return sb.toString();
	}
}
