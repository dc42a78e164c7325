// Stand-in for the host app store's helper: MD5 of a string as hex.
package com.tencent.tmassistantbase.util;

import com.tencent.securitysdk.utils.MD5;

public class GlobalUtil
{
	public static String calcMD5AsString(String s)
	{
		return MD5.b(s);
	}
}
