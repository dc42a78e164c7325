/*
 * Drives CloudAlbumActivity through its views, menus and dialogs, with a.jpg and b.jpg in a
 * temporary cloud folder, and checks the effects on that folder, the album data service, the
 * upload manager, toasts and started intents. Views and strings are looked up by numeric resource
 * id or by their text. open() waits for the album to load and discards the first-use picker
 * intent. Backup tests first call startSlowBackup, which sets a speed limit and registers two
 * large phone photos. tearDown suspends uploads, destroys the screen if it is still open and
 * releases the data service singleton.
 */
package com.velnelia.plugin.cloudalbum.fragment;

import static com.velnelia.plugin.PluginTestHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.weiyun.utils.WeiyunPathUtil;
import com.tencent.weiyun.CloudServer;
import com.tencent.weiyun.CloudSpace;
import com.tencent.weiyun.transmission.WeiyunTransmissionGlobal;
import com.tencent.weiyun.transmission.upload.UploadJobCounter;
import com.tencent.weiyun.transmission.upload.UploadManager;
import com.velnelia.plugin.PluginTestHost;
import com.velnelia.plugin.PluginTestHost.PhoneMedia;
import com.velnelia.plugin.cloudalbum.activity.CloudAlbumActivity;
import com.velnelia.plugin.cloudalbum.activity.TaskManageActivity;
import com.velnelia.plugin.cloudalbum.bean.CloudAlbumDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The actions on the cloud album screen, driven through its views, menus and
 * dialogs, on a cloud folder of the test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumActionsTest {
    /**
     * A new temporary folder per test; the cloud and phone folders are created inside it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File cloud;
    private ActivityController<CloudAlbumActivity> controller;
    private CloudAlbumActivity activity;

    @Before
    public void setUp() throws Exception {
        // Every test starts with the same two cloud photos, a.jpg and b.jpg.
        cloud = temp.newFolder("cloud");
        PluginTestHost.photo(cloud, "a.jpg", Color.RED);
        PluginTestHost.photo(cloud, "b.jpg", Color.BLUE);
        PhoneMedia.register();
        PluginTestHost.start(cloud);
    }

    @After
    public void tearDown() throws Exception {
        WeiyunTransmissionGlobal.getInstance().getUploadManager().suspendAll();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        settle(() -> false, 300);
        CloudAlbumDataService.getInstance().release();
    }

    /**
     * Opens the screen with the given intent, so a test can pass extras such as the backup source.
     */
    private void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(CloudAlbumActivity.class, intent).setup().visible();
        activity = controller.get();
        // The album loads asynchronously; at least one item must appear within 5 s.
        assertTrue(settle(() -> CloudAlbumDataService.getInstance().getItemCount() > 0, 5000));
        // Waits a further 700 ms so startup work posted after the load runs too.
        settle(() -> false, 700);
        // Removing the picker intent here means later peeks see only intents caused by the test.
        shadowOf(activity).getNextStartedActivityForResult(); // the first-use album picker
    }

    private void open() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), CloudAlbumActivity.class));
    }

    /**
     * The network always stays connected; only its type switches between Wi-Fi and mobile. Other
     * tests clear it with null to go offline.
     */
    static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    static View find(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Collects views whose text or content description contains the text, ignoring case; the
        // loop below keeps only an exact, case-sensitive match.
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : views) {
            CharSequence t = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            if (text.contentEquals(t)) {
                return view;
            }
        }
        // Fails the test when no view matches exactly.
        throw new AssertionError("no view with text " + text);
    }

    static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog has to be showing; otherwise the click would go to a closed one.
        assertTrue(dialog.isShowing());
        find(dialog.getWindow().getDecorView(), text).performClick();
        // Runs the work the click posts before the test goes on.
        PluginTestHost.idle();
    }

    private void clickMenu(int item) {
        // Taps the view labelled with this string, then the menu item with the given string in the
        // dialog that opens.
        find(activity.getWindow().getDecorView(), activity.getString(2131899712)).performClick();
        clickInDialog(activity.getString(item));
    }

    /** Select mode from the more menu, then the day's checkbox selects every photo of the day. */
    private void selectAll() {
        // This menu item turns on select mode, which the next line checks.
        clickMenu(2131899720);
        assertTrue(activity.isSelectMode);
        activity.findViewById(com.velnelia.plugin.R.id.album_selector).performClick();
        PluginTestHost.idle();
    }

    /**
     * Walks subfolders recursively, so uploads under CloudAlbum and downloads in nested folders
     * are counted. A missing or unreadable folder gives an empty list.
     */
    private static List<File> photosIn(File dir) {
        List<File> out = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    out.addAll(photosIn(f));
                } else if (f.getName().endsWith(".jpg")) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    @Test
    public void deleteRemovesTheSelectedPhotosFromCloudAndListInBatches() throws Exception {
        // 49 more photos plus a.jpg and b.jpg give 51, which the delete handles in batches.
        for (int i = 0; i < 49; i++) {
            PluginTestHost.photo(cloud, "p" + i + ".jpg", Color.rgb(i * 5, 250 - i * 5, (i * 97) % 256));
        }
        open();
        selectAll();
        assertEquals(51, activity.selectedCount);
        activity.findViewById(2131430049).performClick();
        clickInDialog(activity.getString(com.tencent.mobileqq.R.string.ok));
        // Both the cloud folder and the album list must be empty within 5 s.
        assertTrue(settle(() -> photosIn(cloud).isEmpty()
                && CloudAlbumDataService.getInstance().getItemCount() == 0, 5000));
        assertTrue(settle(() -> activity.findViewById(2131438283).getVisibility() == View.VISIBLE, 3000));
        // The delete also leaves select mode.
        assertFalse(activity.isSelectMode);
    }

    @Test
    public void deleteOfflineOrRefusedKeepsThePhotosAndSaysWhy() throws Exception {
        open();
        selectAll();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the network makes the tap show a toast instead of the confirm dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(2131430049).performClick();
        assertEquals(activity.getString(2131916560), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());

        // the network goes while the confirm dialog is open: the cloud refuses the delete
        wifi(true);
        activity.findViewById(2131430049).performClick();
        // The network is cleared after the confirm dialog is open and before it is confirmed.
        shadowOf(cm).setActiveNetworkInfo(null);
        clickInDialog(activity.getString(com.tencent.mobileqq.R.string.ok));
        assertTrue(settle(() -> "network unavailable".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After the refused delete, both photos are still in the cloud and in the list.
        assertEquals(2, photosIn(cloud).size());
        assertEquals(2, CloudAlbumDataService.getInstance().getItemCount());
    }

    /** The delete's progress dialog, still queued when the screen closes, stays unshown. */
    @Test
    public void screenClosedBeforeTheDeleteProgressShowsNoProgress() throws Exception {
        open();
        selectAll();
        activity.findViewById(2131430049).performClick();
        PluginTestHost.idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(com.tencent.mobileqq.R.string.ok)).performClick();
        // Counts the dialogs shown up to the confirm, before the progress dialog can appear.
        int shown = ShadowDialog.getShownDialogs().size();
        // Destroyed right after confirming, while the progress dialog is still queued; set to null
        // so tearDown won't destroy it a second time.
        controller.pause().stop().destroy();
        controller = null;
        settle(() -> false, 500);
        // After 500 ms, no further dialog has been shown.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void downloadOffWifiAsksFirstThenCopiesTheSelectedPhotos() throws Exception {
        open();
        selectAll();
        activity.findViewById(2131430205).performClick();
        // Off Wi-Fi the download asks first; the button with this string confirms it.
        clickInDialog(activity.getString(2131889563));
        File downloads = new File(WeiyunPathUtil.getDownloadDir());
        // Both selected photos arrive somewhere under the download folder.
        assertTrue(settle(() -> photosIn(downloads).size() == 2, 5000));
        assertEquals(activity.getString(2131886270), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyLinkPutsTheShareLinkOfTheSelectedFilesOnTheClipboard() throws Exception {
        open();
        selectAll();
        activity.findViewById(2131430227).performClick();
        PluginTestHost.idle();
        clickInDialog("Copy link");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(settle(() -> clipboard.getText() != null, 5000));
        assertEquals(activity.getString(2131910996), ShadowToast.getTextOfLatestToast());
        String link = clipboard.getText().toString();
        // The link is the share prefix followed by ids; each cloud photo's id must appear in it.
        assertTrue(link, link.startsWith(CloudServer.baseUrl() + "/share/"));
        for (File photo : photosIn(cloud)) {
            assertTrue(link, link.contains(CloudSpace.idOf(photo)));
        }
        // After copying the link, the screen leaves select mode.
        assertFalse(activity.isSelectMode);
    }

    @Test
    public void photosPickedInThePhoneAlbumAreUploadedAndListed() throws Exception {
        File phone = temp.newFolder("phone");
        File c = PluginTestHost.photo(phone, "c.jpg", Color.GREEN);
        open();
        activity.findViewById(2131438139).performClick();
        assertTrue(settle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 5000));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker gets one entry per cloud photo: its name directly followed by its size in
        // bytes.
        assertTrue(picker.getStringArrayListExtra("velnelia_filter_data").contains("a.jpg" + new File(cloud, "a.jpg").length()));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(c.getAbsolutePath());
        // Hands the picker's result back as if the user had picked c.jpg.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("PhotoConst.SELECTED_PATHS", picked));
        clickInDialog(activity.getString(2131889563));
        // The photo reaches the cloud album and the list grows from two items to three.
        assertTrue(settle(() -> new File(cloud, "CloudAlbum/c.jpg").exists()
                && CloudAlbumDataService.getInstance().getItemCount() == 3, 8000));
    }

    @Test
    public void backupFindsThePhonesNewPhotosShowsTheCountAndUploadsThem() throws Exception {
        File phone = temp.newFolder("phone");
        // This a.jpg has the same name and color as the cloud one, so only c.jpg counts as new,
        // and the header shows 1.
        PhoneMedia.add(PluginTestHost.photo(phone, "a.jpg", Color.RED), 0);
        File c = PluginTestHost.photo(phone, "c.jpg", Color.GREEN);
        PhoneMedia.add(c, 0);
        open();
        TextView status = activity.findViewById(2131450903);
        View backup = activity.findViewById(2131450286);
        assertTrue(settle(() -> backup.getVisibility() == View.VISIBLE, 5000));
        // The status is the count followed by this string, for example "1" and then the string's
        // text.
        assertEquals("1" + activity.getString(2131899725), status.getText().toString());
        backup.performClick();
        clickInDialog(activity.getString(2131889563));
        assertTrue(settle(() -> new File(cloud, "CloudAlbum/c.jpg").exists(), 5000));
        // once backed up, nothing is left to offer
        assertTrue(settle(() -> activity.findViewById(2131440530).getVisibility() == View.GONE, 5000));
    }

    @Test
    public void moreMenuOpensTheTransferList() throws Exception {
        open();
        clickMenu(2131899717);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskManageActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void hideAlbumInQzoneSendsTheSettingAndClosesTheScreenOnSuccess() throws Exception {
        List<String> requests = new ArrayList<>();
        // A one-element array lets the handler read a response code that the test changes between
        // requests.
        int[] status = {500};
        // Port 0 lets the system choose a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // A response length of 2 matches the two bytes of "{}".
            exchange.sendResponseHeaders(status[0], 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        // Points the plugin's HTTP requests at this local server for the length of the test.
        System.setProperty("velnelia.http.loopback", "127.0.0.1:" + server.getAddress().getPort());
        try {
            open(new Intent(RuntimeEnvironment.getApplication(), CloudAlbumActivity.class)
                    .putExtra("velnelia_backup_source", "source_from_qzone"));
            // a refused setting leaves the screen open
            clickMenu(2131899721);
            clickInDialog(activity.getString(2131892450));
            assertTrue(settle(() -> requests.size() == 1, 3000));
            // A further wait, so a late finish would be caught before the check.
            settle(() -> false, 300);
            assertFalse(activity.isFinishing());
            status[0] = 200;
            clickMenu(2131899721);
            clickInDialog(activity.getString(2131892450));
            assertTrue(settle(() -> requests.size() == 2 && activity.isFinishing(), 3000));
            // The first request carried the setting that hides the album.
            assertTrue(requests.get(0), requests.get(0).contains("is_show_velnelia_album=0"));
        } finally {
            // Runs even if a check fails, so later tests don't send requests to a server that is
            // gone.
            System.clearProperty("velnelia.http.loopback");
            server.stop(0);
        }
    }

    @Test
    public void topBarOpensTheCloudDriveAppWhenInstalledElseItsDownloadPage() throws Exception {
        open();
        activity.findViewById(2131430144).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(QQBrowserActivity.class.getName(), guide.getComponent().getClassName());
        // Without the app installed, the top bar opens a browser page whose url contains
        // download_guide.
        assertTrue(guide.getStringExtra("url").contains("download_guide"));

        PackageInfo app = new PackageInfo();
        app.packageName = "com.qq.qcloud";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        activity.findViewById(2131430144).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Once the package is installed, the same tap starts an intent addressed to that package.
        assertEquals("com.qq.qcloud", open.getComponent().getPackageName());
    }

    /** A photo of about 640 KB. */
    private static File largePhoto(File dir, String name, int color) throws Exception {
        File photo = PluginTestHost.photo(dir, name, color);
        try (FileOutputStream out = new FileOutputStream(photo, true)) {
            // Appends 640 KiB of zeros to the image bytes, which only makes the file bigger.
            out.write(new byte[640 * 1024]);
        }
        return photo;
    }

    /** Two large photos on the phone not in the cloud, backed up at 80 KB/s on Wi-Fi. */
    private void startSlowBackup() throws Exception {
        startSlowBackup(true);
    }

    private void startSlowBackup(boolean onWifi) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(cloud, ".cloud.properties"))) {
            // 81920 bytes per second is 80 KB/s, so two photos of about 640 KB take about 16 s.
            out.write("speed.limit=81920\n".getBytes());
        }
        File phone = temp.newFolder("phone");
        PhoneMedia.add(largePhoto(phone, "c.jpg", Color.GREEN), 0);
        PhoneMedia.add(largePhoto(phone, "d.jpg", Color.YELLOW), 0);
        // The network type is set before the screen opens.
        wifi(onWifi);
        open();
        View backup = activity.findViewById(2131450286);
        // The backup button shows once the scan finds the two new photos.
        assertTrue(settle(() -> backup.getVisibility() == View.VISIBLE, 5000));
        backup.performClick();
    }

    @Test
    public void backupHeaderShowsTheUploadSpeedThenPaused() throws Exception {
        startSlowBackup();
        TextView speed = activity.findViewById(2131450813);
        TextView status = activity.findViewById(2131450903);
        // While the upload runs, the header shows a speed ending in "/s" and hides the status
        // text.
        assertTrue(settle(() -> speed.getVisibility() == View.VISIBLE && speed.getText().toString().endsWith("/s")
                && status.getVisibility() != View.VISIBLE, 5000));
        // "pause all" in the transfer list, then back to this screen
        WeiyunTransmissionGlobal.getInstance().getUploadManager().suspendAll();
        settle(() -> false, 300);
        // The screen reads the paused state when it comes back into view.
        controller.pause().stop().restart().start().resume();
        assertTrue(settle(() -> status.getVisibility() == View.VISIBLE && speed.getVisibility() != View.VISIBLE
                && activity.getString(2131913914).contentEquals(status.getText()), 3000));
    }

    @Test
    public void backupHeaderShowsNoNetworkWhileTheQueuedUploadWaits() throws Exception {
        startSlowBackup();
        // Only one upload runs at a time; the second one waits in the queue.
        assertTrue(settle(() -> UploadManager.getInstance().getJobsCounter().running == 1, 5000));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // the running upload fails with the network code, the queued one waits for the network
        assertTrue(settle(() -> UploadManager.getInstance().getJobsCounter().failed > 0, 3000));
        settle(() -> false, 500);
        // The header is rebuilt on return and then shows the no-network text.
        controller.pause().stop().restart().start().resume();
        TextView status = activity.findViewById(2131450903);
        assertTrue(settle(() -> status.getVisibility() == View.VISIBLE
                && activity.getString(2131914645).contentEquals(status.getText()), 3000));
    }

    @Test
    public void backupOnMobileDataShowsWaitingForWifiInTheHeader() throws Exception {
        startSlowBackup(false);
        // On mobile data, the backup needs the dialog confirmed before it uploads.
        clickInDialog(activity.getString(2131889563));
        assertTrue(settle(() -> UploadManager.getInstance().getJobsCounter().running == 1, 5000));
        // Coming back to the screen while the upload runs on mobile data shows the
        // waiting-for-Wi-Fi text.
        controller.pause().stop().restart().start().resume();
        TextView status = activity.findViewById(2131450903);
        assertTrue(settle(() -> status.getVisibility() == View.VISIBLE
                && activity.getString(2131914917).contentEquals(status.getText()), 3000));
    }

    private static int unfinishedUploads() {
        UploadJobCounter counter = UploadManager.getInstance().getJobsCounter();
        // Adds up every state short of done; failed jobs are left out.
        return counter.wait + counter.compressing + counter.running + counter.suspend;
    }

    @Test
    public void photosBeingBackedUpAreNeitherCountedNorQueuedAgain() throws Exception {
        startSlowBackup();
        // Both phone photos are queued, one running and one waiting.
        assertTrue(settle(() -> unfinishedUploads() == 2, 5000));
        settle(() -> false, 1000);
        View backup = activity.findViewById(2131450286);
        // With both photos queued, no new photo is left to offer, so the backup button stays
        // hidden.
        assertTrue(backup.getVisibility() != View.VISIBLE);
        // the same photo picked in the phone album while its upload runs
        activity.findViewById(2131438139).performClick();
        assertTrue(settle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 5000));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        // The path of the first photo registered with PhoneMedia, c.jpg, which is already being
        // uploaded.
        picked.add((String) PhoneMedia.photos.get(0)[0]);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("PhotoConst.SELECTED_PATHS", picked));
        settle(() -> false, 1000);
        // Picking it again adds no job, so the count stays at 2.
        assertEquals(2, unfinishedUploads());
    }

    @Test
    public void trialSpeedUpLiftsTheLimitAndCountsDown() throws Exception {
        // One coupon stored under the current account's uin makes the speed-up action appear.
        com.tencent.mobileqq.weiyun.utils.PreferenceUtils.putString(RuntimeEnvironment.getApplication(),
                String.valueOf(com.tencent.common.app.BaseApplicationImpl.getApplication().getRuntime().getLongAccountUin()),
                "upload_coupon_count", "1");
        startSlowBackup();
        TextView action = activity.findViewById(2131430270);
        // the user comes back to the screen while the backup runs
        controller.pause().stop().restart().start().resume();
        // The action shows the speed-up text once the screen has come back.
        assertTrue(settle(() -> action.getVisibility() == View.VISIBLE
                && activity.getString(2131899722).contentEquals(action.getText()), 5000));
        action.performClick();
        // at 80 KB/s the two photos would take 16 s
        assertTrue(settle(() -> new File(cloud, "CloudAlbum/c.jpg").exists() && new File(cloud, "CloudAlbum/d.jpg").exists(), 2000));
        // Accepts any countdown value from 50 to 60 seconds left, because the exact tick varies.
        assertTrue(settle(() -> {
            for (int left = 50; left <= 60; left++) {
                if (activity.getString(2131914550, String.valueOf(left)).contentEquals(action.getText())) {
                    return true;
                }
            }
            return false;
        }, 3000));
    }

    @Test
    public void nativeLibraryFailureShowsRetryWhichReloads() throws Exception {
        open();
        // Simulates the native library download failing, which shows the retry view.
        activity.albumFragment.onSoDownloadFailed("failed");
        settle(() -> false, 100);
        View retry = activity.findViewById(2131430196);
        assertEquals(View.VISIBLE, retry.getVisibility());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        retry.performClick();
        // Retrying with no network only shows a toast.
        assertEquals(activity.getString(2131914121), ShadowToast.getTextOfLatestToast());
        // 512 out of 1024 shows as "50%" in the progress text.
        activity.albumFragment.postSoDownloadProgress(1024, 512f);
        settle(() -> false, 100);
        assertEquals(activity.getString(2131891538, "50%"), ((TextView) activity.findViewById(2131438553)).getText().toString());
        wifi(true);
        retry.performClick();
        // With Wi-Fi back, a retry hides one view and shows the other.
        assertTrue(settle(() -> activity.findViewById(2131438283).getVisibility() == View.GONE
                && activity.findViewById(2131438583).getVisibility() == View.VISIBLE, 3000));
    }
}
