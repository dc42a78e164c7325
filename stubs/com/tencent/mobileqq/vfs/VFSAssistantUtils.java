// Stand-in for the host's storage path mapper: maps a path on external storage into the app's private external folder.
package com.tencent.mobileqq.vfs;

import android.content.Context;
import android.os.Environment;

import com.tencent.qphone.base.util.BaseApplication;

import java.io.File;

public class VFSAssistantUtils
{
	public static String getSDKPrivatePath(String path)
	{
		Context context = BaseApplication.getContext();
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		File privateRoot = context == null ? null : context.getExternalFilesDir(null);
		if (path == null || privateRoot == null || !path.startsWith(root))
		{
			return path;
		}
		return new File(privateRoot, path.substring(root.length())).getAbsolutePath();
	}
}
