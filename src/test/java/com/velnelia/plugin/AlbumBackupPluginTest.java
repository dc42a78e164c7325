/*
 * Checks that starting album backup after the host has created the plug-in runtime leaves
 * GlobalHelper.application set to that same host application object.
 */
package com.velnelia.plugin;

import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.AlbumBackupPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumBackupPluginTest
{
	@Test
	public void startBackupInitialisesGlobalHelperWithTheHostApplication()
	{
		BaseApplicationImpl app = BaseApplicationImpl.getApplication();
		// Follows the host's order: the runtime is created and registered first, and only then
		// does startBackup run.
		PluginRuntime.createRuntime(app, "VelneliaPlugin.apk", new VelneliaRuntime(), new Bundle());
		AlbumBackupPlugin.getInstance().startBackup();
		assertSame(app, GlobalHelper.application);
	}
}
