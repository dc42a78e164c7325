// Stand-in for the host's factory of per-account data stores.
package com.tencent.mobileqq.persistence;

import com.tencent.mobileqq.data.QQEntityManagerFactory;

public class QQEntityManagerFactoryProxy
{
	public static QQEntityManagerFactory a(String uin, EntityManagerFactory base)
	{
		return new QQEntityManagerFactory(base == null ? null : base.context, uin);
	}
}
