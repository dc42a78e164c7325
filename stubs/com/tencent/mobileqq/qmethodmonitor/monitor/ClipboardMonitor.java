// Stand-in for the host's privacy monitor of clipboard writes: logs and writes through.
package com.tencent.mobileqq.qmethodmonitor.monitor;

import android.content.ClipboardManager;

import com.tencent.qphone.base.util.QLog;

public class ClipboardMonitor
{
	public static void setText(ClipboardManager manager, CharSequence text)
	{
		QLog.d("ClipboardMonitor", 1, "setText");
		manager.setText(text);
	}
}
