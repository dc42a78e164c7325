/*
 * Opens payment and web pages inside QQBrowserActivity by passing the address as the url extra.
 * Payment pages start with request code 21 and plain links with 22, so the calling activity's
 * onActivityResult can tell which kind returned.
 */
package com.velnelia.plugin.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.velnelia.plugin.app.VelneliaRuntime;

public class OpenVipUtils {
    public OpenVipUtils() {
    }

    public static void openVip(Activity activity, String aid) {
        VelneliaRuntime.getRuntime().getLongAccountUin();
        // The aid is placed into the query string as given, with no encoding.
        String url = String.format("https://jump.cloud-drive.example?from=3092&aid=%s",new Object[]{aid});
        Intent intent = new Intent();
        // The target class is bound through the application context, while the launch itself uses
        // the activity.
        intent.setClass(BaseApplication.getContext(), QQBrowserActivity.class);
        intent.putExtra("url",url);
        activity.startActivityForResult(intent,21);
    }

    public static void openStorageUpgrade(Activity activity, String aid) {
        VelneliaRuntime.getRuntime().getLongAccountUin();
        String url = "https://jump.cloud-drive.example/?from=3047";
        QLog.d("OpenVipUtils",2,"velnelia shapce payurl : " + "https://jump.cloud-drive.example/?from=3047");
        Intent intent = new Intent();
        intent.setClass(BaseApplication.getContext(), QQBrowserActivity.class);
        intent.putExtra("url",url);
        activity.startActivityForResult(intent,21);
    }

    public static void openVip(Activity activity) {
        // The aid here is a fixed value rather than a parameter.
        String url = String.format("https://h5.membership.example/p/pay/index?_wv=524289&aid=%s",new Object[]{"mvip.n.a.zcwy_popup"});
        Intent intent = new Intent();
        intent.setClass(BaseApplication.getContext(), QQBrowserActivity.class);
        intent.putExtra("url",url);
        activity.startActivityForResult(intent,21);
    }

    public static void openUrl(Activity activity, String url) {
        // A null activity or empty url does nothing, so no browser opens.
        if(activity != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(BaseApplication.getContext(), QQBrowserActivity.class);
            intent.putExtra("url",url);
            activity.startActivityForResult(intent,22);
        }
    }
}
