// Stand-in for the cloud drive SDK's thread helpers.
package com.tencent.weiyun.transmission.utils.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils
{
	/**
	 * Runs at once on the main thread, else posts to it.
	 */
	public static void runOnUiThread(Runnable runnable)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			runnable.run();
		}
		else
		{
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
}
