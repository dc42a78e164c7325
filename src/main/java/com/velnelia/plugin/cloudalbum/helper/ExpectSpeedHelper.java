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
import android.os.Process;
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
  long expectSpeed;
  DefaultHttpClient httpClient = null;
  int speedMsgWhat = 1;
  /**
   * Guards start so that repeated calls do not launch a second probe loop.
   */
  volatile boolean working;
  TaskPresenter presenter;
  
  public ExpectSpeedHelper(TaskPresenter presenter)
  {
    HandlerThread thread = new HandlerThread("speed_expect", Process.THREAD_PRIORITY_BACKGROUND);
    thread.start();
    // Messages run on the new thread, so the blocking network call stays off the caller's thread.
    this.handler = new Handler(thread.getLooper(), this);
    this.presenter = presenter;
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
    String uin = ((VelneliaRuntime)VelneliaRuntime.getRuntime()).getUin();
    int netType = NetworkUtils.getNetworkType(BaseApplicationImpl.getApplication());
    // The current time in milliseconds serves as the request id, so each probe URL differs.
    String reqId = String.valueOf(System.currentTimeMillis());
    String path = String.format(this.urlPattern, "uploadspeed", uin, "", "", netType, reqId, 0);
    return new URL("http", "upload.velnelia.com", 80, path);
  }
  
  private HttpPost createPost(URL url)
  {
    HttpPost post = new HttpPost(url.toString());
    post.addHeader("Accept", "*/*");
    post.addHeader("Accept-Language", "zh-CN");
    post.addHeader("Charset", "UTF-8");
    post.addHeader("Proxy-Connection", "Keep-Alive");
    post.addHeader("Pragma", "no-cache");
    post.addHeader("Content-type", "multipart/form-data");
    // The client is created once and reused by later probes, but it is configured again on every
    // call.
    if (this.httpClient == null) {
      this.httpClient = HttpChannel.createHttpClient();
    }
    HttpChannel.configureClient(this.httpClient, 0);
    return post;
  }
  
  private void postTestPackage()
  {
    // 524288 bytes is 512 KB, all zero, sent as the request body.
    byte[] body = new byte[524288];
    try
    {
      URL url = buildTestUrl();
      Log.e(this.tag, "create Uri = " + url);
      HttpPost post = createPost(url);
      post.setEntity(new ByteArrayEntity(body));
      // Only the execute call is timed; building the URL and request is excluded.
      long elapsed = System.currentTimeMillis();
      this.httpClient.execute(post);
      elapsed = System.currentTimeMillis() - elapsed;
      Log.e(this.tag, "post Test package time = " + elapsed);
      // 512 KB * 1000 / elapsed milliseconds = bytes per second
      updateExpectSpeed(524288000L / elapsed);
    }
    catch (ClientProtocolException e)
    {
      // On any failure the error is only printed; extraSpeed keeps its previous value and the
      // next probe is still scheduled.
      e.printStackTrace();
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  private void updateExpectSpeed(long measuredSpeed)
  {
    long speed = this.presenter.currentSpeed;
    // With currentSpeed 1000: a probe of 2000 exceeds 1100, so the expected value is the headroom
    // 1000; a probe of 1050 does not, so it becomes 1000 / 10 = 100.
    if (measuredSpeed > speed * 1.1D) {
      speed = measuredSpeed - speed;
    } else {
      speed /= 10L;
    }
    this.expectSpeed = speed;
    this.presenter.extraSpeed = speed;
  }
  
  @Override
  public boolean handleMessage(Message msg)
  {
    if (msg.what == this.speedMsgWhat)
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
