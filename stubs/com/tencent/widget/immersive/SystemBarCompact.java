// Stand-in for the host's status-bar tint: a view of the status bar's height at the top of the window, in a colour or drawable.
package com.tencent.widget.immersive;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SystemBarCompact
{
	private final Activity activity;
	private final boolean enabled;
	private final int statusColor;
	private Drawable statusDrawable;
	private View tintView;
	
	public SystemBarCompact(Activity activity, boolean enabled, int statusColor)
	{
		this.activity = activity;
		this.enabled = enabled;
		this.statusColor = statusColor;
	}
	
	/**
	 * Puts the tint under the status bar (once) and paints it.
	 */
	public void init()
	{
		if (!enabled)
		{
			return;
		}
		if (tintView == null)
		{
			ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
			tintView = new View(activity);
			decor.addView(tintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					statusBarHeight(), Gravity.TOP));
		}
		paint();
	}
	
	/**
	 * A drawable for the status bar; null goes back to the colour.
	 */
	public void setStatusDrawable(Drawable drawable)
	{
		statusDrawable = drawable;
		paint();
	}
	
	private void paint()
	{
		if (tintView == null)
		{
			return;
		}
		if (statusDrawable != null)
		{
			tintView.setBackground(statusDrawable);
		}
		else
		{
			tintView.setBackgroundColor(statusColor);
		}
	}
	
	private int statusBarHeight()
	{
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
