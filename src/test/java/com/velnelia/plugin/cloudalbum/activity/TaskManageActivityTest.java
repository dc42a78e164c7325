/*
 * Exercises the transfer list screen end to end under Robolectric, on a temporary cloud folder and
 * phone folder of each test's own. setUp starts the plugin host on the cloud folder, makes Wi-Fi
 * the active network and registers PhoneMedia. Each test then queues work through the same
 * presenter and downloader the album screen uses, opens TaskManageActivity, and drives its rows,
 * headers, dialogs and title bar menu. Transfers run on background threads, so each check polls
 * with settle for up to eight seconds. A properties file in the cloud folder sets speed or flow
 * limits before tasks are added, so large files stay running long enough to observe.
 */
package com.velnelia.plugin.cloudalbum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.weiyun.TransmissionHelper;
import com.tencent.mobileqq.weiyun.sdk.download.WyDownloader;
import com.tencent.mobileqq.weiyun.utils.PreferenceUtils;
import com.tencent.mobileqq.weiyun.utils.WeiyunPathUtil;
import com.tencent.weiyun.CloudSpace;
import com.tencent.weiyun.transmission.WeiyunTransmissionGlobal;
import com.tencent.weiyun.transmission.upload.UploadManager;
import com.velnelia.plugin.PluginTestHost;
import com.velnelia.plugin.PluginTestHost.PhoneMedia;
import com.velnelia.plugin.R;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;
import com.velnelia.plugin.cloudalbum.presenter.TaskPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

