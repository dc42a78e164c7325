// Stand-in for the host's application base: gives the application context.
package com.tencent.qphone.base.util;

import android.content.Context;

import mqq.app.MobileQQ;

public class BaseApplication extends MobileQQ
{
	public static Context getContext()
	{
		return MobileQQ.sMobileQQ;
	}
}
