package com.velnelia.plugin.cloudalbum.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
		PhoneAlbum.photos.clear();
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

	/**
	 * The phone's photo library (the media store's images), as the host's provider answers it:
	 * each photo is a file and the id of the album it is in.
	 */
	public static class PhoneAlbum extends ContentProvider
	{
		static final List<Object[]> photos = new ArrayList<Object[]>();
		private static final Pattern BUCKETS = Pattern.compile(MediaStore.Images.ImageColumns.BUCKET_ID + " IN \\(([0-9,]*)\\)");

		public static void register()
		{
			Robolectric.setupContentProvider(PhoneAlbum.class, MediaStore.AUTHORITY);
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
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}
}
