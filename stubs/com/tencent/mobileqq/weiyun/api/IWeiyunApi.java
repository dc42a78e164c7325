// Stand-in for the host's cloud drive service: the album password and its per-account record.
package com.tencent.mobileqq.weiyun.api;

import android.app.Activity;

import com.tencent.mobileqq.weiyun.pb.WeiyunPB.PwdQueryMsgRsp;
import com.tencent.mobileqq.weiyun.pb.WeiyunPB.PwdVerifyMsgRsp;

public interface IWeiyunApi
{
	void initPwdRecord(Activity activity);
	
	boolean isPwdQueried();
	
	void queryPwd(IWeiyunCallback<PwdQueryMsgRsp> callback);
	
	void checkPwdMd5(String pwdMd5, IWeiyunCallback<PwdVerifyMsgRsp> callback);
	
	String getPwdMd5(Activity activity);
	
	void savePwdMd5(Activity activity, String pwdMd5);
	
	void setPwdQueried(Activity activity, boolean queried);
	
	void setPwdOpened(Activity activity, boolean opened);
	
	void setPwdVerified(Activity activity, boolean verified);
	
	void cleanPwdRecord(Activity activity, long uin);
}
