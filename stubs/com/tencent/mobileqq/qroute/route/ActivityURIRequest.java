// Stand-in for the host router's request to open the activity at a path.
package com.tencent.mobileqq.qroute.route;

import android.content.Context;
import android.os.Bundle;

public class ActivityURIRequest
{
	private final Context context;
	private final String path;
	private final Bundle extra = new Bundle();
	private int flags;
	private int requestCode = -1;
	
	public ActivityURIRequest(Context context, String path)
	{
		this.context = context;
		this.path = path;
	}
	
	public Bundle extra()
	{
		return extra;
	}
	
	public void setFlags(int flags)
	{
		this.flags = flags;
	}
	
	public void setRequestCode(int requestCode)
	{
		this.requestCode = requestCode;
	}
	
	public Context getContext()
	{
		return context;
	}
	
	public String getPath()
	{
		return path;
	}
	
	public int getFlags()
	{
		return flags;
	}
	
	public int getRequestCode()
	{
		return requestCode;
	}
}
