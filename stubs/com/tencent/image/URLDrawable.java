// Stand-in for the host's URL image drawable: loads through the registered URLDrawableParams' downloaders on its executor.
package com.tencent.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mobileqq.app.GlobalImageCache;
import com.tencent.qphone.base.util.QLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executor;

public class URLDrawable extends Drawable
{
	public static final int LOADING = 0;
	public static final int SUCCESSED = 1;
	public static final int FAILED = 2;
	
	public static boolean DEBUG;
	
	private static URLDrawableParams sParams;
	private static final Handler sMain = new Handler(Looper.getMainLooper());
	
	public static class URLDrawableOptions
	{
		public int mRequestWidth;
		public int mRequestHeight;
		public boolean mPlayGifImage;
		public Drawable mLoadingDrawable;
		public Drawable mFailedDrawable;
		
		public static URLDrawableOptions obtain()
		{
			return new URLDrawableOptions();
		}
	}
	
	public static void init(Object dep, URLDrawableParams params)
	{
		sParams = params;
	}
	
	public static URLDrawable getDrawable(String url, URLDrawableOptions options)
	{
		return new URLDrawable(url, options == null ? URLDrawableOptions.obtain() : options);
	}
	
	public static URLDrawable getDrawable(File file, URLDrawableOptions options)
	{
		return getDrawable(file.toURI().toString(), options);
	}
	
	private final String url;
	private final URLDrawableOptions options;
	private volatile int status = LOADING;
	private boolean started;
	private int targetDensity;
	private Drawable current;
	
	private URLDrawable(String url, URLDrawableOptions options)
	{
		this.url = url;
		this.options = options;
		Bitmap cached = cacheGet();
		if (cached != null)
		{
			status = SUCCESSED;
			started = true;
			current = new BitmapDrawable(null, cached);
		}
		else
		{
			current = options.mLoadingDrawable != null ? options.mLoadingDrawable
					: sParams == null ? null : sParams.getDefaultLoadingDrawable();
		}
	}
	
	public String getURL()
	{
		return url;
	}
	
	public int getStatus()
	{
		return status;
	}
	
	public void setTargetDensity(int density)
	{
		targetDensity = density;
		if (current instanceof BitmapDrawable)
		{
			((BitmapDrawable) current).setTargetDensity(density);
		}
	}
	
	public synchronized void startDownload()
	{
		if (started)
		{
			return;
		}
		started = true;
		status = LOADING;
		Executor executor = sParams != null && sParams.mURLDrawableExecutor != null ? sParams.mURLDrawableExecutor
				: AsyncTask.THREAD_POOL_EXECUTOR;
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				load();
			}
		});
	}
	
	public synchronized void restartDownload()
	{
		started = false;
		startDownload();
	}
	
	private void load()
	{
		Bitmap bitmap = null;
		try
		{
			File file = null;
			String local = sParams == null ? null : sParams.doGetLocalFilePath(url);
			if (local != null && new File(local).exists())
			{
				file = new File(local);
			}
			else
			{
				URL u = new URL(url);
				ProtocolDownloader downloader = sParams == null ? null : sParams.doGetDownloader(u.getProtocol(), options);
				if (downloader == null)
				{
					throw new MalformedURLException("no downloader for " + url);
				}
				DownloadParams params = new DownloadParams();
				params.url = u;
				params.urlStr = url;
				params.reqWidth = options.mRequestWidth;
				params.reqHeight = options.mRequestHeight;
				params.tag = options;
				file = downloader.loadImageFile(params);
			}
			if (file != null)
			{
				bitmap = decode(file, options.mRequestWidth, options.mRequestHeight);
			}
		}
		catch (Throwable t)
		{
			QLog.e("URLDrawable", 1, "load failed: " + url, t);
		}
		final Bitmap result = bitmap;
		if (result != null)
		{
			cachePut(result);
		}
		sMain.post(new Runnable()
		{
			@Override
			public void run()
			{
				onLoaded(result);
			}
		});
	}
	
	private void onLoaded(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			BitmapDrawable d = new BitmapDrawable(null, bitmap);
			if (targetDensity > 0)
			{
				d.setTargetDensity(targetDensity);
			}
			current = d;
			status = SUCCESSED;
		}
		else
		{
			current = options.mFailedDrawable != null ? options.mFailedDrawable
					: sParams == null ? null : sParams.getDefualtFailedDrawable();
			status = FAILED;
		}
		if (current != null)
		{
			current.setBounds(getBounds());
		}
		invalidateSelf();
	}
	
	static Bitmap decode(File file, int reqWidth, int reqHeight) throws IOException
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		decodeStream(file, o);
		int sample = 1;
		if (reqWidth > 0 && reqHeight > 0)
		{
			while (o.outWidth / (sample * 2) >= reqWidth && o.outHeight / (sample * 2) >= reqHeight)
			{
				sample *= 2;
			}
		}
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		return decodeStream(file, o);
	}
	
	private static Bitmap decodeStream(File file, BitmapFactory.Options options) throws IOException
	{
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try
		{
			return BitmapFactory.decodeStream(in, null, options);
		}
		finally
		{
			in.close();
		}
	}
	
	@SuppressWarnings("unchecked")
	private void cachePut(Bitmap bitmap)
	{
		if (GlobalImageCache.a != null)
		{
			GlobalImageCache.a.put(cacheKey(), bitmap);
		}
	}
	
	private Bitmap cacheGet()
	{
		if (GlobalImageCache.a == null)
		{
			return null;
		}
		Object o = GlobalImageCache.a.get(cacheKey());
		return o instanceof Bitmap ? (Bitmap) o : null;
	}
	
	private String cacheKey()
	{
		return url + "#" + options.mRequestWidth + "x" + options.mRequestHeight;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		if (!started)
		{
			startDownload();
		}
		if (current != null)
		{
			current.draw(canvas);
		}
	}
	
	@Override
	protected void onBoundsChange(Rect bounds)
	{
		if (current != null)
		{
			current.setBounds(bounds);
		}
	}
	
	@Override
	public int getIntrinsicWidth()
	{
		return current == null ? -1 : current.getIntrinsicWidth();
	}
	
	@Override
	public int getIntrinsicHeight()
	{
		return current == null ? -1 : current.getIntrinsicHeight();
	}
	
	@Override
	public void setAlpha(int alpha)
	{
		if (current != null)
		{
			current.setAlpha(alpha);
		}
	}
	
	@Override
	public void setColorFilter(ColorFilter colorFilter)
	{
		if (current != null)
		{
			current.setColorFilter(colorFilter);
		}
	}
	
	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}
}
