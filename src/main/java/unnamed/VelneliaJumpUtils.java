/*
 * Opens web pages inside QQBrowserActivity: each method builds an Intent aimed at that activity,
 * puts the page address in the url extra and starts it for a result from the given activity. Fixed
 * pages use request code 21 and caller-supplied addresses 22.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.velnelia.plugin.app.VelneliaRuntime;

/**
 * 微云相关 Web 跳转工具类
 */
public class VelneliaJumpUtils {

    /**
     * 显示微云 web 界面
     *
     * @param activity 当前界面
     */
    public static void openVelneliaPage(Activity activity, String aid) {
        VelneliaRuntime.getRuntime().getLongAccountUin();
        // The aid goes into the query as given, with no URL encoding.
        String callUrl = String.format("https://jump.velnelia.com?from=3092&aid=%s", aid);
        Intent callWebIntent = new Intent();
        // The component is set from the application context, so only the start call depends on the
        // activity.
        callWebIntent.setClass(BaseApplication.getContext(), QQBrowserActivity.class);
        callWebIntent.putExtra("url", callUrl);
        activity.startActivityForResult(callWebIntent, 21);
    }

    /**
     * 显示微云开通页面
     *
     * @param activity 当前界面
     */
    public static void openVelneliaPayPage(Activity activity, String aid) {
        VelneliaRuntime.getRuntime().getLongAccountUin();
        String payUrl = "https://jump.velnelia.com/?from=3047";
        QLog.d("OpenVipUtils", 2, "velnelia shapce payurl : " + payUrl);
        Intent openVipIntent = new Intent();
        openVipIntent.setClass(BaseApplication.getContext(), QQBrowserActivity.class);
        openVipIntent.putExtra("url", payUrl);
        activity.startActivityForResult(openVipIntent, 21);
    }

    public static void openVipPopupPage(Activity activity) {
        String url = "https://h5.vip.qq.com/proxy/domain/imgcache.qq.com/club/platform/lib/pay/wv_proxy.html?_wv=524289&aid=%s";
        // The %s placeholder is filled with a fixed aid, not a parameter.
        String popupUrl = String.format(url, "mvip.n.a.zcwy_popup");
        Intent openVipIntent = new Intent();
        openVipIntent.setClass(BaseApplication.getContext(), QQBrowserActivity.class);
        openVipIntent.putExtra("url", popupUrl);
        activity.startActivityForResult(openVipIntent, 21);
    }

    /**
     * 显示传入的 url
     *
     * @param activity 当前界面
     * @param url      网页地址
     */
    public static void openUrlInBrowser(Activity activity, String url) {
        // A null activity or empty address makes this a no-op, unlike the other three methods,
        // which do not check their activity.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent callWebIntent = new Intent();
        callWebIntent.setClass(BaseApplication.getContext(), QQBrowserActivity.class);
        callWebIntent.putExtra("url", url);
        activity.startActivityForResult(callWebIntent, 22);
    }
}
