// Stand-in for the host's file manager toast helper: a short platform toast on the main thread.
package com.tencent.mobileqq.filemanager.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.qphone.base.util.BaseApplication;

public class FMToastUtil
{
	public static void showToast(final String text)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