/**
 * The transfer list screen, driven through its views, on a cloud folder of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class TaskManageActivityTest
{
	/**
	 * A fresh directory per test, deleted afterwards, so the cloud and phone folders always start
	 * empty.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Returned by the host start; the empty-list test uses it to flip the user's VIP flag.
	 */
	private VelneliaRuntime runtime;
	/**
	 * The folder the host serves as the cloud; uploads land under its CloudAlbum subfolder, which
	 * is what the upload checks look for.
	 */
	private File cloud;
	private File phone;
	/**
	 * Kept so a test can replay lifecycle steps, such as leaving the screen and coming back, on
	 * the same activity.
	 */
	private ActivityController<TaskManageActivity> controller;
	private TaskManageActivity activity;
	/**
	 * The list of task rows, looked up in open(); adapter positions and child indexes are both
	 * read from it.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception
	{
		cloud = folder.newFolder("cloud");
		phone = folder.newFolder("phone");
		// The host is started on the cloud folder only after both folders exist.
		runtime = PluginTestHost.start(cloud);
		// With Wi-Fi active, uploads queued with allowMobile false run at once; tests switch to
		// mobile data or no network later.
		network(ConnectivityManager.TYPE_WIFI);
		// Registered so deletions of downloaded files can later be checked through
		// PhoneMedia.deleted.
		PhoneMedia.register();
	}

	@After
	public void tearDown()
	{
		// The cloud's upload queue is one thread for the whole run: nothing may keep it busy.
		uploader().suspendAll();
		// Downloads are suspended as well, so no download thread keeps running after the test.
		WyDownloader.getInstance().suspendAll();
	}

	/**
	 * The single shared upload manager; its job counters are how tests see whether uploads are
	 * running, waiting, suspended or failed.
	 */
	private static UploadManager uploader()
	{
		return WeiyunTransmissionGlobal.getInstance().getUploadManager();
	}

	/**
	 * A negative type clears the active network, which models no connection. Any other type
	 * installs a connected network of that type; for example, TYPE_MOBILE triggers the mobile-data
	 * prompts.
	 */
	private static void network(int type)
	{
		ConnectivityManager manager = (ConnectivityManager) BaseApplicationImpl.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Replaces the whole properties file rather than adding to it, so a later call drops earlier
	 * keys. The speed limit is in bytes per second: at speed.limit=100000, a 3000000-byte file
	 * needs about 30 s, which keeps it in progress for the whole check.
	 */
	private void settings(String text) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(new File(cloud, ".cloud.properties")))
		{
			out.write(text.getBytes("UTF-8"));
		}
	}

	/** A phone file of the given size; a big one stays running under a speed limit. */
	private File file(String name, int size) throws Exception
	{
		File file = new File(phone, name);
		// Filled with random bytes to the exact size requested.
		byte[] bytes = new byte[size];
		// Seeding with the size makes the contents repeatable, so two files of the same size, such
		// as one.jpg and two.jpg, get identical bytes.
		new java.util.Random(size).nextBytes(bytes);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write(bytes);
		}
		return file;
	}

	/** Adds upload tasks the way the album screen does. */
	private void upload(boolean allowMobile, File... files)
	{
		// A short-lived presenter is enough: the tasks it adds stay in the shared upload manager
		// after release.
		TaskPresenter presenter = TaskPresenter.create(BaseApplicationImpl.getApplication(), null);
		String[] paths = new String[files.length];
		for (int i = 0; i < files.length; i++)
		{
			paths[i] = files[i].getAbsolutePath();
		}
		// With allowMobile false, an upload added on mobile data is counted as failed until the
		// user confirms, as the waiting-for-Wi-Fi test checks.
		presenter.addUploadTasks(Arrays.asList(paths), null, allowMobile);
		presenter.release();
	}

	/** Downloads a photo of the cloud folder, as the album screen does; returns the phone copy. */
	private File download(String name) throws Exception
	{
		// The photo is created in the cloud first so it has an id to download by.
		File photo = PluginTestHost.photo(cloud, name, 0xFF3366CC);
		WyDownloader.getInstance().download(TransmissionHelper.createDownloadFile(CloudSpace.idOf(photo), name, "",
				photo.length(), 2, "", null), WeiyunPathUtil.getDownloadDir(), null);
		File copy = new File(WeiyunPathUtil.getDownloadDir(), name);
		// The download finishes on another thread; waiting for the copy makes the task a finished
		// one before the screen opens.
		assertTrue(settle(() -> copy.isFile()));
		return copy;
	}

	/**
	 * Returns whether done became true within 8000 ms; callers wrap it in assertTrue only where
	 * the outcome matters.
	 */
	private static boolean settle(BooleanSupplier done) throws InterruptedException
	{
		return PluginTestHost.settle(done, 8000);
	}

	private void open() throws Exception
	{
		// setup() drives the activity through create, start and resume, so its views and fragment
		// exist when this returns.
		controller = Robolectric.buildActivity(TaskManageActivity.class).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.transfer_list_view);
		// Waits until the title bar shows the transfer list title, a sign the screen has finished
		// its first load.
		settle(() -> activity.getString(R.string.transfer_list_title).equals(activity.getTitle().toString()));
	}

	private TaskPresenter presenter()
	{
		// Reaches into the fragment's presenter to read values the views don't show directly, such
		// as the failed count and the extra speed.
		return activity.transferFragment.taskPresenter;
	}

	/**
	 * Only TYPE_ITEM beans are matched, so header rows are skipped. Returns the adapter position,
	 * or -1 when no task has that name.
	 */
	private int position(String name)
	{
		for (int i = 0; i < list.getCount(); i++)
		{
			TaskBean bean = (TaskBean) list.getItemAtPosition(i);
			if (bean.itemType == TaskBean.TYPE_ITEM && name.equals(bean.taskName))
			{
				return i;
			}
		}
		return -1;
	}

	private View row(String name)
	{
		int position = position(name);
		// Turns the adapter position into a child index by subtracting the first visible position.
		// A missing task, or one scrolled off screen, gives null.
		return position < 0 ? null : list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private String text(View view, int id)
	{
		// A null view gives null, so status() on a missing row fails equals checks without
		// throwing.
		return view == null ? null : ((TextView) view.findViewById(id)).getText().toString();
	}

	private String status(String name)
	{
		return text(row(name), R.id.task_status_text);
	}

	private void tap(String name)
	{
		// Goes through performItemClick so the list's own item click listener handles it, as with
		// a real tap.
		list.performItemClick(row(name), position(name), 0);
	}

	private void longPress(String name)
	{
		// Calls the long-click listener directly with the row's view and position.
		list.getOnItemLongClickListener().onItemLongClick(list, row(name), position(name), 0);
	}

	/** The header row whose title is this text. */
	private View header(String title)
	{
		// Searches the laid-out children rather than the adapter items. Header titles carry
		// counts, so callers pass the formatted text, for example the ongoing title formatted with
		// 1.
		for (int i = 0; i < list.getChildCount(); i++)
		{
			View child = list.getChildAt(i);
			View titleView = child.findViewById(R.id.transfer_header_title);
			if (titleView != null && title.equals(((TextView) titleView).getText().toString()))
			{
				return child;
			}
		}
		return null;
	}

	private void confirm(boolean checkBox)
	{
		// The checkbox is ticked before the positive button is pressed, because the dialog reads
		// it on confirm; in these tests, ticking it means local files go too.
		if (checkBox)
		{
			((CheckBox) activity.dialog.findViewById(R.id.dialog_checkbox)).setChecked(true);
		}
		activity.dialog.findViewById(R.id.dialog_positive).performClick();
	}

	/** Taps the title bar's action (the "more" icon) and then the menu item with this text. */
	private void moreMenu(int item) throws Exception
	{
		// actionButton is a private field of the title bar base class, so it is read by
		// reflection.
		java.lang.reflect.Field field = cooperation.plugin.PluginIphoneTitleBarActivity.class.getDeclaredField("actionButton");
		field.setAccessible(true);
		View more = (View) field.get(activity);
		// The action appears only once the screen is ready, so the test waits for it to become
		// visible before tapping.
		assertTrue(settle(() -> more.getVisibility() == View.VISIBLE));
		more.performClick();
		// The menu opens as a dialog; its views are searched for the item's text.
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(item)));
	}

	/**
	 * Depth-first search that clicks the first TextView whose text equals the given text exactly,
	 * and returns what performClick returns; false if no view matches.
	 */
	private static boolean click(View view, String text)
	{
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
		{
			return view.performClick();
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				if (click(((ViewGroup) view).getChildAt(i), text))
				{
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void listsOngoingAndFinishedTasksWithProgressThatGoesOnAfterAReturn() throws Exception
	{
		// small.jpg is fully uploaded and cloudy.jpg fully downloaded before the speed limit is
		// written, so both end up finished and only big.jpg stays ongoing.
		File small = PluginTestHost.photo(phone, "small.jpg", 0xFF22AA44);
		upload(false, small);
		assertTrue(settle(() -> new File(cloud, "CloudAlbum/small.jpg").isFile()));
		download("cloudy.jpg");
		settings("speed.limit=100000\n");
		upload(false, file("big.jpg", 3000000));
		open();

		// Both sections must be laid out: the ongoing header formatted with a count of 1, and the
		// finished header.
		assertTrue(settle(() -> header(activity.getString(R.string.ongoing_header_title, 1)) != null
				&& header(activity.getString(R.string.finished_header_title)) != null));
		// Finished rows name their destination: the cloud album for an upload, the download
		// directory for a download.
		assertEquals(activity.getString(R.string.uploaded_to, activity.getString(R.string.cloud_album_title)), status("small.jpg"));
		assertEquals(activity.getString(R.string.saved_to, WeiyunPathUtil.getDownloadDir()), status("cloudy.jpg"));
		// A running row shows the uploading status, progress above zero and a speed text ending in
		// "/s".
		assertTrue(settle(() -> activity.getString(R.string.uploading).equals(status("big.jpg"))
				&& ((ProgressBar) row("big.jpg").findViewById(R.id.task_progress_bar)).getProgress() > 0
				&& text(row("big.jpg"), R.id.task_speed_text).endsWith("/s")));

		// Back on the screen, the rows still follow their tasks.
		controller.pause().stop().restart().start().resume();
		ProgressBar bar = (ProgressBar) row("big.jpg").findViewById(R.id.task_progress_bar);
		int before = bar.getProgress();
		// Progress must grow by more than 2 after the return, which shows the row still receives
		// updates.
		assertTrue(settle(() -> bar.getProgress() > before + 2));
	}

	@Test
	public void emptyListShowsTheTierTextAndItsButtonOpensTheVipPage() throws Exception
	{
		open();
		// No tasks were added, so the empty view must appear.
		View empty = activity.findViewById(R.id.empty_view);
		assertTrue(settle(() -> empty.getVisibility() == View.VISIBLE));
		assertEquals(activity.getString(R.string.transfer_empty_title), text(empty, R.id.empty_title));
		activity.findViewById(R.id.empty_button).performClick();
		// The button starts an activity whose url extra carries the aid checked next.
		Intent vip = shadowOf(activity).getNextStartedActivity();
		assertTrue(vip.getStringExtra("url").contains("aid=jhan_wdwj"));

		// The user item is loaded asynchronously; it has to exist before its flag can be changed.
		assertTrue(settle(() -> runtime.getUserItem() != null));
		runtime.getUserItem().velneliaVip = true;
		// The screen is destroyed and opened again, so the empty view is rebuilt with the VIP flag
		// set.
		controller.pause().stop().destroy();
		open();
		View vipEmpty = activity.findViewById(R.id.empty_view);
		assertTrue(settle(() -> vipEmpty.getVisibility() == View.VISIBLE));
		assertEquals(activity.getString(R.string.transfer_empty_title_vip), text(vipEmpty, R.id.empty_title));
		// For a VIP, the empty view keeps its title but hides the button.
		assertEquals(View.GONE, activity.findViewById(R.id.empty_button).getVisibility());
	}

	@Test
	public void tapPausesAndResumesAndOffWifiAsksBeforeUsingMobileData() throws Exception
	{
		settings("speed.limit=100000\n");
		upload(false, file("big.jpg", 3000000));
		open();
		String uploading = activity.getString(R.string.uploading);
		String paused = activity.getString(R.string.task_paused);
		assertTrue(settle(() -> uploading.equals(status("big.jpg"))));

		// A tap on a running row pauses it, and the upload manager then counts exactly one
		// suspended job.
		tap("big.jpg");
		assertTrue(settle(() -> paused.equals(status("big.jpg"))));
		assertEquals(1, uploader().getJobsCounter().suspend);

		network(ConnectivityManager.TYPE_MOBILE);
		// On mobile data, a tap on a paused row shows a dialog first; the row stays paused until
		// the user confirms.
		tap("big.jpg");
		assertTrue(activity.dialog.isShowing());
		assertEquals(paused, status("big.jpg"));
		confirm(false);
		// Allowed on mobile data now, it runs instead of failing with "waiting for Wi-Fi".
		assertTrue(settle(() -> uploading.equals(status("big.jpg")) && uploader().getJobsCounter().running == 1));
	}

	@Test
	public void aTaskWaitingForWifiStartsOnMobileDataOnceConfirmed() throws Exception
	{
		// Mobile data is active before the upload is added, so a task with allowMobile false
		// counts as failed at once.
		network(ConnectivityManager.TYPE_MOBILE);
		upload(false, PluginTestHost.photo(phone, "wait.jpg", 0xFF884422));
		open();
		assertTrue(settle(() -> presenter().getFailedCount() == 1 && row("wait.jpg") != null));
		tap("wait.jpg");
		// Confirming the mobile-data dialog lets the task run, and the photo reaches the cloud
		// album.
		confirm(false);
		assertTrue(settle(() -> new File(cloud, "CloudAlbum/wait.jpg").isFile()));
	}

	@Test
	public void longPressDeletesATaskAndForADownloadItsFileWhenTicked() throws Exception
	{
		File copy = download("cloudy.jpg");
		settings("speed.limit=100000\n");
		upload(false, file("big.jpg", 3000000));
		open();
		assertTrue(settle(() -> row("big.jpg") != null && row("cloudy.jpg") != null));

		// Deleting an upload takes a single confirm; afterwards the manager keeps no record of it
		// under the transfer tag.
		longPress("big.jpg");
		confirm(false);
		assertTrue(settle(() -> position("big.jpg") < 0));
		assertEquals(0, uploader().getRecords(CloudSpace.transferTag()).size());

		longPress("cloudy.jpg");
		confirm(false);
		// The second dialog asks whether the local file goes too.
		confirm(true);
		assertTrue(settle(() -> position("cloudy.jpg") < 0));
		assertFalse(copy.exists());
		// Exactly one path reaches PhoneMedia.deleted: the downloaded copy.
		assertEquals(Arrays.asList(copy.getAbsolutePath()), PhoneMedia.deleted);
	}

	@Test
	public void clearFinishedRemovesTheRowsAndWhenTickedTheDownloadedFiles() throws Exception
	{
		upload(false, PluginTestHost.photo(phone, "small.jpg", 0xFF22AA44));
		File copy = download("cloudy.jpg");
		assertTrue(settle(() -> new File(cloud, "CloudAlbum/small.jpg").isFile()));
		open();
		assertTrue(settle(() -> row("small.jpg") != null && row("cloudy.jpg") != null));

		// The finished header's action must carry the clear text before it is tapped.
		View finished = header(activity.getString(R.string.finished_header_title));
		assertEquals(activity.getString(R.string.finished_clear), text(finished, R.id.transfer_header_action));
		finished.findViewById(R.id.transfer_header_action).performClick();
		// With the checkbox ticked, clearing finished tasks also deletes downloaded files.
		confirm(true);
		assertTrue(settle(() -> list.getCount() == 0));
		assertFalse(copy.exists());
		// Only the download's local copy goes; the uploaded photo stays in the cloud.
		assertTrue(new File(cloud, "CloudAlbum/small.jpg").isFile());
		assertEquals(0, uploader().getRecords(CloudSpace.transferTag()).size());
	}

	@Test
	public void ongoingHeaderPausesAllAndStartsAll() throws Exception
	{
		settings("speed.limit=100000\n");
		upload(false, file("one.jpg", 3000000), file("two.jpg", 3000000));
		open();
		// Two running uploads, so the ongoing header is formatted with 2.
		String title = activity.getString(R.string.ongoing_header_title, 2);
		assertTrue(settle(() -> header(title) != null
				&& activity.getString(R.string.pause_all).equals(text(header(title), R.id.transfer_header_action))));

		header(title).findViewById(R.id.transfer_header_action).performClick();
		// Pause all suspends both jobs and turns the action into start all.
		assertTrue(settle(() -> uploader().getJobsCounter().suspend == 2
				&& activity.getString(R.string.start_all).equals(text(header(title), R.id.transfer_header_action))));

		header(title).findViewById(R.id.transfer_header_action).performClick();
		// Start all resumes both, but only one runs while the other waits, because uploads share
		// one queue thread.
		assertTrue(settle(() -> uploader().getJobsCounter().running == 1 && uploader().getJobsCounter().wait == 1));
	}

	@Test
	public void moreMenuRetriesAllFailedAndRemovesAllFailed() throws Exception
	{
		// Not on the phone yet: the upload fails.
		upload(false, new File(phone, "late.jpg"));
		open();
		assertTrue(settle(() -> presenter().getFailedCount() == 1 && row("late.jpg") != null));

		// The file now exists, so retrying all failed tasks lets the upload succeed.
		PluginTestHost.photo(phone, "late.jpg", 0xFF6644AA);
		moreMenu(R.string.retry_all_failed);
		assertTrue(settle(() -> new File(cloud, "CloudAlbum/late.jpg").isFile()));

		// lost.jpg is never created, so its upload stays failed until it is removed.
		File lost = new File(phone, "lost.jpg");
		upload(false, lost);
		assertTrue(settle(() -> row("lost.jpg") != null && presenter().getFailedCount() == 1));
		moreMenu(R.string.remove_all_failed);
		assertTrue(settle(() -> position("lost.jpg") < 0));
		// Removing all failed tasks brings the manager's failed counter back to zero.
		assertEquals(0, uploader().getJobsCounter().failed);
	}

	@Test
	public void trialSpeedUpCountsDownInTheHeaderAndLiftsTheSpeedLimit() throws Exception
	{
		// At 20000 bytes per second, the 60000000-byte file needs 3000 s, the 50 minutes the final
		// comment refers to.
		settings("speed.limit=20000\n");
		// One speed-up coupon is stored under the current account's uin, so the header offers the
		// trial.
		PreferenceUtils.putString(BaseApplicationImpl.getApplication(),
				String.valueOf(BaseApplicationImpl.getApplication().getRuntime().getLongAccountUin()), "upload_coupon_count", "1");
		upload(false, file("big.jpg", 60000000));
		open();
		String title = activity.getString(R.string.ongoing_header_title, 1);
		assertTrue(settle(() -> header(title) != null
				&& header(title).findViewById(R.id.transfer_header_speed_up).getVisibility() == View.VISIBLE));

		header(title).findViewById(R.id.transfer_header_speed_up).performClick();
		// The countdown's first tick, while the upload still runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// The countdown template is formatted with "#" and split around it to get the text before
		// and after the number; the limit of -1 keeps an empty suffix.
		String[] countdown = activity.getString(R.string.speed_up_countdown, "#").split("#", -1);
		// After one tick, the number must be two digits starting with 5, for example 59 out of a
		// one-minute countdown.
		assertTrue(text(header(title), R.id.transfer_header_hint).matches(
				Pattern.quote(countdown[0]) + "5\\d" + Pattern.quote(countdown[1])));
		// While the trial runs, the button is only hidden, not removed.
		assertEquals(View.INVISIBLE, header(title).findViewById(R.id.transfer_header_speed_up).getVisibility());
		// Unlimited for a minute, the upload ends long before its 50 minutes at the usual limit.
		assertTrue(settle(() -> new File(cloud, "CloudAlbum/big.jpg").isFile()));
	}

	@Test
	public void speedProbeQuotaErrorAndOfflineReachTheUser() throws Exception
	{
		settings("speed.limit=100000\n");
		upload(false, file("big.jpg", 3000000));
		open();
		// The probe's extra speed is added to the running speed in the tips bar.
		View tips = activity.findViewById(R.id.tipsbar);
		// The template is formatted with "@", and the text before it is the prefix that has()
		// looks for in the tips bar.
		String status = activity.getString(R.string.transferring, "@");
		assertTrue(settle(() -> presenter().extraSpeed > 0 && tips.getVisibility() == View.VISIBLE
				&& has(tips, status.substring(0, status.indexOf('@')))));

		uploader().suspendAll();
		assertTrue(settle(() -> activity.getString(R.string.task_paused).equals(status("big.jpg"))));
		network(-1);
		tap("big.jpg");
		// With no network, tapping a paused row shows a toast and never creates a dialog.
		assertEquals(activity.getString(R.string.no_network_toast), ShadowToast.getTextOfLatestToast());
		assertNull(activity.dialog);

		network(ConnectivityManager.TYPE_WIFI);
		// Replaces the speed limit with a flow limit of 1000, which the 5000-byte upload that
		// follows goes over, so it fails.
		settings("flow.limit=1000\n");
		upload(false, file("more.jpg", 5000));
		assertTrue(settle(() -> presenter().getFailedCount() == 1 && row("more.jpg") != null));
		moreMenu(R.string.retry_all_failed);
		// Retrying an upload over the flow limit shows a dialog, not a run.
		assertTrue(settle(() -> activity.dialog != null && activity.dialog.isShowing()));
		assertEquals(activity.getString(R.string.flow_over_novip), activity.dialog.getMessageTextView().getText().toString());
		confirm(false);
		// Confirming the dialog opens a page whose url carries the aid checked here.
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").contains("aid=qq_an_wyshouxian"));
	}

	/**
	 * Like click(), a depth-first search, but a TextView matches when its text starts with the
	 * prefix and ends with "/s".
	 */
	private static boolean has(View view, String prefix)
	{
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)
				&& ((TextView) view).getText().toString().endsWith("/s"))
		{
			return true;
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				if (has(((ViewGroup) view).getChildAt(i), prefix))
				{
					return true;
				}
			}
		}
		return false;
	}
}
