/*
 * Adapts the host's app interface for the plugin: the current account comes from the plugin
 * runtime the host registers under "VelneliaPlugin.apk". Entity-manager access goes through one
 * lazily built factory that is checked with verifyAuthentication before it is published.
 */
package com.velnelia.plugin.app;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.app.AppInterface;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.data.QQEntityManagerFactory;
import com.tencent.mobileqq.persistence.EntityManagerFactory;
import com.tencent.mobileqq.persistence.QQEntityManagerFactoryProxy;
import com.tencent.qphone.base.util.BaseApplication;

import mqq.app.AppRuntime;
import mqq.app.MobileQQ;

public class VelneliaInterface extends AppInterface
{
	private EntityManagerFactory entityManagerFactory;
	public VelneliaInterface(BaseApplicationImpl app, String appid)
	{
		super(app, appid);
	}
	
	@Override
	public EntityManagerFactory getEntityManagerFactory(String uin)
	{
		// An empty or null uin is replaced by the plugin runtime's account; if that runtime is not
		// registered, the method returns null without building a factory.
		if (TextUtils.isEmpty(uin))
		{
			MobileQQ application = BaseApplicationImpl.getApplication();
			AppRuntime hostRuntime = application.waitAppRuntime(null);
			VelneliaRuntime appRuntime = (VelneliaRuntime) hostRuntime.getAppRuntime("VelneliaPlugin.apk");
			if (appRuntime == null)
			{
				return null;
			}
			uin = appRuntime.getAccount();
		}
		
		// Only the first successful call builds the factory, so later calls get that same instance
		// whatever uin they pass; the lock makes concurrent first calls build it once.
		synchronized (this)
		{
			if (entityManagerFactory == null)
			{
				QQEntityManagerFactory factory = QQEntityManagerFactoryProxy.a(uin, super.getEntityManagerFactory());
				// Verification runs before the field is assigned, so no caller receives an
				// unverified factory; if it throws, the field stays null and the next call tries
				// again.
				factory.verifyAuthentication();
				entityManagerFactory = factory;
			}
		}
		
		return entityManagerFactory;
	}
	
	@Override
	public int getAppid()
	{
		return 0;
	}
	
	@Override
	public BaseApplication getApp()
	{
		Context context = BaseApplicationImpl.getContext();
		// Throws ClassCastException if the global context is not a BaseApplication.
		return (BaseApplication) context;
	}
	
	@Override
	public String getCurrentAccountUin()
	{
		MobileQQ application = BaseApplicationImpl.getApplication();
		AppRuntime hostRuntime = application.waitAppRuntime(null);
		// Same lookup as in getEntityManagerFactory; null means the plugin runtime is not
		// registered on the host runtime.
		VelneliaRuntime appRuntime = (VelneliaRuntime) hostRuntime.getAppRuntime("VelneliaPlugin.apk");
		if (appRuntime == null)
		{
			return null;
		}
		return appRuntime.getAccount();
	}
}
