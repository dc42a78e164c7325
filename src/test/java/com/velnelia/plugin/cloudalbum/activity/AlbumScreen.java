package com.velnelia.plugin.cloudalbum.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnelia.plugin.PluginTestHost;
import com.velnelia.plugin.R;
import com.velnelia.plugin.cloudalbum.adapter.CloudAlbumAdapter;
import com.velnelia.plugin.cloudalbum.bean.CloudAlbumDataService;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Test support for the cloud album screen: the host's start, the screen opened as the host opens
 * it, the main looper run with its clock, and the phone's photo library.
 */
public final class AlbumScreen
{
	private AlbumScreen()
	{
	}

	/** The host's part on a fresh cloud folder; album data of an earlier test is let go first. */
	public static File start(File cloud)
	{
		CloudAlbumDataService.getInstance().release();
		PluginTestHost.start(cloud);
		return cloud;
	}

	public static CloudAlbumActivity open(Intent intent)
	{
		return Robolectric.buildActivity(CloudAlbumActivity.class, intent).setup().visible().get();
	}

	public static CloudAlbumActivity open()
	{
		return open(new Intent());
	}

	/**
	 * Runs the main looper, moving its clock on, until done holds (the cloud's worker threads get
	 * real time too); at most millis of looper time.
	 */
	public static boolean run(BooleanSupplier done, long millis) throws InterruptedException
	{
		for (long t = 0; t < millis; t += 50)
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

	public static void settings(File cloud, String... keyValues) throws Exception
	{
		Properties p = new Properties();
		for (int i = 0; i < keyValues.length; i += 2)
		{
			p.setProperty(keyValues[i], keyValues[i + 1]);
		}
		try (FileOutputStream out = new FileOutputStream(new File(cloud, ".cloud.properties")))
		{
			p.store(out, null);
		}
	}

	public static ListView list(CloudAlbumActivity activity)
	{
		return (ListView) activity.findViewById(R.id.album_list_view);
	}

	public static CloudAlbumAdapter adapter(CloudAlbumActivity activity)
	{
		return (CloudAlbumAdapter) ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
	}

	/** The date rows shown: their title, then the place where one is shown. */
	public static List<String> dateRows(CloudAlbumActivity activity)
	{
		List<String> rows = new ArrayList<String>();
		for (View row : rows(activity, R.id.album_name))
		{
			TextView place = (TextView) row.findViewById(R.id.id_desc);
			String text = ((TextView) row.findViewById(R.id.album_name)).getText().toString();
			rows.add(place.getVisibility() == View.VISIBLE ? text + " @ " + place.getText() : text);
		}
		return rows;
	}

	/** The list's rows on screen that hold a view with the id. */
	public static List<View> rows(CloudAlbumActivity activity, int id)
	{
		ListView list = list(activity);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++)
		{
			View child = list.getChildAt(i);
			if (child.findViewById(id) != null)
			{
				rows.add(child);
			}
		}
		return rows;
	}

	/** The photo cells shown, in list order. */
	public static List<View> cells(CloudAlbumActivity activity)
	{
		int[] ids = { R.id.cellcontainer1, R.id.cellcontainer2, R.id.cellcontainer3, R.id.cellcontainer4 };
		List<View> cells = new ArrayList<View>();
		for (View row : rows(activity, R.id.cellcontainer1))
		{
			for (int id : ids)
			{
				View cell = row.findViewById(id);
				if (cell.getVisibility() == View.VISIBLE)
				{
					cells.add(cell);
				}
			}
		}
		return cells;
	}

	public static View find(View root, CharSequence text)
	{
		if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())
				&& root.isShown())
		{
			return root;
		}
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
