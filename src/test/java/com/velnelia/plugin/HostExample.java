package com.velnelia.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.weiyun.CloudSpace;
import com.velnelia.plugin.cloudalbum.activity.CloudAlbumActivity;
import com.velnelia.plugin.cloudalbum.activity.TaskManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the host's part, and no more, then opens the plug-in's screen. Not a test, it
 * asserts nothing. Run it with the README's start command (-Dstart.screen=transfer opens the
 * transfer list). The account is the setting velnelia.uin, the cloud space the folder
 * velnelia.cloud.dir; where that folder holds no photo, three plain ones are put in it first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample
{
	@Test
	public void start() throws Exception
	{
		// The host: its application is logged in; it creates and registers the plug-in runtime.
		BaseApplicationImpl app = BaseApplicationImpl.getApplication();
		String cloud = System.getProperty("velnelia.cloud.dir");
		PluginTestHost.start(cloud != null ? new File(cloud) : new File(app.getFilesDir(), "velnelia-cloud"));
		putPhotosIfEmpty();

		boolean transfer = "transfer".equals(System.getProperty("start.screen"));
		Class<? extends Activity> screen = transfer ? TaskManageActivity.class : CloudAlbumActivity.class;
		Activity activity = Robolectric.buildActivity(screen).setup().visible().get();
		PluginTestHost.settle(() -> false, 3000);

		System.out.println("Opened " + screen.getSimpleName() + " for account "
				+ app.getRuntime().getAccount() + ", cloud space " + CloudSpace.dir());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		File png = new File("target", (transfer ? "start-transfer" : "start-album") + ".png");
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window drawn into " + png.getAbsolutePath());
	}

	private static void putPhotosIfEmpty() throws Exception
	{
		File dir = CloudSpace.dir();
		String[] names = dir.list((d, name) -> !name.startsWith("."));
		if (names != null && names.length > 0)
		{
			return;
		}
		int[] colours = {Color.rgb(200, 60, 60), Color.rgb(60, 160, 80), Color.rgb(60, 90, 200)};
		for (int i = 0; i < colours.length; i++)
		{
			PluginTestHost.photo(dir, "photo" + (i + 1) + ".jpg", colours[i]);
		}
	}

	private static void printTexts(View view)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				printTexts(group.getChildAt(i));
			}
		}
	}
}
