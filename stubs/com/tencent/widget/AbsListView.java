// Stand-in for the host's list-view base: a real android.widget.ListView, with the host's name for item layout params.
package com.tencent.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AbsListView extends android.widget.ListView
{
	public AbsListView(Context context)
	{
		super(context);
	}
	
	public AbsListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public AbsListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
	
	public static class LayoutParams extends android.widget.AbsListView.LayoutParams
	{
		public LayoutParams(int width, int height)
		{
			super(width, height);
		}
	}
}
