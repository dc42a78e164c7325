// Stand-in for the host's application (the manifest's application class).
package com.tencent.common.app;

import android.content.Context;

import com.tencent.qphone.base.util.BaseApplication;

public class BaseApplicationImpl extends BaseApplication
{
	public static BaseApplicationImpl sApplication;
	
	public BaseApplicationImpl()
	{
	}
	
	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		sApplication = this;
	}
	
	@Override
	public void onCreate()
	{
		sApplication = this;
		super.onCreate();
	}
	
	public static BaseApplicationImpl getApplication()
	{
		return sApplication;
	}
}
