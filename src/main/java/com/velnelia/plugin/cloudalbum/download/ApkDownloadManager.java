package com.velnelia.plugin.cloudalbum.download;

import android.os.Handler;
import android.os.Looper;

import com.tencent.open.appstore.dl.DownloadManagerV2;
import com.tencent.open.downloadnew.DownloadInfo;
import com.tencent.open.downloadnew.DownloadListener;
import com.tencent.tmassistantbase.util.GlobalUtil;
import com.velnelia.plugin.utils.HardCodeUtil;

/**
 * Relays DownloadManagerV2 events to one callback as integer state codes.
 */
public class ApkDownloadManager
{
  private ApkDownloadCallback callback;
  String downloadUrl;
  
  // Delivers download state codes (message.what) to the callback on the main thread
  Handler handler = new Handler(Looper.getMainLooper(), new ApkDownloadManager$1(this));
  
  private DownloadListener listener = new ApkDownloadManager$2(this);
  
  public ApkDownloadManager(ApkDownloadCallback callback)
  {
    this.callback = callback;
    DownloadManagerV2.a().a(this.listener);
  }
  
  public void release()
  {
    // Cleared first so handler messages still in the queue are dropped by notifyState.
    this.callback = null;
    DownloadManagerV2.a().b(this.listener);
  }
  
  public void startDownload()
  {
    DownloadInfo info = new DownloadInfo();
    // Finish and update events are matched against this value.
    this.downloadUrl = "https://cloud.example/cgi-bin/app?t=1";
    info.d = "https://cloud.example/cgi-bin/app?t=1";
    info.e = "com.qq.qcloud";
    info.f = HardCodeUtil.getString(2131914937);
    // Must follow the downloadUrl assignment it hashes.
    info.g = ("_" + GlobalUtil.calcMD5AsString(this.downloadUrl));
    info.r = "biz_src_xl_velnelia";
    info.x = true;
    info.H = true;
    info.W = true;
    info.b();
    DownloadManagerV2.a().b(info);
  }
  
  final void notifyState(int state)
  {
    // Read once so release() cannot null it between the check and the call.
    ApkDownloadCallback callback = this.callback;
    if (callback != null) {
      callback.onStateChanged(state);
    }
  }
  
  public static abstract interface ApkDownloadCallback
  {
    public abstract void onStateChanged(int state);
  }
}
