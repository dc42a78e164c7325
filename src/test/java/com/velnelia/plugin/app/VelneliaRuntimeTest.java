/*
 * Tests how VelneliaRuntime ends the process: on the host's exit broadcasts, after ten minutes in
 * the background, and through exitProcess, plus the user-info fetch and VIP upload speed. setUp
 * installs a PluginInterface that records each velnelia.notify_state param_state into states,
 * which shows what the runtime tells the host. It then creates the runtime and drains the main
 * looper. Kills are read from ShadowProcess and polled in real time, because the exits come after
 * delays.
 */
package com.velnelia.plugin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;
import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.weiyun.data.UserItem;
import com.tencent.weiyun.transmission.WeiyunTransmissionGlobal;
import com.tencent.weiyun.transmission.upload.UploadFile;
import com.tencent.weiyun.transmission.upload.UploadJobContext;
import com.tencent.weiyun.transmission.upload.UploadManager;
import com.velnelia.plugin.cloudalbum.bean.CloudAlbumDataService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VelneliaRuntimeTest
{
	/**
	 * Holds each notify_state's param_state in call order, with -1 when the extra is absent.
	 */
	private final List<Integer> states = new ArrayList<Integer>();
	private VelneliaRuntime runtime;
	private BaseApplicationImpl app;
	
	@Before
	public void setUp()
	{
		// Without this, a kill recorded by an earlier test would make the kill checks pass at
		// once.
		ShadowProcess.clearKilledProcesses();
		PluginInterfaceHelper.setPluginInterface(new PluginInterface()
		{
			@Override
			public Bundle transfer(String cmd, Bundle data)
			{
				if ("velnelia.notify_state".equals(cmd))
				{
					states.add(data.getInt("param_state", -1));
				}
				return null;
			}
		});
		app = BaseApplicationImpl.getApplication();
		runtime = new VelneliaRuntime();
		PluginRuntime.createRuntime(app, "VelneliaPlugin.apk", runtime, new Bundle());
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/**
	 * Polls every 20 ms of real time and checks once more at the end. It never idles the main
	 * looper, so a kill waiting only on that looper cannot show up here.
	 */
	private static boolean killedWithin(long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			if (ShadowProcess.wasKilled(Process.myPid()))
			{
				return true;
			}
			Thread.sleep(20);
		}
		return ShadowProcess.wasKilled(Process.myPid());
	}
	
	/**
	 * Waits up to five seconds of real time, idling the main looper between checks. It returns
	 * quietly on timeout, so the assertions that follow do the checking.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
	
	@Test
	public void accountChangeLogoutAndAppExitExitAfterTwoSeconds() throws Exception
	{
		String[] actions = {"mqq.intent.action.ACCOUNT_CHANGED", "mqq.intent.action.LOGOUT",
				"mqq.intent.action.EXIT_" + app.getPackageName()};
		for (String action : actions)
		{
			ShadowProcess.clearKilledProcesses();
			states.clear();
			app.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			// Exactly one notify_state, carrying 0, arrives as soon as the broadcast is handled.
			assertEquals(action, 1, states.size());
			assertEquals(action, 0, (int) states.get(0));
			// The process is not killed in the first 1.5 s but is killed within the next 1.5 s, so
			// the kill comes about two seconds after the broadcast.
			assertFalse(action, killedWithin(1500));
			assertTrue(action, killedWithin(1500));
		}
	}
	
	@Test
	public void backgroundStateArmsTenMinuteExitThatReleasesAlbumDataAndForegroundCancelsIt() throws Exception
	{
		CloudAlbumDataService data = CloudAlbumDataService.getInstance();
		app.sendBroadcast(new Intent("com.tencent.plugin.state.change").putExtra("key_plugin_state", 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		// After 0, sending 1 five minutes later disarms the exit: 20 more minutes pass with the
		// same data service and no notification.
		app.sendBroadcast(new Intent("com.tencent.plugin.state.change").putExtra("key_plugin_state", 1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
		assertSame(data, CloudAlbumDataService.getInstance());
		assertTrue(states.isEmpty());
		
		app.sendBroadcast(new Intent("com.tencent.plugin.state.change").putExtra("key_plugin_state", 0));
		// After 0 again, nine minutes still keep the data. The tenth minute of looper time
		// releases it, so getInstance returns a new object, one state goes out, and the process is
		// killed within three seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
		assertSame(data, CloudAlbumDataService.getInstance());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertNotSame(data, CloudAlbumDataService.getInstance());
		assertEquals(1, states.size());
		assertTrue(killedWithin(3000));
	}
	
	@Test
	public void exitProcessKeepsTheProcessWhileAnAlbumIsOpenOrThePluginIsInFront()
	{
		// Between init and destroy, exitProcess does not kill even in the background. After
		// destroy, being in the foreground also keeps the process alive.
		runtime.init();
		runtime.onRunningBackground();
		runtime.exitProcess(true, 0);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		runtime.destroy();
		runtime.onRunningForeground();
		runtime.exitProcess(true, 0);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(states.isEmpty());
		
		// The process is killed only once it is both destroyed and in the background, and it sends
		// notify_state 0 first.
		runtime.onRunningBackground();
		runtime.exitProcess(true, 0);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(0, (int) states.get(0));
	}
	
	@Test
	public void fetchUserInfoFillsTheUserItemAndAVipUserGetsVipUploadSpeed() throws Exception
	{
		// A one-element array lets the anonymous fetcher count its callbacks. Each waitFor expects
		// the count to equal the number of fetches made so far.
		final int[] fetched = {0};
		VelneliaRuntime.UserInfoFetcher fetcher = new VelneliaRuntime.UserInfoFetcher()
		{
			@Override
			public void onUserInfoFetched()
			{
				fetched[0]++;
			}
		};
		runtime.fetchUserInfo(fetcher);
		waitFor(() -> fetched[0] == 1);
		UserItem user = runtime.getUserItem();
		assertNotNull(user);
		assertFalse(runtime.isVelneliaVip());
		
		// One byte a second for a user without VIP speed: the upload below could not finish.
		File cloud = new File(app.getFilesDir(), "velnelia-cloud");
		// At the capped rate the 5000-byte photo would need 5000 seconds, far beyond waitFor's
		// five, so reaching state 5 in time depends on VIP speed.
		cloud.mkdirs();
		FileOutputStream settings = new FileOutputStream(new File(cloud, ".cloud.properties"));
		settings.write("speed.limit=1\n".getBytes("UTF-8"));
		settings.close();
		File photo = new File(app.getCacheDir(), "vip.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[5000]);
		out.close();
		// Membership is billing: only a test makes the user VIP.
		user.velneliaVip = true;
		try
		{
			// Fetched again after the flag is set, and the test waits for this second callback
			// before reading the VIP status.
			runtime.fetchUserInfo(fetcher);
			waitFor(() -> fetched[0] == 2);
			assertTrue(runtime.isVelneliaVip());
			final int[] state = {0};
			// Uses a batch of one for this single photo. The listener keeps only the latest state
			// it is given.
			UploadManager.getInstance().upload(new UploadFile(photo.getPath(), UploadFile.createUploadBatch(1, "vip"), 0),
					true, true, new UploadManager.IUploadStatusListener()
					{
						@Override
						public void onUploadJobAdded(String uin, long jobId)
						{
						}
						
						@Override
						public void onUploadStatusChanged(String uin, long jobId, UploadJobContext.StatusInfo info, boolean changed)
						{
							state[0] = info.state;
						}
					});
			waitFor(() -> state[0] == 5);
			assertEquals(5, state[0]);
		}
		finally
		{
			// Runs even when an assertion fails: the flag goes back to false and vipSpeedUp is
			// called again for the non-VIP user.
			user.velneliaVip = false;
			WeiyunTransmissionGlobal.getInstance().getUploadManager().vipSpeedUp();
		}
	}
}
