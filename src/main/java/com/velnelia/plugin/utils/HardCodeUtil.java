/*
 * Looks up string resources through the application captured at class load, returning an empty
 * string after printing the stack trace on any failure.
 */
package com.velnelia.plugin.utils;

import com.tencent.common.app.BaseApplicationImpl;

public class HardCodeUtil {
    public static BaseApplicationImpl application = BaseApplicationImpl.sApplication;

    public HardCodeUtil() {
    }

    public static String getString(int resourceId) {
        try {
            return application.getResources().getString(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
