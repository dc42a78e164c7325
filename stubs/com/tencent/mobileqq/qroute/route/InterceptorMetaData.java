// Stand-in for the host router's description of an interceptor.
package com.tencent.mobileqq.qroute.route;

public class InterceptorMetaData
{
	public final int priority;
	public final String name;
	public final String className;
	public final String group;
	public final String path;
	public final String pluginName;
	
	public InterceptorMetaData(int priority, String name, String className, String group, String path, String pluginName)
	{
		this.priority = priority;
		this.name = name;
		this.className = className;
		this.group = group;
		this.path = path;
		this.pluginName = pluginName;
	}
}
