// Stand-in for the host's toast: an android.widget.Toast.
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class QQToast
{
	private final Toast toast;
	
	private QQToast(Toast toast)
	{
		this.toast = toast;
	}
	
	public static QQToast makeText(Context context, CharSequence text, int duration)
	{
		return new QQToast(Toast.makeText(context, text, duration));
	}
	
	public static QQToast makeText(Context context, int textResId, int duration)
	{
		return makeText(context, context.getText(textResId), duration);
	}
	
	/**
	 * The type picks the host's icon (none, failure, success); the stand-in shows the text alone.
	 */
	public static QQToast makeText(Context context, int type, CharSequence text, int duration)
	{
		return makeText(context, text, duration);
	}
	
	public void show()
	{
		toast.show();
	}
	
	/**
	 * Shows the toast at the top, this many pixels down (the system may keep text toasts at its
	 * own place).
	 */
	public void show(int yOffset)
	{
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
		toast.show();
	}
}
