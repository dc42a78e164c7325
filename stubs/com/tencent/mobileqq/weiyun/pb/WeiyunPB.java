// Stand-in for the cloud drive's protocol messages: the album password replies.
package com.tencent.mobileqq.weiyun.pb;

import java.util.concurrent.atomic.AtomicBoolean;

public class WeiyunPB
{
	public static class PwdQueryMsgRsp
	{
		/**
		 * Whether the album has a password.
		 */
		public final AtomicBoolean pwd_open = new AtomicBoolean();
	}
	
	/**
	 * The reply to a right password carries no fields.
	 */
	public static class PwdVerifyMsgRsp
	{
	}
}
