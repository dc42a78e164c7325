// Stand-in for the host router's loader of a plug-in's interceptors.
package com.tencent.mobileqq.qroute.route;

import java.util.Map;

public interface IInterceptorLoader
{
	void loadIntoInterceptor(Map interceptorMap);
}
