/*
 * Base fragment that feeds task presenter events into the UI through one Handler and the host
 * BaseFragmentActivity. The presenter is created and registered in onCreate, started in onStart,
 * and released in onDestroy. Listener callbacks such as onSpeedChanged and onBoostChanged post delayed
 * messages 800 and 801 instead of touching views directly. handleMessage passes a message on only
 * while the host activity exists and is not finishing. handleTaskMessage then also drops it once
 * the view is destroyed. Subclasses override the empty task hooks and onProgressChanged to react.
 */
package com.velnelia.plugin.cloudalbum.fragment.base;

import com.velnelia.plugin.R;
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
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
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
  public TaskPresenter createTaskPresenter(Context context)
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
  
  protected void handleTaskMessage(Message message)
  {
    // Delayed 800 and 801 messages can still be queued after the view is gone; they are discarded
    // here.
    if (!isFragmentAlive()) {
      return;
    }
    int what = message.what;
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
      getFragmentActivity().handleMessage(message);
    }
    else
    {
      // Texts queued after this one are still waiting out their 500 ms delay; removing them turns
      // a burst of changes into a single update.
      getHandler().removeMessages(800);
      String speedText = (String)message.obj;
      if (this.taskPresenter.isUploading())
      {
        // an empty text falls back to the last non-empty one
        if ((speedText != null) && (!speedText.trim().equals(""))) {
          this.pendingText = speedText;
        } else {
          speedText = this.pendingText;
        }
        if (!TextUtils.isEmpty(speedText))
        {
          // The speed text is formatted into the status string resource.
          getFragmentActivity().showStatusText(formatLocalString(R.string.transferring, speedText));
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
  public void onTaskChanged(TaskBean taskBean, boolean isCreated) {}
  
  public void onProgressChanged(boolean paramBoolean1, boolean paramBoolean2, long paramLong) {}
  
  @Override
  public void onTaskProgress(TaskBean taskBean) {}
  
  @Override
  public void onTaskAdded() {}
  
  @Override
  public void onTaskListChanged() {}
  
  @Override
  public void onSpeedChanged(String speedText)
  {
    Message message = Message.obtain();
    message.what = 800;
    message.obj = speedText;
    // Delivered after 500 ms, on the handler's looper, to handleTaskMessage through handleMessage.
    getHandler().sendMessageDelayed(message, 500L);
  }
  
  @Override
  public void onBoostChanged()
  {
    // Restarts the tick loop: any pending tick is replaced by one due one second from now.
    getHandler().removeMessages(801);
    getHandler().sendEmptyMessageDelayed(801, 1000L);
  }
  
  public void postMessage(int what, Object obj)
  {
    Message message = Message.obtain();
    message.what = what;
    message.obj = obj;
    // Sent with no delay; it is handled like any other message, including forwarding to the host
    // activity.
    this.handler.sendMessage(message);
  }
  
  @Override
  public final boolean handleMessage(Message message)
  {
    Activity activity = getHostActivity();
    if ((activity != null) && (!activity.isFinishing())) {
      handleTaskMessage(message);
    }
    // Always reports the message as consumed, even when the host is gone and the message was
    // ignored.
    return true;
  }
  
  public void showTip(int textRes)
  {
    Activity activity = getHostActivity();
    if ((activity != null) && (!activity.isFinishing())) {
      QQToast.makeText(activity, textRes, 0).show();
    }
  }
  
  public void showToast(String text)
  {
    // Null, empty or whitespace-only text shows no toast.
    if ((text == null) || (text.trim().equals(""))) {
      return;
    }
    Activity activity = getHostActivity();
    if ((activity != null) && (!activity.isFinishing())) {
      QQToast.makeText(activity, text, 0).show();
    }
  }
  
  public boolean checkNetwork()
  {
    return ensureNetwork(true);
  }
  
  public boolean ensureNetwork(boolean showTip)
  {
    if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
      return true;
    }
    // When offline, the toast appears only if requested; checkNetwork always requests it.
    if (showTip) {
      showTip(R.string.no_network_toast);
    }
    return false;
  }
  
  public BaseFragmentActivity getFragmentActivity()
  {
    Activity activity = getHostActivity();
    if ((activity instanceof BaseFragmentActivity)) {
      return (BaseFragmentActivity)activity;
    }
    return null;
  }
  
  public BaseFragmentActivity getDialogHelper()
  {
    return getFragmentActivity();
  }
  
  public void showProgressDialog(int dialogType)
  {
    showProgressDelayed(dialogType, 0L, true);
  }
  
  public void showProgressDialog(int dialogType, boolean cancelable)
  {
    showProgressDelayed(dialogType, 0L, cancelable);
  }
  
  public void showProgressDelayed(int dialogType, long delayMills, boolean cancelable)
  {
    BaseFragmentActivity activity = getFragmentActivity();
    // The dialog is dropped when the host is not a BaseFragmentActivity or is finishing;
    // both showProgressDialog overloads pass a delay of 0.
    if ((activity != null) && (!activity.isFinishing())) {
      activity.showProgressDelayed(dialogType, delayMills, cancelable);
    }
  }
  
  public void dismissProgressDialog()
  {
    BaseFragmentActivity activity = getFragmentActivity();
    // Unlike showProgressDelayed, this skips only a missing host and does not check whether it is
    // finishing.
    if (activity != null) {
      activity.dismissDialogs();
    }
  }
  
  public boolean isFragmentAlive()
  {
    return !isDestroyed();
  }
}
