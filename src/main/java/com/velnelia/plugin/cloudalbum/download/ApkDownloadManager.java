/*
 * Starts one download of a fixed URL through DownloadManagerV2 and turns the resulting listener
 * events into integer state codes for a single ApkDownloadCallback. Events arrive on
 * DownloadEventListener, which posts a Handler message whose what field is the state code; the
 * main-looper handler then passes that code to notifyState and on to the callback. The constructor
 * passes the listener to DownloadManagerV2, and release passes the same listener through another
 * call and clears the callback. Finish and update events are forwarded only when their info.d
 * equals the URL stored by startDownload.
 */
package com.velnelia.plugin.cloudalbum.download;

import com.velnelia.plugin.R;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.open.appstore.dl.DownloadManagerV2;
import com.tencent.open.downloadnew.DownloadInfo;
import com.tencent.open.downloadnew.DownloadListener;
import com.tencent.qphone.base.util.QLog;
import com.tencent.tmassistantbase.util.GlobalUtil;
import com.velnelia.plugin.utils.HardCodeUtil;

import java.util.Iterator;
import java.util.List;

public class ApkDownloadManager
{
  private ApkDownloadCallback callback;
  /**
   * Null until startDownload runs, so until then onDownloadFinish and onDownloadUpdate forward
   * nothing.
   */
  String downloadUrl;
  
  // Delivers download state codes (message.what) to the callback on the main thread
  Handler handler = new Handler(Looper.getMainLooper(), new StateMessageCallback(this));
  
  /**
   * Kept in a field so the same listener object reaches DownloadManagerV2 in both the constructor
   * and release.
   */
  private DownloadListener listener = new DownloadEventListener(this);
  
  public ApkDownloadManager(ApkDownloadCallback callback)
  {
    this.callback = callback;
    DownloadManagerV2.a().a(this.listener);
  }
  
  public void release()
  {
    // Messages already queued on handler still reach notifyState afterwards, but the null check
    // there drops them.
    this.callback = null;
    DownloadManagerV2.a().b(this.listener);
  }
  
  public void startDownload()
  {
    DownloadInfo info = new DownloadInfo();
    // Must be assigned before the MD5 below, which hashes this field; it holds the same string as
    // info.d so later events can be matched against it.
    this.downloadUrl = "https://cloud.example/cgi-bin/app?t=1";
    info.d = "https://cloud.example/cgi-bin/app?t=1";
    info.e = "com.qq.qcloud";
    info.f = HardCodeUtil.getString(R.string.cloud_app_name);
    info.g = ("_" + GlobalUtil.calcMD5AsString(this.downloadUrl));
    info.r = "biz_src_xl_velnelia";
    info.x = true;
    info.H = true;
    info.W = true;
    info.b();
    DownloadManagerV2.a().b(info);
  }
  
  /**
   * Reads the field once into a local so the null check and the call use the same value even if
   * release runs in between.
   */
  final void notifyState(int state)
  {
    ApkDownloadCallback callback = this.callback;
    if (callback != null) {
      callback.onStateChanged(state);
    }
  }
  
  public static abstract interface ApkDownloadCallback
  {
    public abstract void onStateChanged(int state);
  }
  
  static class StateMessageCallback
    implements Handler.Callback
  {
    final ApkDownloadManager manager;
  
    StateMessageCallback(ApkDownloadManager manager)
    {
      this.manager = manager;
    }
  
    @Override
    public boolean handleMessage(Message message)
    {
      if (message != null)
      {
        this.manager.notifyState(message.what);
        return true;
      }
      return false;
    }
  }
  
