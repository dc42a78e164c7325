/*
 * Checks by reflection that the route and interceptor metadata classes exist with the constructor
 * signatures expected here; neither method writes to the map it receives. A missing class or
 * constructor escapes as the original ClassNotFoundException or NoSuchMethodException, rethrown
 * unchecked through sneakyThrow.
 */
package com.tencent.mobileqq.qroute.route.generated;

import com.tencent.mobileqq.qroute.route.IInterceptorLoader;
import com.tencent.mobileqq.qroute.route.IRouteLoader;

import java.util.Map;

public class VelneliaPlugin_RouterInitializer implements IInterceptorLoader, IRouteLoader
{
	public void loadIntoInterceptor(Map interceptorMap)
	{
		// 检查拦截器元数据类及其构造方法是否存在
		try
		{
			Class.forName("com.tencent.mobileqq.qroute.route.InterceptorMetaData")
					.getConstructor(int.class, String.class, String.class, String.class, String.class, String.class);
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}
	
	public void loadIntoRoute(Map routeMap)
	{
		// 检查路由元数据类及其构造方法是否存在
		try
		{
			Class.forName("com.tencent.mobileqq.qroute.route.RouteMetaData")
					.getConstructor(int.class, String.class, String.class, int.class, String.class, String.class,
					String.class);
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * The cast to T is erased at runtime, so the caught throwable is thrown unchanged while javac
	 * treats it as unchecked; the RuntimeException return type only lets callers write "throw
	 * sneakyThrow(...)" so the compiler sees the path end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
