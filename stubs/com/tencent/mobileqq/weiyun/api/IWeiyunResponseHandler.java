// Stand-in for the host's cloud drive service that classifies server error codes.
package com.tencent.mobileqq.weiyun.api;

public interface IWeiyunResponseHandler
{
	boolean isSpaceOverErrorCode(int errorCode);
	
	boolean isFlowOverErrorCode(int errorCode);
}
