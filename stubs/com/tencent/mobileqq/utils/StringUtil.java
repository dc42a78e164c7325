// Stand-in for the host's string helper.
package com.tencent.mobileqq.utils;

public class StringUtil
{
	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}
}
