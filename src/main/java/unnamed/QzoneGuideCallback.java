/*
 * After the user confirms, sends a GET request that sets the Weiyun album's display flag in QQ
 * Zone to 0. The request is authorised with the account's tickets. skey and the QQ Zone pskey come
 * from the TicketManager. The cookies are prepared and p_skey is added, skey goes to SkeyStore,
 * and the g_tk query value is computed from pskey. The activity finishes only if the request does
 * not throw.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.open.base.http.HttpBaseUtil;

import mqq.manager.TicketManager;

/**
 * 确认后请求关闭QQ空间中的微云相册显示
 */
class QzoneGuideCallback implements ConfirmCallback
{
    final CloudAlbumMainFragment owner;

    @Override
    public boolean onConfirm(boolean flag)
    {
        if (flag)
        {
            // The TicketManager is looked up by manager id 2 and cast.
            TicketManager ticketManager = (TicketManager) owner.getAppInterface().getManager(2);
            String skey = ticketManager.getSkey(owner.getAppInterface().getAccount());
            String pskey = ticketManager.getPskey(owner.getAppInterface().getAccount(), "qzone.qq.com");
            HttpBaseUtil.prepareCookies(owner.getAppInterface().getCurrentUin());
            HttpEnvironment.init();
            // p_skey is added after prepareCookies and HttpEnvironment.init have run for the
            // current account.
            HttpBaseUtil.cookieMap.put("p_skey", pskey);
            SkeyStore.getInstance().setSkey(skey);
            // The g_tk parameter is owner.hashString(pskey) as a decimal string, and uin is the
            // account.
            String url = String.format(
                "https://h5.qzone.qq.com/webapp/json/bmp4th/bmp4thSet?g_tk=%s&map_kv.map_kv.is_show_velnelia_album=0&uin=%s&bitmap_id=4",
                new Object[]
                {
                    String.valueOf(owner.hashString(pskey)), owner.getAppInterface().getAccount()
                });
            try
            {
                HttpBaseUtil.request(url, "GET", new Bundle());
                // Reached only when request returns normally. On an exception the trace is printed
                // and the activity stays open.
                owner.getActivity().finish();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    /** 构造方法 */
    QzoneGuideCallback(CloudAlbumMainFragment fragment)
    {
        super();
        owner = fragment;
    }
}
