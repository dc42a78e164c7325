package com.velnelia.plugin.app;

import android.os.Process;

public class VelneliaRuntime$1
  implements Runnable
{
  final VelneliaRuntime runtime;
  final int delayMillis;
  final boolean checkForeground;

  VelneliaRuntime$1(VelneliaRuntime paramVelneliaRuntime, int paramInt, boolean paramBoolean)
  {
    this.runtime = paramVelneliaRuntime;
    this.delayMillis = paramInt;
    this.checkForeground = paramBoolean;
  }

  /**
   * Runs off the caller's thread.
   */
  public void run()
  {
    try
    {
      // Both checks are made again after the sleep, so a task that started or a return to
      // foreground during the wait still stops the kill.
      Thread.sleep(this.delayMillis);
      if ((this.checkForeground) && (this.runtime.activeCount > 0))
        return;
      if ((this.checkForeground) && (this.runtime.isForeground.get()))
        return;
      Process.killProcess(Process.myPid());
    }
    catch (InterruptedException localInterruptedException1)
    {
      // An interrupted sleep ends the thread without killing.
      localInterruptedException1.printStackTrace();
    }
  }
}
