// Stand-in for the host's network helper: whether a network connection is up.
package com.tencent.mobileqq.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil
{
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = context == null ? null
				: (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
	
	public static boolean isNetSupport(Context context)
	{
		return isNetworkAvailable(context);
	}
}
