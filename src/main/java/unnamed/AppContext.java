/*
 * Reads string resources from the host application captured at class load, returning an empty
 * string when the lookup throws.
 */
package unnamed;

import com.tencent.common.app.BaseApplicationImpl;

public class AppContext {
    public static BaseApplicationImpl app = BaseApplicationImpl.sApplication;

    public static String getString3(int resId) {
        try {
            return app.getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
