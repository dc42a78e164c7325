/*
 * Keeps one lazily created instance whose startBackup takes the Application from the current
 * plugin runtime and passes it to GlobalHelper.init. The Application sits in a static field, so
 * each startBackup call overwrites it.
 */
package com.velnelia.plugin.cloudalbum;

import android.app.Application;

import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.qphone.base.util.QLog;
import com.velnelia.plugin.GlobalHelper;
import com.velnelia.plugin.app.VelneliaRuntime;

public class AlbumBackupPlugin {
    private static Application application;
    private static AlbumBackupPlugin instance;

    public synchronized static AlbumBackupPlugin getInstance() {
        if (instance == null) {
            instance = new AlbumBackupPlugin();
        }
        return instance;
    }
    
    /**
     * Synchronized on the instance, so concurrent starts run one at a time, and every call repeats
     * the runtime lookup and GlobalHelper.init.
     */
    public synchronized void startBackup() {
        if (QLog.isColorLevel()) {
            QLog.d("AlbumBackupPlugin", 2, "AlbumBackup:start albumbackup");
        }
        // The cast assumes the plugin runtime is a VelneliaRuntime and throws ClassCastException
        // otherwise.
        VelneliaRuntime runtime = (VelneliaRuntime) PluginRuntime.getRuntime();
        application = runtime.getApplication();
        
        initGlobalHelper();
    }
    
    private void initGlobalHelper() {
        GlobalHelper.init(application);
    }
}
