// Stand-in for the host router's description of a route.
package com.tencent.mobileqq.qroute.route;

public class RouteMetaData
{
	public final int type;
	public final String path;
	public final String className;
	public final int priority;
	public final String group;
	public final String interceptors;
	public final String pluginName;
	
	public RouteMetaData(int type, String path, String className, int priority, String group, String interceptors, String pluginName)
	{
		this.type = type;
		this.path = path;
		this.className = className;
		this.priority = priority;
		this.group = group;
		this.interceptors = interceptors;
		this.pluginName = pluginName;
	}
}
