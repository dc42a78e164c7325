// Stand-in for the host's data store factory: one named store per factory.
package com.tencent.mobileqq.persistence;

import android.content.Context;

public class EntityManagerFactory
{
	protected final Context context;
	public final String name;
	
	public EntityManagerFactory(Context context, String name)
	{
		this.context = context;
		this.name = name;
	}
}
