// Stand-in for the host's app-state helper: whether this app's process is in the foreground.
package com.tencent.mobileqq.gesturelock;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class GesturePWDUtils
{
	public static boolean isAppOnForeground(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null)
		{
			return false;
		}
		int pid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo p : processes)
		{
			if (p.pid == pid || context.getPackageName().equals(p.processName))
			{
				return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
