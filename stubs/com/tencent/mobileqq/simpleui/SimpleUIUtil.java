// Stand-in for the host's simple-mode UI helper; the stand-in host never runs in simple mode.
package com.tencent.mobileqq.simpleui;

import android.view.Window;

import com.tencent.widget.immersive.SystemBarCompact;

public class SimpleUIUtil
{
	/**
	 * Recolours the status bar for the host's simple mode. That mode is never on here, so the
	 * status bar keeps the colours it has.
	 */
	public static void adjustSimpleStatusBar(SystemBarCompact systemBarCompact, Window window)
	{
	}
}
