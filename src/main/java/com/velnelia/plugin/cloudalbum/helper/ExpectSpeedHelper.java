/*
 * Measures upload throughput on a background HandlerThread and stores a derived expected speed in
 * the shared TaskPresenter. start queues the first probe. handleMessage sends one 512 KB POST,
 * times it, and schedules the next probe five minutes later. stop clears the flag and any pending
 * probe. The presenter's currentSpeed is read, and its extraSpeed written, from the background
 * thread.
 */
package com.velnelia.plugin.cloudalbum.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.weiyun.channel.HttpChannel;
import com.tencent.weiyun.utils.NetworkUtils;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.presenter.TaskPresenter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ExpectSpeedHelper implements Handler.Callback
{
  String tag = "ExpectSpeedHelper";
  
  /**
   * Arguments fill in order method, uin, filesha, filesize, nettype, reqid and flag; buildTestUrl
   * passes empty strings for the hash and size.
   */
  String urlPattern = "/ftnup/weiyun?method=%s&uin=%s&filesha=%s&filesize=%s&nettype=%d&reqid=%s&flag=%d";
  
  Handler handler = null;
  long intervalValue;
  DefaultHttpClient httpClient = null;
  int speedMsgWhat = 1;
  /**
   * Guards start so that repeated calls do not launch a second probe loop.
   */
  volatile boolean working;
  TaskPresenter presenter;
  
  public ExpectSpeedHelper(TaskPresenter paramtaskPresenter)
  {
    HandlerThread localHandlerThread = new HandlerThread("speed_expect", 10);
    localHandlerThread.start();
    // Messages run on the new thread, so the blocking network call stays off the caller's thread.
    this.handler = new Handler(localHandlerThread.getLooper(), this);
    this.presenter = paramtaskPresenter;
  }
  
  public void start()
  {
    if (this.working) {
      return;
    }
    this.working = true;
    Log.e(this.tag, "start working ... ");
    // Clearing first keeps only one probe message queued.
    this.handler.removeMessages(this.speedMsgWhat);
    this.handler.sendEmptyMessage(this.speedMsgWhat);
  }
  
  public void stop()
  {
    this.working = false;
    // Only pending probes are removed; a probe already executing runs to completion and schedules
    // no next one.
    this.handler.removeMessages(this.speedMsgWhat);
  }
  
  private URL buildTestUrl() throws MalformedURLException
  {
    String str1 = ((VelneliaRuntime)VelneliaRuntime.getRuntime()).getUin();
    int i = NetworkUtils.getNetworkType(BaseApplicationImpl.getApplication());
    // The current time in milliseconds serves as the request id, so each probe URL differs.
    String str2 = String.valueOf(System.currentTimeMillis());
    str1 = String.format(this.urlPattern, new Object[] { "uploadspeed", str1, "", "", Integer.valueOf(i), str2, Integer.valueOf(0) });
    return new URL("http", "upload.velnelia.com", 80, str1);
  }
  
  private HttpPost createPost(URL paramURL)
  {
    HttpPost localHttpPost = new HttpPost(paramURL.toString());
    localHttpPost.addHeader("Accept", "*/*");
    localHttpPost.addHeader("Accept-Language", "zh-CN");
    localHttpPost.addHeader("Charset", "UTF-8");
    localHttpPost.addHeader("Proxy-Connection", "Keep-Alive");
    localHttpPost.addHeader("Pragma", "no-cache");
    localHttpPost.addHeader("Content-type", "multipart/form-data");
    // The client is created once and reused by later probes, but it is configured again on every
    // call.
    if (this.httpClient == null) {
      this.httpClient = HttpChannel.createHttpClient();
    }
    HttpChannel.configureClient(this.httpClient, 0);
    return localHttpPost;
  }
  
  private void postTestPackage()
  {
    // 524288 bytes is 512 KB, all zero, sent as the request body.
    byte[] arrayOfByte = new byte[524288];
    try
    {
      URL localURL = buildTestUrl();
      Log.e(this.tag, "create Uri = " + localURL);
      HttpPost localHttpPost = createPost(localURL);
      localHttpPost.setEntity(new ByteArrayEntity(arrayOfByte));
      // Only the execute call is timed; building the URL and request is excluded.
      long l1 = System.currentTimeMillis();
      this.httpClient.execute(localHttpPost);
      l1 = System.currentTimeMillis() - l1;
      Log.e(this.tag, "post Test package time = " + l1);
      // 512 KB * 1000 / elapsed milliseconds = bytes per second
      updateExpectSpeed(524288000L / l1);
    }
    catch (ClientProtocolException localClientProtocolException)
    {
      // On any failure the error is only printed; extraSpeed keeps its previous value and the
      // next probe is still scheduled.
      localClientProtocolException.printStackTrace();
    }
    catch (MalformedURLException localMalformedURLException)
    {
      localMalformedURLException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
  }
  
  private void updateExpectSpeed(long paramLong)
  {
    long l1 = this.presenter.currentSpeed;
    // With currentSpeed 1000: a probe of 2000 exceeds 1100, so the expected value is the headroom
    // 1000; a probe of 1050 does not, so it becomes 1000 / 10 = 100.
    if (paramLong > l1 * 1.1D) {
      l1 = paramLong - l1;
    } else {
      l1 /= 10L;
    }
    this.intervalValue = l1;
    this.presenter.extraSpeed = l1;
  }
  
  @Override
  public boolean handleMessage(Message paramMessage)
  {
    if (paramMessage.what == this.speedMsgWhat)
    {
      postTestPackage();
      // Rescheduled every 300000 ms (five minutes) whether or not the probe succeeded, unless
      // stopped meanwhile.
      if (this.working) {
        this.handler.sendEmptyMessageDelayed(this.speedMsgWhat, 300000L);
      }
    }
    // Returning false lets the Handler's own handleMessage run after this callback.
    return false;
  }
}
