// Stand-in for the host app store's download manager: downloads the file over HTTP (pointed at this machine, see
// HttpBaseUtil) into the app's cache and reports to the registered listeners.
package com.tencent.open.appstore.dl;

import com.tencent.open.base.http.HttpBaseUtil;
import com.tencent.open.downloadnew.DownloadInfo;
import com.tencent.open.downloadnew.DownloadListener;
import com.tencent.qphone.base.util.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManagerV2
{
	private static DownloadManagerV2 instance;
	private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
	
	public static synchronized DownloadManagerV2 a()
	{
		if (instance == null)
		{
			instance = new DownloadManagerV2();
		}
		return instance;
	}
	
	public void a(DownloadListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}
	
	public void b(DownloadListener listener)
	{
		listeners.remove(listener);
	}
	
	public void b(final DownloadInfo info)
	{
		for (DownloadListener l : listeners)
		{
			l.onDownloadWait(info);
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				download(info);
			}
		}, "DownloadManagerV2").start();
	}
	
	private void download(DownloadInfo info)
	{
		File file = new File(BaseApplication.getContext().getCacheDir(), (info.e == null ? "download" : info.e) + ".apk");
		try
		{
			HttpURLConnection conn = (HttpURLConnection) HttpBaseUtil.toLoopback(info.d).openConnection();
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300)
			{
				throw new java.io.IOException("HTTP " + code);
			}
			info.F = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[16384];
			long done = 0;
			int n;
			while ((n = in.read(buf)) > 0)
			{
				out.write(buf, 0, n);
				done += n;
				int percent = info.F > 0 ? (int) (done * 100 / info.F) : 0;
				if (percent != info.u)
				{
					info.u = percent;
					for (DownloadListener l : listeners)
					{
						l.onDownloadUpdate(Collections.singletonList(info));
					}
				}
			}
			out.close();
			in.close();
			info.F = done;
			info.u = 100;
			info.filePath = file.getAbsolutePath();
			for (DownloadListener l : listeners)
			{
				l.onDownloadFinish(info);
			}
		}
		catch (Exception e)
		{
			file.delete();
			for (DownloadListener l : listeners)
			{
				l.onDownloadError(info, -1, String.valueOf(e), 0);
			}
		}
	}
}
