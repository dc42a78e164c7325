// Stand-in for the host's open-platform data holder: the signed-in key used for its web requests.
package com.tencent.open.adapter;

public class CommonDataAdapter
{
	private static CommonDataAdapter instance;
	private volatile String skey;
	
	public static synchronized CommonDataAdapter getInstance()
	{
		if (instance == null)
		{
			instance = new CommonDataAdapter();
		}
		return instance;
	}
	
	public void setSkey(String skey)
	{
		this.skey = skey;
	}
	
	public String getSkey()
	{
		return skey;
	}
}
