/*
 * Checks that the generated route initializer, given empty maps, leaves both empty: its two
 * loaders register no route and no interceptor.
 */
package com.tencent.mobileqq.qroute.route.generated;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class VelneliaPlugin_RouterInitializerTest
{
	@Test
	public void loadersFindTheHostsMetadataClassesAndRegisterNothing()
	{
		VelneliaPlugin_RouterInitializer initializer = new VelneliaPlugin_RouterInitializer();
		Map routes = new HashMap();
		Map interceptors = new HashMap();
		initializer.loadIntoRoute(routes);
		initializer.loadIntoInterceptor(interceptors);
		assertTrue(routes.isEmpty());
		assertTrue(interceptors.isEmpty());
	}
}
