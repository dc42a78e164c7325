package com.velnelia.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.AlbumBackupPlugin;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test support: the host's part (as HostExample does it) on a cloud folder of the test's own,
 * and waiting for the plug-in's background work to reach the main thread.
 */
public final class PluginTestHost
{
	private PluginTestHost()
	{
	}

	public static VelneliaRuntime start(File cloudDir)
	{
		System.setProperty("velnelia.cloud.dir", cloudDir.getAbsolutePath());
		VelneliaRuntime runtime = new VelneliaRuntime();
		PluginRuntime.createRuntime(BaseApplicationImpl.getApplication(), "VelneliaPlugin.apk", runtime, new Bundle());
		AlbumBackupPlugin.getInstance().startBackup();
		idle();
		return runtime;
	}

	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper, moving its clock on so that delayed messages run too, until done says
	 * so, or for at most millis of real time (the worker threads get real time); returns done's
	 * last answer.
	 */
	public static boolean settle(BooleanSupplier done, long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean())
			{
				return true;
			}
			Thread.sleep(10);
		}
		return done.getAsBoolean();
	}

	/** A small solid JPEG photo. */
	public static File photo(File dir, String name, int color) throws IOException
	{
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/**
	 * The phone's photo library (the media store's images), as the host's provider answers it:
	 * each photo is a file and the id of the album it is in; the files whose rows are deleted are
	 * kept in deleted.
	 */
	public static class PhoneMedia extends ContentProvider
	{
		public static final List<Object[]> photos = new ArrayList<Object[]>();
		public static final List<String> deleted = new ArrayList<String>();
		private static final Pattern BUCKETS = Pattern.compile(MediaStore.Images.ImageColumns.BUCKET_ID + " IN \\(([0-9,]*)\\)");

		public static void register()
		{
			photos.clear();
			deleted.clear();
			Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
		}

		public static void add(File file, long bucket)
		{
			photos.add(new Object[] { file.getAbsolutePath(), bucket });
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			String buckets = null;
			if (selection != null)
			{
				Matcher m = BUCKETS.matcher(selection);
				buckets = m.matches() ? "," + m.group(1) + "," : ",";
			}
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (Object[] photo : photos)
			{
				if (buckets == null || buckets.contains("," + photo[1] + ","))
				{
					cursor.addRow(new Object[] { photo[0] });
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			deleted.add(args[0]);
			return 1;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}
}
