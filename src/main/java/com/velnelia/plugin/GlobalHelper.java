package com.velnelia.plugin;

import android.app.Application;

/**
 * Process-wide set-up of the plug-in with the host's application. Runs on every activity create,
 * so only the first call with a given application does the work.
 */
public class GlobalHelper
{
	static Application application;
	
	public static synchronized void init(Application app)
	{
		if (app == null || app == application)
		{
			return;
		}
		application = app;
	}
}
