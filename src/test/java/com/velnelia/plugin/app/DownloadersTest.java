/*
 * Tests the two ways URLDrawable loads an image: from a local file and from an HTTP thumbnail URL.
 * Each test builds a drawable and passes it through load, then checks the final status. The HTTP
 * test runs a local JDK HttpServer that records each query, which shows how the downloader rewrote
 * the URL.
 */
package com.velnelia.plugin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.pluginsdk.PluginRuntime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadersTest
{
	private BaseApplicationImpl app;
	
	@Before
	public void setUp()
	{
		app = BaseApplicationImpl.getApplication();
		// Each test registers a fresh runtime on the host application before it makes any
		// drawable.
		PluginRuntime.createRuntime(app, "VelneliaPlugin.apk", new VelneliaRuntime(), new Bundle());
	}
	
	/**
	 * Encodes a solid red w by h bitmap as PNG bytes. The HTTP test compares the cached file's
	 * length to this array's length.
	 */
	private static byte[] png(int w, int h)
	{
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
	
	/**
	 * Returns the same drawable once its status leaves 0, or after ten seconds of real time.
	 * Idling the main looper on each pass lets the work posted to that thread run.
	 */
	private static URLDrawable load(URLDrawable drawable) throws InterruptedException
	{
		drawable.startDownload();
		long end = System.currentTimeMillis() + 10000;
		while (drawable.getStatus() == 0 && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return drawable;
	}
	
	@Test
	public void localFileDownloaderLoadsAFileUrl() throws Exception
	{
		File file = new File(app.getCacheDir(), "photo 1.png");
		OutputStream out = new FileOutputStream(file);
		out.write(png(40, 30));
		out.close();
		URLDrawable drawable = load(URLDrawable.getDrawable(file, URLDrawable.URLDrawableOptions.obtain()));
		assertEquals(1, drawable.getStatus());
		
		URLDrawable missing = load(URLDrawable.getDrawable(new File(app.getCacheDir(), "none.png"),
				URLDrawable.URLDrawableOptions.obtain()));
		// The test expects 1 for the file that exists and 2 for the missing one, so a missing file
		// does not hang at 0.
		assertEquals(2, missing.getStatus());
	}
	
	@Test
	public void thumbnailDownloaderFetchesOverHttpWithNetParamsAndKeepsItOnDisk() throws Exception
	{
		final byte[] body = png(64, 48);
		final List<String> queries = new ArrayList<String>();
		// Port 0 lets the system choose a free port. The handler runs on the server's threads, so
		// it adds each raw query under a lock.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/thumb", exchange -> {
			synchronized (queries)
			{
				queries.add(exchange.getRequestURI().getRawQuery());
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try
		{
			// The query asserted below must start with fid=7&& and contain &size=64*48, built from
			// mRequestWidth and mRequestHeight.
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/thumb?fid=7&cn=1&nettype=3";
			URLDrawable.URLDrawableOptions options = URLDrawable.URLDrawableOptions.obtain();
			options.mRequestWidth = 64;
			options.mRequestHeight = 48;
			URLDrawable drawable = load(URLDrawable.getDrawable(url, options));
			assertEquals(1, drawable.getStatus());
			assertEquals(1, queries.size());
			assertTrue(queries.get(0), queries.get(0).startsWith("fid=7&&") && queries.get(0).contains("&size=64*48"));
			File[] cached = ThumbnailUtils.getDiskCacheDir(app).listFiles();
			// One file in the disk cache, exactly as long as the served PNG.
			assertEquals(1, cached.length);
			assertEquals(body.length, cached[0].length());
		}
		finally
		{
			// Runs even when an assertion fails, and stops the server without waiting for running
			// exchanges.
			server.stop(0);
		}
	}
}
