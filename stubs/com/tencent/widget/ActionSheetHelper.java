// Stand-in for the host's action sheet factory.
package com.tencent.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class ActionSheetHelper
{
	/**
	 * A new, empty action sheet; a given view is shown above its buttons.
	 */
	public static Dialog createActionSheet(Context context, View headerView)
	{
		ActionSheet sheet = new ActionSheet(context);
		if (headerView != null)
		{
			sheet.setHeaderView(headerView);
		}
		return sheet;
	}
}
