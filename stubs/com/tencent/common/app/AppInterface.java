// Stand-in for the host's app interface: a runtime bound to the host application with a data store factory.
package com.tencent.common.app;

import com.tencent.mobileqq.persistence.EntityManagerFactory;
import com.tencent.qphone.base.util.BaseApplication;

import mqq.app.AppRuntime;

public class AppInterface extends AppRuntime
{
	private final String appId;
	private EntityManagerFactory factory;
	
	public AppInterface(BaseApplicationImpl app, String appId)
	{
		this.appId = appId;
		AppRuntime host = app == null ? null : app.getRuntime();
		attach(app, host == null ? null : host.getAccount());
	}
	
	public synchronized EntityManagerFactory getEntityManagerFactory()
	{
		if (factory == null)
		{
			factory = new EntityManagerFactory(getApplication(), appId);
		}
		return factory;
	}
	
	public EntityManagerFactory getEntityManagerFactory(String uin)
	{
		return getEntityManagerFactory();
	}
	
	public int getAppid()
	{
		return 0;
	}
	
	public BaseApplication getApp()
	{
		return (BaseApplication) getApplication();
	}
	
	public String getCurrentAccountUin()
	{
		return getAccount();
	}
}
