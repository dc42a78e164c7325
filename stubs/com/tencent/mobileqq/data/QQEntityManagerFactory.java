// Stand-in for the host's per-account data store factory.
package com.tencent.mobileqq.data;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.persistence.EntityManagerFactory;

public class QQEntityManagerFactory extends EntityManagerFactory
{
	public QQEntityManagerFactory(Context context, String uin)
	{
		super(context, uin);
	}
	
	/**
	 * The store belongs to the logged-in account only.
	 */
	public void verifyAuthentication()
	{
		String account = BaseApplicationImpl.getApplication().getRuntime().getAccount();
		if (TextUtils.isEmpty(name) || !name.equals(account))
		{
			throw new IllegalStateException("not the logged-in account: " + name);
		}
	}
}
