/*
 * Each test starts on a fresh temporary cloud folder through AlbumScreen.start, opens the album
 * screen, and steps the main looper with run until a view, toast, dialog or started intent
 * appears. Settings such as album.password and space.total are written to the folder's properties
 * file before or between steps. The network is switched by replacing the shadow connectivity
 * manager's active network info. tearDown clears the two tips bar config items that one test sets,
 * so they do not carry into other tests.
 */
package com.velnelia.plugin.cloudalbum.activity;

import static com.velnelia.plugin.cloudalbum.activity.AlbumScreen.open;
import static com.velnelia.plugin.cloudalbum.activity.AlbumScreen.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.activity.photo.album.NewPhotoListActivity;
import com.tencent.mobileqq.banner.TipsBar;
import com.tencent.mobileqq.config.business.WeiyunTipsBarConfigBean;
import com.tencent.mobileqq.config.business.WeiyunTipsBarConfigBean.VelneliaTipsBarConfigItem;
import com.tencent.mobileqq.qroute.QRoute;
import com.tencent.mobileqq.weiyun.api.IWeiyunApi;
import com.tencent.mobileqq.weiyun.utils.PreferenceUtils;
import com.velnelia.plugin.PluginTestHost;
import com.velnelia.plugin.R;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.PluginTestHost.PhoneMedia;
import com.velnelia.plugin.cloudalbum.fragment.WyQzoneGuideDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The cloud album screen's own parts: the album password, the first-use album picker, the VIP
 * tips bar and the Qzone guide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudAlbumActivityTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File cloud;

	/**
	 * Holds the network info that was active when network was first called, so network(true) can
	 * put it back after network(false) set it to null.
	 */
	private static NetworkInfo mobile;

	@Before
	public void setUp() throws Exception
	{
		// Cleared so that each test captures its own active network info on its first network
		// call.
		mobile = null;
		cloud = AlbumScreen.start(tmp.newFolder("cloud"));
	}

	@After
	public void tearDown()
	{
		WeiyunTipsBarConfigBean.setItem("novip", null);
		WeiyunTipsBarConfigBean.setItem("novipOverSpace", null);
	}

	/**
	 * The password cover over the album. The tests expect it to be GONE once the album is open.
	 */
	private static View cover(Activity a)
	{
		return a.findViewById(R.id.container_pwd_verify);
	}

	private static void enter(Activity a, String password)
	{
		((TextView) a.findViewById(R.id.pwd_input)).setText(password);
		a.findViewById(R.id.pwd_ok_button).performClick();
	}

	/**
	 * Counts as asking only while the cover and its content are shown and the progress view is
	 * not, so a check still in flight does not count.
	 */
	private static boolean asksPassword(Activity a)
	{
		View content = a.findViewById(R.id.pwd_content);
		return cover(a).isShown() && content != null && content.isShown()
				&& !a.findViewById(R.id.pwd_progress).isShown();
	}

	/**
	 * Gives lowercase hex padded to 32 digits. When the digest's top byte is 0, BigInteger drops
	 * the leading zeros and %032x puts them back.
	 */
	private static String md5(String text) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}

	private static void network(boolean on)
	{
		ConnectivityManager cm = (ConnectivityManager) BaseApplicationImpl.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Captured only once, while the network is still on, so turning it off and on again
		// restores the original info.
		if (mobile == null)
		{
			mobile = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? mobile : null);
	}

	/**
	 * Pops every activity started for result so far and returns the last one, or null. Because the
	 * queue is emptied, a later call sees only newer starts.
	 */
	private static IntentForResult lastStarted(Activity a)
	{
		IntentForResult last = null;
		for (IntentForResult next; (next = shadowOf(a).getNextStartedActivityForResult()) != null; )
		{
			last = next;
		}
		return last;
	}

	/**
	 * Returns the bar's first TextView child that is not its button, or null when there is none.
	 */
	private static String tipsText(TipsBar bar)
	{
		for (int i = 0; i < bar.getChildCount(); i++)
		{
			View child = bar.getChildAt(i);
			if (child instanceof TextView && child != bar.getButton())
			{
				return ((TextView) child).getText().toString();
			}
		}
		return null;
	}

	/** A locked album opens with its password, whose MD5 is kept. */
	@Test
	public void lockedAlbumOpensWithItsPassword() throws Exception
	{
		AlbumScreen.settings(cloud, "album.password", "secret");
		CloudAlbumActivity a = open();
		assertTrue(run(() -> asksPassword(a), 3000));

		enter(a, "secret");
		assertTrue(run(() -> cover(a).getVisibility() == View.GONE, 3000));
		// Compared in lowercase to match the format md5 produces.
		assertEquals(md5("secret"), QRoute.api(IWeiyunApi.class).getPwdMd5(a).toLowerCase());

		// The next time, the kept MD5 opens it without asking.
		CloudAlbumActivity again = open();
		assertTrue(run(() -> cover(again).getVisibility() == View.GONE, 3000));
	}

	/** The password entry's error paths: an empty entry, no network, a wrong password. */
	@Test
	public void wrongEmptyOrOfflineEntryKeepsTheAlbumLocked() throws Exception
	{
		AlbumScreen.settings(cloud, "album.password", "secret");
		CloudAlbumActivity a = open();
		assertTrue(run(() -> asksPassword(a), 3000));
		// Reset so the toast count below includes only what the empty entry shows.
		ShadowToast.reset();

		enter(a, "");
		run(() -> false, 500);
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(asksPassword(a));

		// Offline, even the right password gets the no-network toast, and the prompt stays.
		network(false);
		enter(a, "secret");
		run(() -> false, 500);
		assertTrue(ShadowToast.showedToast(a.getString(R.string.pwd_no_network)));
		assertTrue(asksPassword(a));

		network(true);
		enter(a, "wrong");
		assertTrue(run(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertTrue(asksPassword(a));
		// A wrong password leaves no MD5 stored.
		assertNull(QRoute.api(IWeiyunApi.class).getPwdMd5(a));

		// A wrong entry's late reply finds the album already opened by the right one.
		enter(a, "secret");
		// Sent straight after the right one, without running the looper, so both replies are
		// pending together. The wrong reply's toast still shows, but the cover stays GONE.
		enter(a, "wrong");
		assertTrue(run(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertEquals(View.GONE, cover(a).getVisibility());
	}

	/** Opened offline, an album known to be locked says so and stays locked until the password. */
	@Test
	public void offlineOpenOfALockedAlbumAsksForThePassword() throws Exception
	{
		AlbumScreen.settings(cloud, "album.password", "secret");
		CloudAlbumActivity first = open();
		assertTrue(run(() -> asksPassword(first), 3000));
		// The first opening, online, finds that the album is locked. The offline opening that
		// follows relies on that.
		first.finish();

		network(false);
		// Reset so showedToast can match only a toast from the offline opening.
		ShadowToast.reset();
		CloudAlbumActivity a = open();
		run(() -> false, 500);
		assertTrue(ShadowToast.showedToast(a.getString(R.string.pwd_no_network)));
		assertTrue(asksPassword(a));

		network(true);
		enter(a, "secret");
		assertTrue(run(() -> cover(a).getVisibility() == View.GONE, 3000));
	}

	/** The first use opens the phone album picker with a toast, once. */
	@Test
	public void firstUseOpensTheAlbumPickerOnce() throws Exception
	{
		CloudAlbumActivity a = open();
		IntentForResult picker = lastStarted(a);
		assertNotNull(picker);
		// The picker result test passes this same request back through receiveResult.
		assertEquals(12, picker.requestCode);
		assertEquals(NewPhotoListActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertTrue(picker.intent.getBooleanExtra("PhotoConst.ENTER_ALBUM_LIST", false));
		assertTrue(ShadowToast.showedToast(a.getString(R.string.choose_photos_to_back_up)));

		CloudAlbumActivity again = open();
		// A second opening starts nothing, so the first use is remembered after its activity is
		// gone.
		assertNull(lastStarted(again));
	}

	/** The album chosen in the picker (request 12) is what the screen counts afterwards. */
	@Test
	public void pickerResultReloadsTheCountOfPhotosToBackUp() throws Exception
	{
		// Sets up the fake media store with one photo in bucket 1 and one in bucket 2. With no
		// album chosen, the status counts both.
		PhoneMedia.register();
		File phone = tmp.newFolder("phone");
		PhoneMedia.add(PluginTestHost.photo(phone, "camera.jpg", Color.GREEN), 1);
		PhoneMedia.add(PluginTestHost.photo(phone, "screens.jpg", Color.YELLOW), 2);
		CloudAlbumActivity a = open();
		IntentForResult picker = lastStarted(a);
		TextView status = (TextView) a.findViewById(R.id.backup_status_text);
		String notBackedUp = a.getString(R.string.photos_not_backed_up);
		// The status is the count followed directly by the not-backed-up string, so two photos
		// give 2 and then that string.
		assertTrue(run(() -> status.getText().toString().equals(2 + notBackedUp), 5000));

		// The host's picker keeps the chosen album, then returns.
		PreferenceUtils.putString(a, VelneliaRuntime.getRuntime().getAccount(), "pref_select_album", "[\"2\"]");
		// The stored preference names bucket 2 as a JSON array of strings. After the result, only
		// screens.jpg is counted, giving 1 and then the string.
		shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
		assertTrue(run(() -> status.getText().toString().equals(1 + notBackedUp), 5000));
	}

	/** The tips bar of a non-VIP opens the VIP page; coming back (request 21) shows the new tier. */
	@Test
	public void tipsBarOpensTheVipPageAndShowsTheNewTier() throws Exception
	{
		CloudAlbumActivity a = open();
		TipsBar bar = (TipsBar) a.findViewById(R.id.tipsbar);
		assertTrue(run(() -> bar.isShown(), 3000));
		assertEquals(a.getString(R.string.vip_tips_title_novip), tipsText(bar));
		assertEquals(a.getString(R.string.velnelia_wx_gzh_btn_kt), bar.getButton().getText().toString());
		// Empties the started queue, including the picker from first use, so the next lastStarted
		// returns the VIP page.
		lastStarted(a);

		bar.getButton().performClick();
		IntentForResult vip = lastStarted(a);
		assertEquals(21, vip.requestCode);
		assertEquals(QQBrowserActivity.class.getName(), vip.intent.getComponent().getClassName());
		assertTrue(vip.intent.getStringExtra("url").contains("aid=jhan_wdwj"));

		// The user pays on the VIP page (only a test may make the account VIP).
		((VelneliaRuntime) VelneliaRuntime.getRuntime()).getUserItem().velneliaVip = true;
		// With the flag set, the result of request 21 makes the bar show the VIP title and the
		// other button text.
		shadowOf(a).receiveResult(vip.intent, Activity.RESULT_OK, null);
		assertTrue(run(() -> a.getString(R.string.vip_tips_title_vip).equals(tipsText(bar)), 3000));
		assertEquals(a.getString(R.string.velnelia_wx_gzh_btn_lqmsl), bar.getButton().getText().toString());
	}

	/** A config item replaces the tips for its tier and space, a disabled one does not. */
	@Test
	public void configItemReplacesTheTipsWhereItApplies() throws Exception
	{
		// The novip item, built with true as its last argument, leaves the local title in place.
		// The novipOverSpace item, built with false, replaces the tips once space runs out.
		WeiyunTipsBarConfigBean.setItem("novip", new VelneliaTipsBarConfigItem("off", "off", "", "https://off.example", true));
		WeiyunTipsBarConfigBean.setItem("novipOverSpace", new VelneliaTipsBarConfigItem("Space is full", "More space", "",
				"https://space.example", false));
		CloudAlbumActivity a = open();
		TipsBar bar = (TipsBar) a.findViewById(R.id.tipsbar);
		assertTrue(run(() -> bar.isShown(), 3000));
		assertEquals(a.getString(R.string.vip_tips_title_novip), tipsText(bar));

		// A total of 0 means no space. The button's page result then makes the screen reload the
		// tips and pick the over-space item.
		AlbumScreen.settings(cloud, "space.total", "0");
		// Drained first so the button's page is the next started intent.
		lastStarted(a);
		bar.getButton().performClick();
		shadowOf(a).receiveResult(lastStarted(a).intent, Activity.RESULT_OK, null);
		assertTrue(run(() -> "Space is full".equals(tipsText(bar)), 3000));
		assertEquals("More space", bar.getButton().getText().toString());
		// A click on the bar itself, not its button, opens the config item's URL with request 22.
		bar.performClick();
		IntentForResult page = lastStarted(a);
		assertEquals(22, page.requestCode);
		assertEquals("https://space.example", page.intent.getStringExtra("url"));

		// Space freed again: the local tips come back, and the bar no longer jumps to the config page.
		AlbumScreen.settings(cloud, "space.total", "1000000");
		bar.getButton().performClick();
		shadowOf(a).receiveResult(lastStarted(a).intent, Activity.RESULT_OK, null);
		assertTrue(run(() -> a.getString(R.string.vip_tips_title_novip).equals(tipsText(bar)), 3000));
		bar.performClick();
		assertNull(lastStarted(a));
	}

	/** Opened from Qzone (only), the guide dialog shows, once per account. */
	@Test
	public void qzoneGuideShowsOncePerAccount() throws Exception
	{
		open();
		// Opened without the source extra, the screen shows no dialog within two seconds of looper
		// time.
		run(() -> false, 2000);
		assertNull(ShadowDialog.getLatestDialog());

		Intent fromQzone = new Intent().putExtra("velnelia_backup_source", "source_from_qzone");
		open(fromQzone);
		// Waits up to four seconds of looper time for the guide to be showing.
		assertTrue(run(() -> ShadowDialog.getLatestDialog() instanceof WyQzoneGuideDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 4000));
		Dialog guide = ShadowDialog.getLatestDialog();
		guide.findViewById(R.id.qzone_guide_close).performClick();
		assertFalse(guide.isShowing());

		open(fromQzone);
		run(() -> false, 3000);
		// The third opening from Qzone shows no new dialog: the latest one is still the closed
		// guide, so the per-account mark outlives the activity.
		assertEquals(guide, ShadowDialog.getLatestDialog());
	}
}
