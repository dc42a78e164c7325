// Stand-in for the host's safe bitmap decoder: null instead of an error when a bitmap cannot be made.
package com.tencent.mobileqq.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapManager
{
	public static Bitmap decodeFile(String path, BitmapFactory.Options options)
	{
		try
		{
			return BitmapFactory.decodeFile(path, options);
		}
		catch (OutOfMemoryError e)
		{
			return null;
		}
	}
	
	public static Bitmap decodeResource(Resources res, int id)
	{
		try
		{
			return BitmapFactory.decodeResource(res, id);
		}
		catch (OutOfMemoryError | Resources.NotFoundException e)
		{
			return null;
		}
	}
}
