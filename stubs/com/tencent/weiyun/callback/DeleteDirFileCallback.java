// Stand-in for the cloud drive SDK's callback of a delete request.
package com.tencent.weiyun.callback;

public abstract class DeleteDirFileCallback
{
	public abstract void onSuccess();
	
	public abstract void onError(int errorCode, String errorMsg);
}
