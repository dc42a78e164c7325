/*
 * Base fragment that feeds task presenter events into the UI through one Handler and the host
 * BaseFragmentActivity. The presenter is created and registered in onCreate, started in onStart,
 * and released in onDestroy. Listener callbacks such as onSpeedChanged and onBoostChanged post delayed
 * messages 800 and 801 instead of touching views directly. handleMessage passes a message on only
 * while the host activity exists and is not finishing. handleTaskMessage then also drops it once
 * the view is destroyed. Subclasses override the empty task hooks and onProgressChanged to react.
 */
package com.velnelia.plugin.cloudalbum.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.weiyun.utils.NetworkUtils;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.activity.BaseFragmentActivity;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;
import com.velnelia.plugin.cloudalbum.fragment.ViewFragment;
import com.velnelia.plugin.cloudalbum.presenter.TaskPresenter;

public class WyBaseFragment extends ViewFragment implements Handler.Callback, TaskPresenter.TaskChangeListener
{
  /**
   * Created in the constructor with no Looper argument, so it is bound to the constructing
   * thread's looper and uses this fragment as its callback.
   */
  private Handler handler;
  protected final int msgInit = 110;
  protected final int msgRetry = 111;
  protected final int msgDone = 112;
  /**
   * Same values as the literals 800 and 801 used for text and tick messages throughout this class.
   */
  protected final int msgToast = 800;
  protected final int msgTick = 801;
  /**
   * Last non-blank text received through message 800, kept for later blank updates while a task
   * runs.
   */
  private String pendingText;
  public TaskPresenter taskPresenter;
  
  public WyBaseFragment()
  {
    this.handler = new Handler(this);
  }
  
  public BaseApplicationImpl getApplicationImpl()
  {
    return BaseApplicationImpl.getApplication();
  }
  
  public Context getAppContext()
  {
    return getApplicationImpl();
  }
  
  public VelneliaRuntime getAppRuntime()
  {
    return (VelneliaRuntime)VelneliaRuntime.getRuntime();
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Registering right after creation routes every presenter callback to this fragment's
    // overrides below.
    this.taskPresenter = createTaskPresenter(getApplicationImpl());
    this.taskPresenter.addTaskChangeListener(this);
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    if (this.taskPresenter != null) {
      this.taskPresenter.start();
    }
  }
  
  /**
   * Subclasses may override this to supply their own presenter; the default builds one from
   * BaseApplicationImpl's context with a null second argument.
   */
  public TaskPresenter createTaskPresenter(Context paramContext)
  {
    return TaskPresenter.create(BaseApplicationImpl.getContext(), null);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if (this.taskPresenter != null)
    {
      this.taskPresenter.release();
      // Nulling after release makes onStart skip the presenter once the fragment is destroyed.
      this.taskPresenter = null;
    }
  }
  
  protected void handleTaskMessage(Message paramMessage)
  {
    // Delayed 800 and 801 messages can still be queued after the view is gone; they are discarded
    // here.
    if (!isFragmentAlive()) {
      return;
    }
    int what = paramMessage.what;
    if (what != 800)
    {
      // 801 drives the countdown once a second until it reaches zero
      if (what == 801)
      {
        if (this.taskPresenter.getCountdown() <= 0L)
        {
          // Countdown finished: report once more with the running flag false, and drop any queued
          // tick so the one-second loop ends.
          this.taskPresenter.stopCountdown();
          onProgressChanged(this.taskPresenter.isCountdownEnabled(), false, this.taskPresenter.getCountdown());
          getHandler().removeMessages(801);
        }
        else
        {
          onProgressChanged(this.taskPresenter.isCountdownEnabled(), true, this.taskPresenter.getCountdown());
          // Removing before re-posting keeps at most one tick pending, even if onBoostChanged queued
          // one as well.
          getHandler().removeMessages(801);
          getHandler().sendEmptyMessageDelayed(801, 1000L);
        }
      }
      // Every message except 800, ticks included, is also handed to the host activity.
      getFragmentActivity().handleMessage(paramMessage);
    }
    else
    {
      // Texts queued after this one are still waiting out their 500 ms delay; removing them turns
      // a burst of changes into a single update.
      getHandler().removeMessages(800);
      String str1 = (String)paramMessage.obj;
      if (this.taskPresenter.isUploading())
      {
        // an empty text falls back to the last non-empty one
        if ((str1 != null) && (!str1.trim().equals(""))) {
          this.pendingText = str1;
        } else {
          str1 = this.pendingText;
        }
        if (!TextUtils.isEmpty(str1))
        {
          // The speed text is formatted into the status string resource.
          String str2 = formatLocalString(2131916568, str1);
          getFragmentActivity().showStatusText(str2);
        }
      }
      else
      {
        getFragmentActivity().updateTipsBar();
      }
    }
  }
  
