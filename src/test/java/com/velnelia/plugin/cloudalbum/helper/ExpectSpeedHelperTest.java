/*
 * Checks that stopping ExpectSpeedHelper while its probe request is still open leaves no further
 * probe queued. A local HttpServer, set as the velnelia.http.proxy, counts down posted when a
 * request arrives and holds its reply until answer is counted down. The test can then call stop()
 * mid-probe, release the reply, and inspect the presenter and the helper's handler.
 */
package com.velnelia.plugin.cloudalbum.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.velnelia.plugin.PluginTestHost;
import com.velnelia.plugin.cloudalbum.presenter.TaskPresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExpectSpeedHelperTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** A stop while a probe is on its way ends the probing: that probe sets no next one. */
	@Test
	public void stopDuringAProbeSetsNoNextProbe() throws Exception
	{
		PluginTestHost.start(temp.newFolder("cloud"));
		CountDownLatch posted = new CountDownLatch(1);
		CountDownLatch answer = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back below for the property.
		HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		proxy.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			posted.countDown();
			try
			{
				answer.await(5, TimeUnit.SECONDS);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			// A length of -1 sends the 200 with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		proxy.start();
		System.setProperty("velnelia.http.proxy", "http://127.0.0.1:" + proxy.getAddress().getPort());
		TaskPresenter presenter = TaskPresenter.create(RuntimeEnvironment.getApplication(), null);
		try
		{
			ExpectSpeedHelper helper = new ExpectSpeedHelper(presenter);
			helper.start();
			assertTrue(posted.await(5, TimeUnit.SECONDS));
			helper.stop();
			// Stop comes before the reply is released; the other order would let the probe finish
			// before stop() and test a different case.
			answer.countDown();
			// Runs on the helper's thread once the probe's message is done.
			CountDownLatch probed = new CountDownLatch(1);
			helper.handler.post(probed::countDown);
			assertTrue(probed.await(5, TimeUnit.SECONDS));
			assertTrue(presenter.extraSpeed > 0);
			// No queued speedMsgWhat message means the finished probe scheduled no next one.
			assertFalse(helper.handler.hasMessages(helper.speedMsgWhat));
		}
		finally
		{
			presenter.release();
			System.clearProperty("velnelia.http.proxy");
			proxy.stop(0);
		}
	}
}
