/*
 * Checks that VelneliaInterface takes the account from the current plug-in runtime. Before any
 * runtime exists, the uin and the entity manager factory are both null. Once one is created, the
 * uin comes from the velnelia.uin property, or 10001 when it is unset, and the factory is named
 * after it.
 */
package com.velnelia.plugin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.persistence.EntityManagerFactory;
import com.tencent.mobileqq.pluginsdk.PluginRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VelneliaInterfaceTest
{
	@Test
	public void uinAndEntityManagerFactoryComeFromThePluginRuntimesAccount()
	{
		BaseApplicationImpl app = BaseApplicationImpl.getApplication();
		VelneliaInterface velneliaInterface = new VelneliaInterface(app, "velnelia");
		assertNull(velneliaInterface.getCurrentAccountUin());
		assertNull(velneliaInterface.getEntityManagerFactory(null));
		
		VelneliaRuntime runtime = new VelneliaRuntime();
		PluginRuntime.createRuntime(app, "VelneliaPlugin.apk", runtime, new Bundle());
		String uin = System.getProperty("velnelia.uin", "10001");
		assertEquals(uin, velneliaInterface.getCurrentAccountUin());
		assertEquals(uin, runtime.getUin());
		assertEquals(uin, runtime.getAccount2());
		EntityManagerFactory factory = velneliaInterface.getEntityManagerFactory("");
		assertEquals(uin, factory.name);
		// The uin argument does not choose the factory: an empty string and 20002 both return the
		// same instance.
		assertSame(factory, velneliaInterface.getEntityManagerFactory("20002"));
	}
}