  public Handler getHandler()
  {
    return this.handler;
  }
  
  public Handler getUiHandler()
  {
    return this.handler;
  }
  
  @Override
  public void onTaskChanged(TaskBean paramTaskBean, boolean paramBoolean) {}
  
  public void onProgressChanged(boolean paramBoolean1, boolean paramBoolean2, long paramLong) {}
  
  @Override
  public void onTaskProgress(TaskBean paramTaskBean) {}
  
  @Override
  public void onTaskAdded() {}
  
  @Override
  public void onTaskListChanged() {}
  
  @Override
  public void onSpeedChanged(String paramString)
  {
    Message localMessage = Message.obtain();
    localMessage.what = 800;
    localMessage.obj = paramString;
    // Delivered after 500 ms, on the handler's looper, to handleTaskMessage through handleMessage.
    getHandler().sendMessageDelayed(localMessage, 500L);
  }
  
  @Override
  public void onBoostChanged()
  {
    // Restarts the tick loop: any pending tick is replaced by one due one second from now.
    getHandler().removeMessages(801);
    getHandler().sendEmptyMessageDelayed(801, 1000L);
  }
  
  public void postMessage(int paramInt, Object paramObject)
  {
    Message localMessage = Message.obtain();
    localMessage.what = paramInt;
    localMessage.obj = paramObject;
    // Sent with no delay; it is handled like any other message, including forwarding to the host
    // activity.
    this.handler.sendMessage(localMessage);
  }
  
  @Override
  public final boolean handleMessage(Message paramMessage)
  {
    Activity localActivity = getHostActivity();
    if ((localActivity != null) && (!localActivity.isFinishing())) {
      handleTaskMessage(paramMessage);
    }
    // Always reports the message as consumed, even when the host is gone and the message was
    // ignored.
    return true;
  }
  
  public void showTip(int paramInt)
  {
    Activity localActivity = getHostActivity();
    if ((localActivity != null) && (!localActivity.isFinishing())) {
      QQToast.makeText(localActivity, paramInt, 0).show();
    }
  }
  
  public void showToast(String paramString)
  {
    // Null, empty or whitespace-only text shows no toast.
    if ((paramString == null) || (paramString.trim().equals(""))) {
      return;
    }
    Activity localActivity = getHostActivity();
    if ((localActivity != null) && (!localActivity.isFinishing())) {
      QQToast.makeText(localActivity, paramString, 0).show();
    }
  }
  
  public boolean checkNetwork()
  {
    return ensureNetwork(true);
  }
  
  public boolean ensureNetwork(boolean paramBoolean)
  {
    if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
      return true;
    }
    // When offline, the toast appears only if requested; checkNetwork always requests it.
    if (paramBoolean) {
      showTip(2131916560);
    }
    return false;
  }
  
  public BaseFragmentActivity getFragmentActivity()
  {
    Activity localActivity = getHostActivity();
    if ((localActivity instanceof BaseFragmentActivity)) {
      return (BaseFragmentActivity)localActivity;
    }
    return null;
  }
  
  public BaseFragmentActivity getDialogHelper()
  {
    return getFragmentActivity();
  }
  
  public void showProgressDialog(int paramInt)
  {
    dispatchAction(paramInt, 0L, true);
  }
  
  public void dispatchWithFlag(int paramInt, boolean paramBoolean)
  {
    dispatchAction(paramInt, 0L, paramBoolean);
  }
  
  public void dispatchAction(int paramInt, long paramLong, boolean paramBoolean)
  {
    BaseFragmentActivity localBaseFragmentActivity = getFragmentActivity();
    // The action is dropped when the host is not a BaseFragmentActivity or is finishing;
    // showProgressDialog and dispatchWithFlag both pass a delay of 0.
    if ((localBaseFragmentActivity != null) && (!localBaseFragmentActivity.isFinishing())) {
      localBaseFragmentActivity.showProgressDelayed(paramInt, paramLong, paramBoolean);
    }
  }
  
  public void dismissProgressDialog()
  {
    BaseFragmentActivity localBaseFragmentActivity = getFragmentActivity();
    // Unlike dispatchAction, this skips only a missing host and does not check whether it is
    // finishing.
    if (localBaseFragmentActivity != null) {
      localBaseFragmentActivity.dismissDialogs();
    }
  }
  
  public boolean isFragmentAlive()
  {
    return !isDestroyed();
  }
}
