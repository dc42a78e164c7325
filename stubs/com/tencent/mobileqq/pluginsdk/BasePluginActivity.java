// Stand-in for the plug-in SDK's activity base: the activity runs on its own, so it is its own outer activity.
package com.tencent.mobileqq.pluginsdk;

import android.app.Activity;
import android.view.KeyEvent;

import mqq.app.BaseActivity;

public class BasePluginActivity extends BaseActivity
{
	/**
	 * The activity that holds the plug-in's screen. Here the plug-in activity is started itself,
	 * so it is its own outer activity.
	 */
	public Activity getOutActivity()
	{
		return this;
	}
	
	public Activity getActivity()
	{
		return this;
	}
	
	/**
	 * Hook a host proxy calls when it resumes the plug-in's screen. A plug-in activity that is
	 * started itself gets onResume from the system instead, so nothing here calls it.
	 */
	public void IOnResume()
	{
	}
	
	/**
	 * Key events reach the plug-in through this hook. The default is the activity's own handling.
	 */
	public boolean IOnKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return IOnKeyDown(keyCode, event);
	}
}
