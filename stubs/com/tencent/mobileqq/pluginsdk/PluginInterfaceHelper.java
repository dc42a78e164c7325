// Stand-in for the host's plug-in channel lookup: hands the host's PluginInterface over asynchronously.
package com.tencent.mobileqq.pluginsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qphone.base.util.QLog;

public class PluginInterfaceHelper
{
	public interface OnPluginInterfaceLoadedListener
	{
		void onPluginInterfaceLoaded(PluginInterface pluginInterface);
	}
	
	private static volatile PluginInterface hostInterface = new PluginInterface()
	{
		@Override
		public Bundle transfer(String cmd, Bundle data)
		{
			QLog.d("PluginInterface", 1, "host received ", cmd, " ", data);
			return new Bundle();
		}
	};
	
	/**
	 * Host side: the channel that plug-ins get.
	 */
	public static void setPluginInterface(PluginInterface pluginInterface)
	{
		hostInterface = pluginInterface;
	}
	
	public static void getPluginInterface(Context context, final OnPluginInterfaceLoadedListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onPluginInterfaceLoaded(hostInterface);
			}
		});
	}
}
