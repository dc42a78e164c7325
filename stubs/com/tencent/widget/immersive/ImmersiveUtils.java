// Stand-in for the host's status-bar helpers: translucent status bar support and keeping content below it.
package com.tencent.widget.immersive;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersiveUtils
{
	/**
	 * 1 when the system can draw the window under a translucent status bar, else 0.
	 */
	public static int isSupporImmersive()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 1 : 0;
	}
	
	/**
	 * With clear true, content of a window drawn under a translucent status bar starts below the
	 * bar (its top is padded by the bar's height); with false it runs under the bar.
	 */
	public static void clearCoverForStatus(Window window, boolean clear)
	{
		ViewGroup content = (ViewGroup) window.findViewById(android.R.id.content);
		if (content == null || content.getChildCount() == 0)
		{
			return;
		}
		View root = content.getChildAt(0);
		boolean underStatusBar = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		int top = clear && underStatusBar ? statusBarHeight(window) : 0;
		root.setPadding(root.getPaddingLeft(), top, root.getPaddingRight(), root.getPaddingBottom());
	}
	
	private static int statusBarHeight(Window window)
	{
		int id = window.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? window.getContext().getResources().getDimensionPixelSize(id) : 0;
	}
}
