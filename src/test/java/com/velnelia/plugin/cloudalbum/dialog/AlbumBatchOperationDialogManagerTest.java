/*
 * Checks the share targets of the batch share sheet against a live album screen. setUp puts two
 * photos in a temporary cloud folder, starts the host, opens CloudAlbumActivity, and gives the
 * manager the activity and both files' items. It also builds the expected link: the server base
 * url, "/share/", and the two file ids joined by a comma. Each test opens the sheet, taps a target
 * by its label, and inspects the intent started or the toast shown. tearDown destroys the manager
 * before the activity, then releases the album data service singleton.
 */
package com.velnelia.plugin.cloudalbum.dialog;

import static com.velnelia.plugin.PluginTestHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.view.View;

import com.tencent.mobileqq.activity.ForwardRecentActivity;
import com.tencent.mobileqq.activity.ForwardRecentTranslucentActivity;
import com.tencent.mobileqq.utils.ShareActionSheetBuilder;
import com.tencent.weiyun.CloudServer;
import com.tencent.weiyun.CloudSpace;
import com.tencent.weiyun.data.FileItem;
import com.velnelia.plugin.PluginTestHost;
import com.velnelia.plugin.cloudalbum.activity.CloudAlbumActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The share targets of the batch share sheet: each gets the link made from the selected
 * files' ids and starts the host's screen with it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumBatchOperationDialogManagerTest {
    /**
     * A new temporary folder for each test, so the cloud holds only a.jpg and b.jpg.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private ActivityController<CloudAlbumActivity> controller;
    private CloudAlbumActivity activity;
    private AlbumBatchOperationDialogManager manager;
    /**
     * Holds a's item, then b's, and that order fixes the order of the ids in the link.
     */
    private final List<FileItem> files = new ArrayList<>();
    private String link;

    @Before
    public void setUp() throws Exception {
        File cloud = temp.newFolder("cloud");
        File a = PluginTestHost.photo(cloud, "a.jpg", Color.RED);
        File b = PluginTestHost.photo(cloud, "b.jpg", Color.BLUE);
        PluginTestHost.start(cloud);
        files.add(CloudSpace.toFileItem(a));
        files.add(CloudSpace.toFileItem(b));
        controller = Robolectric.buildActivity(CloudAlbumActivity.class).setup().visible();
        activity = controller.get();
        // The condition is never true, so this just waits the full 600 ms while the screen's
        // startup work runs.
        settle(() -> false, 600);
        manager = AlbumBatchOperationDialogManager.getInstance();
        manager.setActivity(activity);
        // Both files are handed to the manager with operation 1; every share in these tests uses
        // this selection unless a test replaces it.
        manager.setOperation(1, files);
        // For example, ids "x" and "y" give base + "/share/x,y".
        link = CloudServer.baseUrl() + "/share/" + files.get(0).getFileId() + "," + files.get(1).getFileId();
    }

    @After
    public void tearDown() throws Exception {
        // Guarded because setUp may fail before the manager is set.
        if (manager != null) {
            manager.destroy();
        }
        controller.pause().stop().destroy();
        // A short wait lets work posted during destroy finish before the data service is released.
        settle(() -> false, 200);
        CloudAlbumDataService.getInstance().release();
    }

    /** Opens the share sheet and taps the target with this label. */
    private void share(String target) {
        manager.show();
        // Runs pending main-looper work so the sheet is actually showing before it is searched.
        PluginTestHost.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches when a view's text contains the target, ignoring case; the
        // first match is tapped.
        sheet.getWindow().getDecorView().findViewsWithText(views, target, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    private ShadowActivity.IntentForResult nextForResult() throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // The intent is started after the tap returns, so the test polls for up to 5 s before
        // taking it.
        assertTrue(settle(() -> shadow.peekNextStartedActivityForResult() != null, 5000));
        return shadow.getNextStartedActivityForResult();
    }

    @Test
    public void friendQzoneAndDirectChatGetTheLinkOfTheSelectedFiles() throws Exception {
        shadowOf(activity).getNextStartedActivityForResult(); // the first-use album picker

        share("Send to chat");
        ShadowActivity.IntentForResult friend = nextForResult();
        // Sending to chat opens the forward screen with request code 1, the link in detail_url and
        // forward type 1001.
        assertEquals(ForwardRecentActivity.class.getName(), friend.intent.getComponent().getClassName());
        assertEquals(1, friend.requestCode);
        assertEquals(link, friend.intent.getStringExtra("detail_url"));
        assertEquals(1001, friend.intent.getIntExtra("forward_type", 0));

        share("Share to feed");
        Intent qzone = nextForResult().intent;
        assertEquals(link, qzone.getStringExtra("detail_url"));
        // Thumbnail urls are compared without their query strings, so differing parameters don't
        // matter.
        assertEquals(files.get(0).getThumbUrl().split("\\?")[0],
                qzone.getStringArrayListExtra("image_url").get(0).split("\\?")[0]);

        // Builds the sheet item for a direct chat target by hand and passes it straight to the
        // item listener, without going through the sheet.
        ShareActionSheetBuilder.ActionSheetItem chat = ShareActionSheetBuilder.ActionSheetItem.build(72);
        chat.uin = "20002";
        chat.uinType = 1;
        new AlbumBatchOperationDialogManager.ShareItemClickListener(manager).onItemClick(chat, null);
        Intent direct = nextForResult().intent;
        // A direct chat uses the translucent forward screen and carries the target uin as well as
        // the link.
        assertEquals(ForwardRecentTranslucentActivity.class.getName(), direct.getComponent().getClassName());
        assertEquals("20002", direct.getStringExtra("key_direct_show_uin"));
        assertEquals(link, direct.getStringExtra("detail_url"));
    }

    @Test
    public void weChatNeedsItsAppThenGetsSessionAndTimelineShares() throws Exception {
        share("Send to contact");
        // Without the app installed, the tap shows a toast and the sheet stays open.
        assertEquals(activity.getString(2131915140), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        PackageInfo app = new PackageInfo();
        app.packageName = "com.tencent.mm";
        // Installing a package with this name makes the app count as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        List<Intent> sent = new ArrayList<>();
        for (String target : new String[]{"Send to contact", "Post to timeline"}) {
            share(target);
            // Collects started intents addressed to that package; after the first target, one is
            // expected, and after the second, two.
            assertTrue(settle(() -> {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && "com.tencent.mm".equals(next.getPackage())) {
                    sent.add(next);
                }
                return sent.size() == (target.startsWith("Send") ? 1 : 2);
            }, 5000));
        }
        assertTrue(sent.get(0).getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        // The contact share sets timeline to false and the timeline share sets it to true; each
        // default is the opposite, so a missing extra fails.
        assertEquals(false, sent.get(0).getBooleanExtra("timeline", true));
        assertEquals(true, sent.get(1).getBooleanExtra("timeline", false));
    }

    @Test
    public void copyLinkOfAFileNoLongerInTheCloudSaysSoAndCopiesNothing() throws Exception {
        // b's file is deleted from the cloud while its item stays selected.
        assertTrue(CloudSpace.fileById(files.get(1).getFileId()).delete());
        share("Copy link");
        assertTrue(settle(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("b.jpg"), 5000));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Nothing reaches the clipboard when a selected file is gone.
        assertNull(clipboard.getText());
    }

    @Test
    public void moreThanAHundredFilesOnlyShowTheLimitToast() throws Exception {
        List<FileItem> many = new ArrayList<>();
        // 101 items, alternating between a and b, one over the limit; duplicate items count toward
        // it.
        for (int i = 0; i < 101; i++) {
            many.add(files.get(i % 2));
        }
        manager.setOperation(1, many);
        Dialog before = ShadowDialog.getLatestDialog();
        manager.show();
        PluginTestHost.idle();
        assertEquals("最多可以分享100文件", ShadowToast.getTextOfLatestToast());
        // No new dialog is shown; the latest dialog is still the one from before.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
