// Stand-in for the host's plug-in runtime base: the host creates and registers one per plug-in.
package com.tencent.mobileqq.pluginsdk;

import android.os.Bundle;

import mqq.app.AppRuntime;
import mqq.app.MobileQQ;

public class PluginRuntime extends AppRuntime
{
	private static PluginRuntime sRuntime;
	
	public static PluginRuntime getRuntime()
	{
		return sRuntime;
	}
	
	/**
	 * Host side: binds the plug-in runtime to the logged-in account, registers it under the plug-in's
	 * apk name with the account's runtime, and creates it.
	 */
	public static void createRuntime(MobileQQ app, String pluginApk, PluginRuntime runtime, Bundle extra)
	{
		AppRuntime host = app.waitAppRuntime(null);
		runtime.attach(app, host.getAccount());
		host.setAppRuntime(pluginApk, runtime);
		sRuntime = runtime;
		runtime.onCreate(extra);
	}
	
	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
	}
}
