// Stand-in for the cloud drive SDK's callback of an account-info request.
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.UserItem;

public abstract class FetchUserInfoCallback
{
	public abstract void onSuccess(UserItem data, int requestId);
	
	public abstract void onError(int errorCode, String errorMsg, int requestId);
}
