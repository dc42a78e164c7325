// Stand-in for the cloud drive SDK's callback of a share-link request.
package com.tencent.weiyun.callback;

public abstract class CheckShareFileCallback
{
	public abstract void onSuccess(String shareUrl);
	
	public abstract void onError(int errorCode, String errorMsg);
}
