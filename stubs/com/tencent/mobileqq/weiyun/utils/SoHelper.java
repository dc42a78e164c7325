// Stand-in for the host's native-library helper of the cloud drive SDK: the replacement needs no native code.
package com.tencent.mobileqq.weiyun.utils;

import android.content.Context;

import com.tencent.mobileqq.weiyun.api.download.IWeiyunSoListener;
import com.tencent.weiyun.CloudSpace;

import java.io.File;

/**
 * The replacement is plain Java, so its libraries count as present and loaded; downloadSo reports
 * them ready at once.
 */
public class SoHelper
{
	public static boolean isSoLoaded(Context context)
	{
		return true;
	}
	
	public static File getUploadLibFile(Context context)
	{
		return new File(context.getFilesDir(), "cloud-libs/libupload.so");
	}
	
	public static File getCommandLibFile(Context context)
	{
		return new File(context.getFilesDir(), "cloud-libs/libcommand.so");
	}
	
	public static void downloadSo(final Context context, final IWeiyunSoListener listener)
	{
		CloudSpace.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onSoReady(getUploadLibFile(context).getAbsolutePath(), getCommandLibFile(context).getAbsolutePath());
			}
		});
	}
}
