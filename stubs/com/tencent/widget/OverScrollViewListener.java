// Stand-in for the host's pull-down callbacks of XListView (header partly shown, fully shown, released).
package com.tencent.widget;

import android.view.View;

public interface OverScrollViewListener
{
	/** The header is being pulled and is not yet fully shown. */
	void onNotCompleteVisable(int visibleHeight, View header, ListView listView);
	
	/** The header has been pulled out completely. */
	void onViewCompleteVisable(int visibleHeight, View header, ListView listView);
	
	/** Released with the header fully shown; true keeps it open until springBackOverScrollHeaderView. */
	boolean onViewCompleteVisableAndReleased(int visibleHeight, View header, ListView listView);
	
	/** Released before the header was fully shown; it springs back. */
	void onViewNotCompleteVisableAndReleased(int visibleHeight, View header, ListView listView);
}
