// Stand-in for the host's share-to-chat-app helper: hands the web page to the chat app through a send intent.
package com.tencent.mobileqq.wxapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mobileqq.utils.PackageUtil;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

public class WXShareHelper
{
	private static final String APP_PACKAGE = "com.tencent.mm";
	private static WXShareHelper instance;
	
	public static synchronized WXShareHelper getInstance()
	{
		if (instance == null)
		{
			instance = new WXShareHelper();
		}
		return instance;
	}
	
	public boolean isWeChatInstalled()
	{
		return PackageUtil.isAppInstalled(BaseApplication.getContext(), APP_PACKAGE);
	}
	
	public boolean isWeChatSupported()
	{
		return isWeChatInstalled();
	}
	
	public void shareWebPageToSession(String transaction, String title, Bitmap thumb, String desc, String url)
	{
		// The thumbnail is dropped in this stub, which sends only the title, description and URL
		// as text, unlike the host's helper, which shares the page with its thumbnail.
		share(transaction, title, desc, url, false);
	}
	
	public void shareWebPageToTimeline(String transaction, String title, Bitmap thumb, String desc, String url)
	{
		share(transaction, title, desc, url, true);
	}
	
	private void share(String transaction, String title, String desc, String url, boolean timeline)
	{
		Context context = BaseApplication.getContext();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(APP_PACKAGE);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, desc + "\n" + url);
		intent.putExtra("transaction", transaction);
		intent.putExtra("timeline", timeline);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			QLog.e("WXShareHelper", 1, "share failed", e);
		}
	}
}
