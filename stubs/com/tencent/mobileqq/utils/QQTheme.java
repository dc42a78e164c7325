// Stand-in for the host's theme queries: the default theme, dark when the system is in night mode.
package com.tencent.mobileqq.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

public class QQTheme
{
	public static boolean isNowThemeIsNight()
	{
		int nightMode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		return nightMode == Configuration.UI_MODE_NIGHT_YES;
	}
	
	/**
	 * The stand-in has no theme store: the default theme (or the user's own) is always on, except
	 * in night mode.
	 */
	public static boolean isDefaultOrDIYTheme()
	{
		return !isNowThemeIsNight();
	}
}
