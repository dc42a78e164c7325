package com.velnelia.plugin.cloudalbum.download;

import android.os.Handler;
import android.os.Message;

class ApkDownloadManager$1
  implements Handler.Callback
{
  final ApkDownloadManager manager;
  
  ApkDownloadManager$1(ApkDownloadManager manager)
  {
    this.manager = manager;
  }
  
  /**
   * Any non-null message counts as handled, and what is passed through as the state.
   */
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
