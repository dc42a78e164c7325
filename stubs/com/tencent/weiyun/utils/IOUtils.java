// Stand-in for the cloud drive SDK's I/O helpers.
package com.tencent.weiyun.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils
{
	public static void closeSilently(Closeable closeable)
	{
		if (closeable == null)
		{
			return;
		}
		try
		{
			closeable.close();
		}
		catch (IOException e)
		{
			// nothing left to do with a stream that does not close
		}
	}
}
