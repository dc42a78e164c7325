// Stand-in for the host's dialog factory: progress dialogs and menu dialogs.
package com.tencent.mobileqq.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tencent.mobileqq.utils.dialogutils.QQCustomMenu;

public class DialogUtil
{
	/**
	 * A spinning progress dialog with the message of the string resource.
	 */
	public static ProgressDialog createProgressDialog(Context context, int messageResId)
	{
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setMessage(context.getText(messageResId));
		return dialog;
	}
	
	/**
	 * A dialog listing the menu's items; a tap reports the item's id as "which". An empty menu
	 * gives no dialog (null).
	 */
	public static QQCustomContextMenuDialog a(Context context, QQCustomMenu menu, DialogInterface.OnClickListener listener)
	{
		if (menu == null || menu.size() == 0)
		{
			return null;
		}
		return new QQCustomContextMenuDialog(context, menu, listener);
	}
}
