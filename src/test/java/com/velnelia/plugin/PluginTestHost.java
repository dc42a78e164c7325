package com.velnelia.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.AlbumBackupPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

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

	/** Runs the main looper until done says so, or for at most millis; returns done's last answer. */
	public static boolean settle(BooleanSupplier done, long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			idle();
			if (done.getAsBoolean())
			{
				return true;
			}
			Thread.sleep(20);
		}
		idle();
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
}
