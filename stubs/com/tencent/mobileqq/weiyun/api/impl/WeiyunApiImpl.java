// Stand-in for the host's implementation of IWeiyunApi: the album password kept in the cloud folder's settings.
package com.tencent.mobileqq.weiyun.api.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mobileqq.weiyun.api.IWeiyunApi;
import com.tencent.mobileqq.weiyun.api.IWeiyunCallback;
import com.tencent.mobileqq.weiyun.pb.WeiyunPB.PwdQueryMsgRsp;
import com.tencent.mobileqq.weiyun.pb.WeiyunPB.PwdVerifyMsgRsp;
import com.tencent.mobileqq.weiyun.utils.PreferenceUtils;
import com.tencent.weiyun.CloudSpace;
import com.tencent.weiyun.utils.Utils;

/**
 * The password is the setting album.password of the cloud folder (see CloudSpace); an album
 * without one is open to every check. The queried, opened ("key_pwd_has") and verified flags and
 * the saved MD5 are kept per account in the account's preferences. Callbacks come on the main
 * thread.
 */
public class WeiyunApiImpl implements IWeiyunApi
{
	private static final String KEY_QUERIED = "key_pwd_queried";
	private static final String KEY_OPENED = "key_pwd_has";
	private static final String KEY_VERIFIED = "key_pwd_verified";
	private static final String KEY_MD5 = "key_pwd_md5";
	
	/**
	 * The account's record lives in its preferences, so there is nothing to load.
	 */
	@Override
	public void initPwdRecord(Activity activity)
	{
	}
	
	@Override
	public boolean isPwdQueried()
	{
		return PreferenceUtils.getBoolean(CloudSpace.context(), CloudSpace.uin(), KEY_QUERIED, false);
	}
	
	@Override
	public void queryPwd(final IWeiyunCallback<PwdQueryMsgRsp> callback)
	{
		CloudSpace.worker().execute(new Runnable()
		{
			@Override
			public void run()
			{
				final PwdQueryMsgRsp rsp = new PwdQueryMsgRsp();
				final boolean online = CloudSpace.networkAvailable();
				if (online)
				{
					rsp.pwd_open.set(!TextUtils.isEmpty(password()));
				}
				CloudSpace.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (online)
						{
							callback.onSuccess(rsp);
						}
						else
						{
							callback.onFailure(CloudSpace.ERR_NETWORK, "network unavailable", rsp);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Right when pwdMd5 is the MD5 (hex, any case) of the album password, or when there is none.
	 */
	@Override
	public void checkPwdMd5(final String pwdMd5, final IWeiyunCallback<PwdVerifyMsgRsp> callback)
	{
		CloudSpace.worker().execute(new Runnable()
		{
			@Override
			public void run()
			{
				final PwdVerifyMsgRsp rsp = new PwdVerifyMsgRsp();
				int code = 0;
				String message = null;
				if (!CloudSpace.networkAvailable())
				{
					code = CloudSpace.ERR_NETWORK;
					message = "network unavailable";
				}
				else
				{
					String password = password();
					if (!TextUtils.isEmpty(password) && !Utils.bytes2HexStr(Utils.str2Md5(password)).equalsIgnoreCase(pwdMd5))
					{
						code = CloudSpace.ERR_WRONG_PASSWORD;
						message = "wrong password";
					}
				}
				final int errorCode = code;
				final String errorMsg = message;
				CloudSpace.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (errorCode == 0)
						{
							callback.onSuccess(rsp);
						}
						else
						{
							callback.onFailure(errorCode, errorMsg, rsp);
						}
					}
				});
			}
		});
	}
	
	@Override
	public String getPwdMd5(Activity activity)
	{
		return PreferenceUtils.getString(activity, CloudSpace.uin(), KEY_MD5);
	}
	
	@Override
	public void savePwdMd5(Activity activity, String pwdMd5)
	{
		PreferenceUtils.putString(activity, CloudSpace.uin(), KEY_MD5, pwdMd5);
	}
	
	@Override
	public void setPwdQueried(Activity activity, boolean queried)
	{
		PreferenceUtils.putBoolean(activity, CloudSpace.uin(), KEY_QUERIED, queried);
	}
	
	@Override
	public void setPwdOpened(Activity activity, boolean opened)
	{
		PreferenceUtils.putBoolean(activity, CloudSpace.uin(), KEY_OPENED, opened);
	}
	
	@Override
	public void setPwdVerified(Activity activity, boolean verified)
	{
		PreferenceUtils.putBoolean(activity, CloudSpace.uin(), KEY_VERIFIED, verified);
	}
	
	@Override
	public void cleanPwdRecord(Activity activity, long uin)
	{
		String account = String.valueOf(uin);
		PreferenceUtils.remove(activity, account, KEY_QUERIED);
		PreferenceUtils.remove(activity, account, KEY_OPENED);
		PreferenceUtils.remove(activity, account, KEY_VERIFIED);
		PreferenceUtils.remove(activity, account, KEY_MD5);
	}
	
	private static String password()
	{
		return CloudSpace.settings().getProperty("album.password", "");
	}
}
