// Stand-in for the host's implementation of IWeiyunResponseHandler: the quota codes the cloud replacement returns.
package com.tencent.mobileqq.weiyun.api.impl;

import com.tencent.mobileqq.weiyun.api.IWeiyunResponseHandler;
import com.tencent.weiyun.CloudSpace;

public class WeiyunResponseHandlerImpl implements IWeiyunResponseHandler
{
	@Override
	public boolean isSpaceOverErrorCode(int errorCode)
	{
		return errorCode == CloudSpace.ERR_SPACE_OVER;
	}
	
	@Override
	public boolean isFlowOverErrorCode(int errorCode)
	{
		return errorCode == CloudSpace.ERR_FLOW_OVER;
	}
}
