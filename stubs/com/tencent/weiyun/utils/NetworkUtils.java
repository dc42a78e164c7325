// Stand-in for the cloud drive SDK's network helpers, read from the system's connectivity service.
package com.tencent.weiyun.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Classifies the active network. A null context, a missing connectivity service or a network that
 * is not connected gives none (0) and false.
 */
public class NetworkUtils
{
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;
	public static final int NETWORK_OTHER = 3;
	
	private static NetworkInfo activeNetwork(Context context)
	{
		if (context == null)
		{
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected() ? info : null;
	}
	
	public static boolean isNetworkAvailable(Context context)
	{
		return activeNetwork(context) != null;
	}
	
	public static boolean isWifiAvailable(Context context)
	{
		NetworkInfo info = activeNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	/**
	 * 0 none, 1 Wi-Fi, 2 mobile data, 3 another network.
	 */
	public static int getNetworkType(Context context)
	{
		NetworkInfo info = activeNetwork(context);
		if (info == null)
		{
			return NETWORK_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return NETWORK_WIFI;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_MOBILE : NETWORK_OTHER;
	}
}
