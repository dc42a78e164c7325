/*
 * Base fragment that owns a TransferManager for its lifetime and turns the manager's listener
 * callbacks into Handler messages. onCreate creates the manager and registers the fragment as
 * listener, onPause calls loadBoostState, and onDestroy releases the manager and sets it to null.
 * Speed text and boost changes arrive as delayed msgTips and msgTimer messages. handleMessage
 * ignores them once the activity is gone or finishing, and dispatchTaskMessage updates the tips
 * bar or the boost countdown, forwarding other codes to the hosting BaseFragmentActivity. Most
 * task callbacks are empty hooks for subclasses, next to helpers for toasts, network checks and
 * progress dialogs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.weiyun.utils.NetworkUtils;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.activity.BaseFragmentActivity;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;

public class  BaseTaskFragment extends BaseFragment
        implements Handler.Callback,TaskListener
{
	protected TransferManager manager;
	/**
	 * Created with the fragment, so it binds to the looper of the thread that constructs it;
	 * handleMessage below is its callback.
	 */
	private Handler handler = new Handler(this);
	/**
	 * Codes 110 to 112 have no case of their own in dispatchTaskMessage and reach the activity
	 * through its default branch.
	 */
	protected final int msgTaskChanged = 110;
	protected final int msgTaskProgress = 111;
	protected final int msgDownloadProgress= 112;
	protected final int msgTips = 800;//tips text, posted with a delay
	protected final int msgTimer = 801;//boost countdown, refreshed every second


	public BaseApplicationImpl getApplicationImpl()
	{
		return BaseApplicationImpl.getApplication();
	}


	public VelneliaRuntime getRuntime(){
		return (VelneliaRuntime) VelneliaRuntime.getRuntime();
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.manager = createManager(getApplicationImpl());
		this.manager.addListener(this);
	}

	@Override
	public  void onPause(){
		super.onPause();
		if( this.manager!=null )
			this.manager.loadBoostState();
	}

	protected void dispatchTaskMessage(Message msg)
	{
		// isActive checks only isDetached, so messages are still handled while the fragment is
		// attached but not visible.
		if(!isActive())
			return;
		switch (msg.what)
		{
			// Clears any other queued tips first, so a tip posted later that is still waiting is
			// discarded. When canSuspendAll is true, a non-blank tip replaces lastText and a blank
			// one reuses it; either way the text is wrapped in a format resource. Otherwise the
			// activity refreshes the bar with updateTips.
			case msgTips:
				getHandler().removeMessages(msgTips);
				
				String tip = (String) msg.obj;
				if(manager.canSuspendAll())
				{
					if(tip != null && !tip.trim().equals("")){
						lastText = tip;
					}else{
						tip = lastText;
					}
					if(!TextUtils.isEmpty(tip))
					{
						tip = getFormattedString(2131654934, new Object[] { tip });
						// getFragmentActivity returns null unless the host is a
						// BaseFragmentActivity, so this branch needs such a host.
						getFragmentActivity().setTipsMessage(tip);
					}
				}
				else{
					getFragmentActivity().updateTips();
				}
				break;
			// Ticks once a second while getBoostRemainingSeconds is positive. Each tick reports
			// onTaskState(canTryBoost, true, remaining), removes any pending tick and queues the
			// next one, so only one is ever waiting. At zero or below it cancels the boost,
			// reports false and queues no further tick.
			case msgTimer:
				if( manager.getBoostRemainingSeconds()<=0 ){
					manager.cancelBoost();
					onTaskState(manager.canTryBoost(),false,manager.getBoostRemainingSeconds());
					getHandler().removeMessages(msgTimer);
				}else{
					onTaskState(manager.canTryBoost(),true,manager.getBoostRemainingSeconds());
					getHandler().removeMessages(msgTimer);
					getHandler().sendEmptyMessageDelayed(msgTimer,1000);
				}

			default:
				getFragmentActivity().handleMessage(msg);
				break;
		}
	}

	public Handler getHandler()
	{
		return this.handler;
	}

	/**
	 * The base version ignores its context argument and always builds the manager from the
	 * application context with a null second argument; subclasses can override it.
	 */
	public TransferManager createManager(Context context)
	{
		return TransferManager.create(BaseApplicationImpl.getContext(), null);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if( this.manager!=null ){
			this.manager.release();
			this.manager = null;
		}
	}

	/**
	 * Sends at once with no delay, unlike onSpeedText, and accepts any code, msgTips included.
	 */
	public void postMessage(int msgType, Object  obj)
	{
		Message msg = Message.obtain();
		msg.what = msgType;
		msg.obj = obj;
		getHandler().sendMessage(msg);
	}

	/**
	 * Always returns true, so the Handler does nothing more with the message; a message that
	 * arrives after the activity is gone or finishing is consumed without any effect.
	 */
	@Override
	public final boolean handleMessage(Message msg)
	{
		Activity activity = getActivity();
		if ((activity == null) || (activity.isFinishing())){
			return true;
		}
		dispatchTaskMessage(msg);
		return true;
	}

	public void showToastRes(int resId)
	{
		Activity activity = getActivity();
		if ((activity == null) || (activity.isFinishing())) {
			return;
		}
		AppToast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToastText(String text)
	{
		// Null, empty and whitespace-only texts show no toast.
		if ((text == null) || (text.trim().equals(""))) {
			return;
		}
		Activity activity = getActivity();
		if ((activity == null) || (activity.isFinishing())) {
			return;
		}
		AppToast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	public boolean isNetworkAvailable()
	{
		return checkNetwork(true);
	}

	/**
	 * showToast decides whether an offline result also shows a toast; isNetworkAvailable always
	 * asks for one.
	 */
	public boolean checkNetwork(boolean showToast)
	{
		if (NetworkUtils.isNetworkAvailable(getActivity()))
		{
			return true;
		}
		if (showToast)
		{
			showToastRes(2131654375);
		}
		return false;
	}


	public BaseFragmentActivity getFragmentActivity()
	{
		Activity activity = getActivity();
		if ((activity instanceof BaseFragmentActivity)) {
			return (BaseFragmentActivity)activity;
		}
		return null;
	}

	/**
	 * Same as updateProgress with a size of 0.
	 */
	public void setProgressState(int resId, boolean canCancel)
	{
		updateProgress(resId, 0L, canCancel);
	}

	public void updateProgress(int resId,long kb,boolean canCancel)
	{
		BaseFragmentActivity activity = getFragmentActivity();
		if ((activity == null) || (activity.isFinishing())) {
			return;
		}
		activity.showProgressAfter(resId,kb,canCancel);
	}

	public void dismissProgress()
	{
		BaseFragmentActivity activity = getFragmentActivity();
		if (activity != null){
			activity.dismissProgress();
		}
	}


	/**
	 * Last non-blank tip, shown again when a msgTips message carries blank text; it is null until
	 * the first non-blank tip arrives.
	 */
	private String	lastText;

	@Override
	public void onTaskChanged(TaskBean task, boolean added)
	{

	}

	public void onTaskState(boolean show,boolean error,long remainTime){
		
	}


	@Override
	public void onTaskProgress(TaskBean task)
	{

	}

	public boolean isActive(){
		return !this.isDetached();
	}

	/**
	 * Each tip waits 500 ms. Because dispatch removes queued tips, texts sent at 0 and 100 ms show
	 * only the first: it is handled at 500 ms and drops the one due at 600 ms.
	 */
	@Override
	public void onSpeedText(String text)
	{
		Message msg = Message.obtain();
		msg.what = msgTips;
		msg.obj = text;
		getHandler().sendMessageDelayed(msg, 500);
	}

	/**
	 * Restarts the countdown: any pending tick is removed and the next one arrives one second
	 * later.
	 */
	@Override
	public void onBoostChanged(){
		getHandler().removeMessages(msgTimer);
		getHandler().sendEmptyMessageDelayed(msgTimer,1000);
	}

	@Override
	public void onListChanged()
	{

	}

	@Override
	public void onTaskRemoved()
	{

	}
}