  static class DownloadEventListener
    implements DownloadListener
  {
    final ApkDownloadManager manager;
  
    DownloadEventListener(ApkDownloadManager manager)
    {
      this.manager = manager;
    }
  
    /**
     * Install, replace and uninstall events only log and never reach the callback.
     */
    public void installSucceed(String appId, String packageName)
    {
      QLog.d("VelneLia_ApkDownloadManager", 1, new Object[] { "VelneLia_APK_download  installSucceed appid = ", appId + " packageName = " + packageName });
    }
  
    public void onDownloadCancel(DownloadInfo info)
    {
      // Cancel, error, pause and wait events are forwarded for any non-null info without comparing
      // its URL, unlike finish and update.
      if (info != null)
      {
        // State code 10 for cancel; the progress value is attached as message.obj.
        Message message = this.manager.handler.obtainMessage(10);
        message.obj = Integer.valueOf(info.u);
        this.manager.handler.sendMessage(message);
        QLog.d("VelneLia_ApkDownloadManager", 1, new Object[] { "VelneLia_APK_download  onDownloadCancel info.progress = ", Integer.valueOf(info.u) });
      }
    }
  
    public void onDownloadError(DownloadInfo info, int errorCode, String errorMsg, int state)
    {
      if (info != null)
      {
        // State code 30 for error; errorCode, errorMsg and state appear only in the log.
        Message message = this.manager.handler.obtainMessage(30);
        message.obj = Integer.valueOf(info.u);
        this.manager.handler.sendMessage(message);
        QLog.d("VelneLia_ApkDownloadManager", 1, new Object[] { "VelneLia_APK_download  onDownloadError info.progress = ", info.u + " errorCode = " + errorCode + " errorMsg = " + errorMsg + " state = " + state });
      }
    }
  
    public void onDownloadFinish(DownloadInfo info)
    {
      // Checks info.d for null first so equals is never called on null; a null downloadUrl never
      // matches.
      if ((info != null) && (info.d != null) && (info.d.equals(this.manager.downloadUrl)))
      {
        // State code 4 for finish.
        Message message = this.manager.handler.obtainMessage(4);
        message.obj = Integer.valueOf(info.u);
        this.manager.handler.sendMessage(message);
        QLog.d("VelneLia_ApkDownloadManager", 1, new Object[] { "VelneLia_APK_download  onDownloadFinish info.progress = ", info.u + " info.totalDataLength = " + info.F });
      }
    }
  
    public void onDownloadPause(DownloadInfo info)
    {
      if (info != null)
      {
        // State code 3 for pause.
        Message message = this.manager.handler.obtainMessage(3);
        message.obj = Integer.valueOf(info.u);
        this.manager.handler.sendMessage(message);
        QLog.d("VelneLia_ApkDownloadManager", 1, new Object[] { "VelneLia_APK_download  onDownloadPause info.progress = ", Integer.valueOf(info.u) });
      }
    }
  
    public void onDownloadUpdate(List<DownloadInfo> infoList)
    {
      // A null list is ignored; entries are not checked for null before info.d is read.
      if (infoList != null)
      {
        Iterator<DownloadInfo> iterator = infoList.iterator();
        while (iterator.hasNext())
        {
          DownloadInfo info = iterator.next();
          // Each matching entry posts its own message, so two matches in one list give two state-2
          // notifications in list order.
          if ((info.d != null) && (info.d.equals(this.manager.downloadUrl)))
          {
            QLog.d("VelneLia_ApkDownloadManager", 1, new Object[] { "VelneLia_APK_download onDownloadUpdate info.progress = ", Integer.valueOf(info.u) });
            Message message = this.manager.handler.obtainMessage(2);
            message.obj = Integer.valueOf(info.u);
            this.manager.handler.sendMessage(message);
          }
        }
      }
    }
  
    public void onDownloadWait(DownloadInfo info)
    {
      if (info != null)
      {
        // State code 20 for wait.
        Message message = this.manager.handler.obtainMessage(20);
        message.obj = Integer.valueOf(info.u);
        this.manager.handler.sendMessage(message);
        QLog.d("VelneLia_ApkDownloadManager", 1, new Object[] { "VelneLia_APK_download  onDownloadWait info.progress = ", Integer.valueOf(info.u) });
      }
    }
  
    public void packageReplaced(String appId, String packageName)
    {
      QLog.d("VelneLia_ApkDownloadManager", 1, new Object[] { "VelneLia_APK_download  packageReplaced appid = ", appId + " packageName = " + packageName });
    }
  
    public void uninstallSucceed(String appId, String packageName)
    {
      QLog.d("VelneLia_ApkDownloadManager", 1, new Object[] { "VelneLia_APK_download  uninstallSucceed appid = ", appId + " packageName = " + packageName });
    }
  }
}
