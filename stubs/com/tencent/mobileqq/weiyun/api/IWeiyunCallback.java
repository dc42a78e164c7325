// Stand-in for the cloud drive SDK's generic result callback.
package com.tencent.mobileqq.weiyun.api;

public interface IWeiyunCallback<T>
{
	void onSuccess(T rsp);
	
	void onFailure(int errorCode, String errorMsg, T rsp);
}
