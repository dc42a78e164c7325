// Stand-in for the host router's loader of a plug-in's routes.
package com.tencent.mobileqq.qroute.route;

import java.util.Map;

public interface IRouteLoader
{
	void loadIntoRoute(Map routeMap);
}
