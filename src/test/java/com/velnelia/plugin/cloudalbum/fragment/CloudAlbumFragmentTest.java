/*
 * Robolectric tests for the cloud album screen. Each test writes JPEG files into a temporary cloud
 * folder, with chosen modification times and optional EXIF GPS tags, then opens the activity. It
 * waits on polled conditions and checks date rows, photo cells, started intents, dialogs, toasts
 * and the title. setUp must run before photo(), since it sets the cloud folder and the default
 * zone, and tearDown puts the zone back. Helpers fake a pull-down drag and a back press, and
 * search the title bar for its one clickable image.
 */
package com.velnelia.plugin.cloudalbum.fragment;

import static com.velnelia.plugin.cloudalbum.activity.AlbumScreen.cells;
import static com.velnelia.plugin.cloudalbum.activity.AlbumScreen.dateRows;
import static com.velnelia.plugin.cloudalbum.activity.AlbumScreen.find;
import static com.velnelia.plugin.cloudalbum.activity.AlbumScreen.open;
import static com.velnelia.plugin.cloudalbum.activity.AlbumScreen.rows;
import static com.velnelia.plugin.cloudalbum.activity.AlbumScreen.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.filemanager.data.ForwardFileInfo;
import com.tencent.mobileqq.filemanager.fileviewer.FileBrowserActivity;
import com.tencent.mobileqq.filemanageraux.data.WeiYunFileInfo;
import com.velnelia.plugin.PluginTestHost;
import com.velnelia.plugin.R;
import com.velnelia.plugin.cloudalbum.activity.AlbumScreen;
import com.velnelia.plugin.PluginTestHost.PhoneMedia;
import com.velnelia.plugin.cloudalbum.activity.CloudAlbumActivity;
import com.velnelia.plugin.cloudalbum.bean.CloudAlbumDataService;
import com.velnelia.plugin.cloudalbum.bean.CloudAlbumItemData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * The cloud album's list: photos by day, refresh, opening a photo, select mode and the title tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudAlbumFragmentTest
{
	/** 7 March 2024, 00:00 at UTC+8, the offset the album's days are counted in. */
	private static final long MAR_7 = 1709740800000L;
	private static final long HOUR = 3600000L;
	/**
	 * A fixed 24-hour day matches the calendar here, because GMT+08:00 is a fixed offset with no
	 * daylight-saving shifts.
	 */
	private static final long DAY = 24 * HOUR;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Folder returned by AlbumScreen.start in setUp; photo() writes every test photo into it.
	 */
	private File cloud;

	/**
	 * Photos made so far in this test. JUnit creates a fresh instance per test method, so the
	 * count restarts at zero and only drives the colours in photo().
	 */
	private int photos;

	/**
	 * Default zone saved by setUp. TimeZone.setDefault is JVM-wide, so tearDown must restore it or
	 * the GMT+08:00 setting would leak into other tests.
	 */
	private TimeZone zone;

	@Before
	public void setUp() throws Exception
	{
		// The album counts days at UTC+8 and names them in the phone's zone: the same here.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		// The folder sits under the TemporaryFolder rule, so it is deleted after each test.
		cloud = AlbumScreen.start(tmp.newFolder("cloud"));
	}

	@After
	public void tearDown()
	{
		TimeZone.setDefault(zone);
	}

	/** A photo in the cloud, taken at the time, at the place (EXIF degrees/minutes) where one is given. */
	private File photo(String name, long taken, String latitude, String longitude) throws Exception
	{
		// Each its own colour: photos of the same content are one photo to the album.
		int n = photos++;
		// Red steps through 16 values and green moves up once every 16 photos. Photo 0 is
		// rgb(0,0,160) and photo 17 is rgb(16,16,160), so the first 256 photos all differ, which
		// covers the 101 in the paging test.
		File file = PluginTestHost.photo(cloud, name, Color.rgb(n % 16 * 16, n / 16 * 16, 160));
		// GPS is written only when a latitude is given, and longitude is then used without a null
		// check. The refs are fixed to N and E.
		if (latitude != null)
		{
			// EXIF stores degrees, minutes and seconds as rationals: "31/1,15/1,0/1" is 31°15'0",
			// or 31.25. Likewise 121/1,30/1 is 121.5, the pair written to three decimals in the
			// first test's settings key.
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude);
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude);
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
			exif.saveAttributes();
		}
		// This runs after saveAttributes because rewriting the file would otherwise leave the
		// current time on it. The tests order and group photos by these times.
		file.setLastModified(taken);
		return file;
	}

	private static boolean loaded(URLDrawable drawable)
	{
		return drawable.getStatus() == URLDrawable.SUCCESSED;
	}

	private static URLDrawable thumb(View cell)
	{
		// Throws ClassCastException if the cell's image holds anything other than a URLDrawable.
		return (URLDrawable) ((ImageView) cell.findViewById(R.id.photo_item_img)).getDrawable();
	}

	private static void pullDown(ListView list)
	{
		// All events share one timestamp t. The finger goes down at y=10, makes 40 moves in
		// 20-pixel steps from 30 to 810, and lifts at 810: a drag of 800 pixels.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 810; y += 20)
		{
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 810, 0));
	}

	private static String title(CloudAlbumActivity a)
	{
		return a.getTitle().toString();
	}

	/**
	 * The cloud's photos by day, newest first, the place of a day where known; thumbnails
	 * over http, and the one of a photo to back up from its file.
	 */
	@Test
	public void listsTheCloudPhotosByDayWithThumbnails() throws Exception
	{
		photo("a.jpg", MAR_7 + 10 * HOUR, null, null);
		photo("b.jpg", MAR_7 + 11 * HOUR, null, null);
		// The only photo on 8 March, at noon, placed at 31.25 N, 121.5 E.
		photo("c.jpg", MAR_7 + DAY + 12 * HOUR, "31/1,15/1,0/1", "121/1,30/1,0/1");
		// The expected first row shows these '|'-separated place parts joined by two spaces after
		// "@".
		AlbumScreen.settings(cloud, "poi.31.250,121.500", "China|Shanghai|The Bund");
		PhoneMedia.register();
		// A phone photo, distinct from the cloud ones; the backup header is expected to load its
		// thumbnail from a file: URL, not from http.
		PhoneMedia.add(PluginTestHost.photo(tmp.newFolder("phone"), "new.jpg", Color.GREEN), 1);

		CloudAlbumActivity a = open();
		// The wait also requires "@" in the first row, so it does not pass while the place name is
		// still missing.
		assertTrue(run(() -> dateRows(a).size() == 2 && dateRows(a).get(0).contains("@"), 5000));
		List<String> rows = dateRows(a);
		assertTrue(rows.get(0), rows.get(0).matches("2024.*3月8日 @ China  Shanghai  The Bund\\s*"));
		assertTrue(rows.get(1), rows.get(1).matches("2024.*3月7日"));
		List<View> cells = cells(a);
		assertEquals(3, cells.size());
		assertEquals("c.jpg", cells.get(0).findViewById(R.id.photo_item_img).getContentDescription());
		assertEquals("b.jpg", cells.get(1).findViewById(R.id.photo_item_img).getContentDescription());
		assertEquals("a.jpg", cells.get(2).findViewById(R.id.photo_item_img).getContentDescription());
		ListView list = AlbumScreen.list(a);
		// The position right after the list's header views holds a null item, the sentinel that
		// the paging test counts.
		assertNull(list.getItemAtPosition(list.getHeaderViewsCount()));
		assertTrue(thumb(cells.get(0)).getURL().startsWith("http://127.0.0.1:"));
		assertTrue(run(() -> loaded(thumb(cells.get(0))) && loaded(thumb(cells.get(1))) && loaded(thumb(cells.get(2))), 5000));

		ImageView header = (ImageView) a.findViewById(R.id.backup_thumbnail);
		assertTrue(run(() -> header.getDrawable() instanceof URLDrawable
				&& ((URLDrawable) header.getDrawable()).getURL().startsWith("file:"), 5000));
		View root = a.getWindow().getDecorView();
		// The header's drawable is drawn once into an offscreen bitmap of the window's size before
		// its load is awaited.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		assertTrue(run(() -> loaded((URLDrawable) header.getDrawable()), 5000));
	}

	/**
	 * Pulling the list down lists the cloud again; a day keeps one header when its newest
	 * photo goes and a newer one comes.
	 */
	@Test
	public void pullToRefreshFollowsTheCloud() throws Exception
	{
		photo("a.jpg", MAR_7 + 10 * HOUR, null, null);
		// b.jpg is the newest photo of 7 March, so deleting it takes away that day's newest.
		File b = photo("b.jpg", MAR_7 + 11 * HOUR, null, null);
		CloudAlbumActivity a = open();
		assertTrue(run(() -> cells(a).size() == 2, 5000));
		assertEquals(1, dateRows(a).size());

		assertTrue(b.delete());
		pullDown(AlbumScreen.list(a));
		assertTrue(run(() -> cells(a).size() == 1, 5000));

		// c.jpg is newer than a.jpg on the same day, so the day must keep exactly one date row
		// with c.jpg first.
		photo("c.jpg", MAR_7 + 12 * HOUR, null, null);
		pullDown(AlbumScreen.list(a));
		assertTrue(run(() -> cells(a).size() == 2, 5000));
		assertEquals(1, dateRows(a).size());
		assertEquals("c.jpg", cells(a).get(0).findViewById(R.id.photo_item_img).getContentDescription());

		for (File file : cloud.listFiles((dir, name) -> name.endsWith(".jpg")))
		{
			assertTrue(file.delete());
		}
		pullDown(AlbumScreen.list(a));
		// Once every photo is deleted, a refresh must show the empty view with its title rather
		// than an empty list.
		assertTrue(run(() -> a.findViewById(R.id.empty_view).isShown(), 5000));
		assertEquals(0, cells(a).size());
		assertEquals(a.getString(R.string.album_empty_title), ((TextView) a.findViewById(R.id.empty_title)).getText().toString());
	}

	/**
	 * When one refresh takes a day's group away and the newest photos of two later groups,
	 * those two groups move down to the places of their new newest photos.
	 */
	@Test
	public void removedPhotosReorderTheGroupsThatLoseTheirNewest() throws Exception
	{
		// a.jpg is alone on 8 March, so deleting it removes that day's group. Photos on 7 March
		// share GPS points in pairs (b at 31 N, c at 32 N) or stand alone (d, e).
		File gone = photo("a.jpg", MAR_7 + DAY + 12 * HOUR, null, null);
		File b1 = photo("b1.jpg", MAR_7 + 12 * HOUR, "31/1,0/1,0/1", "121/1,0/1,0/1");
		photo("b2.jpg", MAR_7 + 6 * HOUR, "31/1,0/1,0/1", "121/1,0/1,0/1");
		File c1 = photo("c1.jpg", MAR_7 + 11 * HOUR, "32/1,0/1,0/1", "121/1,0/1,0/1");
		photo("c2.jpg", MAR_7 + 5 * HOUR, "32/1,0/1,0/1", "121/1,0/1,0/1");
		photo("d.jpg", MAR_7 + 9 * HOUR, "33/1,0/1,0/1", "121/1,0/1,0/1");
		photo("e.jpg", MAR_7 + 8 * HOUR, "34/1,0/1,0/1", "121/1,0/1,0/1");
		CloudAlbumActivity a = open();
		CloudAlbumDataService album = CloudAlbumDataService.getInstance();
		assertTrue(run(() -> album.getItemCount() == 7, 5000));

		// This removes the 8 March photo together with the newest of the b and c pairs, in a
		// single refresh.
		assertTrue(gone.delete() && b1.delete() && c1.delete());
		pullDown(AlbumScreen.list(a));
		assertTrue(run(() -> album.getItemCount() == 4, 5000));
		List<String> names = new ArrayList<String>();
		for (CloudAlbumItemData group : album.getItemList())
		{
			names.add(group.items.get(0).getFileName());
		}
		// The expected order is newest first by each group's remaining newest time: d at 09:00, e
		// at 08:00, b2 at 06:00, c2 at 05:00.
		assertEquals(Arrays.asList("d.jpg", "e.jpg", "b2.jpg", "c2.jpg"), names);
	}

	/** Listed offline, the album says so; pulled down once online, it lists the photos. */
	@Test
	public void offlineListingToastsAndPullListsLater() throws Exception
	{
		photo("a.jpg", MAR_7, null, null);
		ConnectivityManager cm = (ConnectivityManager) BaseApplicationImpl.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getActiveNetworkInfo();
		// A null active network means no connection when the screen first lists the album.
		shadowOf(cm).setActiveNetworkInfo(null);
		CloudAlbumActivity a = open();
		assertTrue(run(() -> ShadowToast.showedToast(a.getString(R.string.network_unavailable)), 3000));
		// Offline, the empty view must stay hidden, so a failed listing is not shown as an empty
		// album.
		assertFalse(a.findViewById(R.id.empty_view).isShown());

		// The original network info, read before it was cleared, is put back so the next pull can
		// list the photos.
		shadowOf(cm).setActiveNetworkInfo(mobile);
		pullDown(AlbumScreen.list(a));
		assertTrue(run(() -> cells(a).size() == 1, 5000));
	}

	/** More photos than one page of the listing are all loaded. */
	@Test
	public void loadsPhotosBeyondTheFirstPage() throws Exception
	{
		// 101 photos one minute apart from midnight all fall on 7 March, so they share one date
		// row. At four per row they need ceil(101/4) = 26 rows.
		for (int i = 0; i < 101; i++)
		{
			photo("p" + i + ".jpg", MAR_7 + i * 60000L, null, null);
		}
		CloudAlbumActivity a = open();
		// The sentinel, one date row and 26 rows of four.
		assertTrue(run(() -> AlbumScreen.adapter(a).getCount() == 28, 10000));
	}

	/** Tapping a photo opens the file browser on it, with the album's photos around it. */
	@Test
	public void tapOpensTheFileBrowserOnThePhoto() throws Exception
	{
		photo("a.jpg", MAR_7 + 10 * HOUR, null, null);
		photo("b.jpg", MAR_7 + 11 * HOUR, null, null);
		photo("c.jpg", MAR_7 + DAY, null, null);
		CloudAlbumActivity a = open();
		assertTrue(run(() -> cells(a).size() == 3, 5000));
		// This drops intents started so far, so the next read returns the one started by the tap.
		shadowOf(a).clearNextStartedActivities();

		// Cells run newest first (c, b, a), so index 1 is b.jpg.
		cells(a).get(1).performClick();
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(FileBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("b.jpg", ((ForwardFileInfo) browser.getParcelableExtra("fileinfo")).getFileName());
		List<String> around = new ArrayList<String>();
		for (Object info : browser.getParcelableArrayListExtra("local_velnelia_list"))
		{
			around.add(((WeiYunFileInfo) info).fileName);
		}
		// The list carries all the album's photos in display order, not only the tapped one.
		assertEquals(Arrays.asList("c.jpg", "b.jpg", "a.jpg"), around);
	}

	/** Below API 28 a HEIC photo is not opened; its prompt offers the cloud drive app. */
	@Test
	public void heicPhotoPromptsOnOldApi() throws Exception
	{
		photo("d.heic", MAR_7, null, null);
		CloudAlbumActivity a = open();
		assertTrue(run(() -> cells(a).size() == 1, 5000));
		shadowOf(a).clearNextStartedActivities();
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is a static field. It is restored in finally, so a failing click cannot leave
		// API 27 in place for later steps or tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
		try
		{
			cells(a).get(0).performClick();
		}
		finally
		{
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		assertNull(shadowOf(a).getNextStartedActivity());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertNotNull(find(prompt.getWindow().getDecorView(), a.getString(R.string.heic_not_supported)));

		find(prompt.getWindow().getDecorView(), a.getString(R.string.dialog_ok)).performClick();
		// Confirming the prompt starts the in-app browser activity instead of the file browser.
		assertEquals(QQBrowserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// With the real SDK level restored, the same HEIC cell opens in the file browser.
		cells(a).get(0).performClick();
		assertEquals(FileBrowserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A long press starts select mode; a day's checkbox selects the day; cancel leaves it. */
	@Test
	public void selectModeCountsTheSelectionAndSelectsDays() throws Exception
	{
		photo("a.jpg", MAR_7 + 10 * HOUR, null, null);
		photo("b.jpg", MAR_7 + 11 * HOUR, null, null);
		photo("c.jpg", MAR_7 + DAY, null, null);
		CloudAlbumActivity a = open();
		// The tips bar must be visible before the long press, so its hiding afterwards means
		// something.
		assertTrue(run(() -> cells(a).size() == 3 && a.findViewById(R.id.tipsbar).isShown(), 5000));

		// Cell 0 is c.jpg, the only photo of 8 March.
		cells(a).get(0).performLongClick();
		run(() -> false, 300);
		assertEquals(a.getString(R.string.selected_title, 1), title(a));
		assertTrue(a.findViewById(R.id.operationbar).isShown());
		assertTrue(a.findViewById(R.id.operation_share).isEnabled());
		assertFalse(a.findViewById(R.id.tipsbar).isShown());
		assertTrue(((CheckBox) cells(a).get(0).findViewById(R.id.phoot_item_select)).isChecked());

		// Row 1 is 7 March. Its checkbox adds a.jpg and b.jpg to the one already selected, giving
		// 3, and a second tap removes them again.
		View march7 = rows(a, R.id.album_name).get(1);
		march7.findViewById(R.id.album_selector).performClick();
		run(() -> false, 300);
		assertEquals(a.getString(R.string.selected_title, 3), title(a));
		rows(a, R.id.album_name).get(1).findViewById(R.id.album_selector).performClick();
		run(() -> false, 300);
		assertEquals(a.getString(R.string.selected_title, 1), title(a));

		// The cancel control is found by its text anywhere in the window.
		find(a.getWindow().getDecorView(), a.getString(R.string.dialog_cancel)).performClick();
		run(() -> false, 300);
		assertEquals(a.getString(R.string.cloud_album_title), title(a));
		assertFalse(a.findViewById(R.id.operationbar).isShown());
		assertFalse(cells(a).get(0).findViewById(R.id.phoot_item_select).isShown());
	}

	/** Select mode from the menu; back leaves select mode first, then the screen. */
	@Test
	public void backLeavesSelectModeBeforeTheScreen() throws Exception
	{
		photo("a.jpg", MAR_7, null, null);
		CloudAlbumActivity a = open();
		assertTrue(run(() -> cells(a).size() == 1, 5000));

		clickMore(a);
		Dialog sheet = ShadowDialog.getLatestDialog();
		find(sheet.getWindow().getDecorView(), a.getString(R.string.sheet_select)).performClick();
		run(() -> false, 300);
		assertEquals(a.getString(R.string.selected_title, 0), title(a));
		assertTrue(a.findViewById(R.id.operationbar).isShown());
		// Share is disabled while the selection is empty.
		assertFalse(a.findViewById(R.id.operation_share).isEnabled());

		back(a);
		assertEquals(a.getString(R.string.cloud_album_title), title(a));
		// The first back press only leaves select mode; the second finishes the activity.
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	/** Taps the title bar's "more" image, the one image there that takes taps. */
	private static void clickMore(CloudAlbumActivity a)
	{
		// The view showing the title text sits inside the tappable title area, and that area's
		// parent is searched for the "more" image.
		View titleArea = (View) find(a.getWindow().getDecorView(), a.getString(R.string.cloud_album_title)).getParent();
		assertTrue(clickImage((View) titleArea.getParent()));
	}

	private static boolean clickImage(View v)
	{
		// A depth-first search that taps the first visible ImageView with a click listener and
		// returns the click's result, or false if none is found. For a view that is not a
		// ViewGroup, the loop condition fails at once.
		if (v instanceof ImageView && v.isShown() && v.hasOnClickListeners())
		{
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
		{
			if (clickImage(((ViewGroup) v).getChildAt(i)))
			{
				return true;
			}
		}
		return false;
	}

	private static void back(CloudAlbumActivity a) throws InterruptedException
	{
		// Both key-down and key-up are sent, so the activity sees a complete back press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(() -> false, 300);
	}

	/** A tap on the title tells to tap again; a second one scrolls the list to the top. */
	@Test
	public void secondTitleTapScrollsToTheTop() throws Exception
	{
		// Eight photos on eight different days give 8 date rows, 8 one-cell rows and the sentinel:
		// 17 items.
		for (int i = 0; i < 8; i++)
		{
			photo("p" + i + ".jpg", MAR_7 + i * DAY, null, null);
		}
		CloudAlbumActivity a = open();
		ListView list = AlbumScreen.list(a);
		assertTrue(run(() -> AlbumScreen.adapter(a).getCount() == 17, 5000));
		list.setSelection(12);
		assertTrue(run(() -> list.getFirstVisiblePosition() > 0, 1000));

		View titleArea = (View) find(a.getWindow().getDecorView(), a.getString(R.string.cloud_album_title)).getParent();
		// Earlier toasts are cleared, so the latest toast can only come from this tap.
		ShadowToast.reset();
		titleArea.performClick();
		assertEquals(a.getString(R.string.tap_again_for_top), ShadowToast.getTextOfLatestToast());
		run(() -> false, 100);
		// After the first tap the list must still be scrolled, so only the second tap moves it to
		// the top.
		assertTrue(list.getFirstVisiblePosition() > 0);

		titleArea.performClick();
		assertTrue(run(() -> list.getFirstVisiblePosition() == 0, 1000));
	}
}
