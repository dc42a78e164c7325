// Stand-in for the cloud drive SDK's digest helpers.
package com.tencent.weiyun.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils
{
	/**
	 * The MD5 digest of the text's UTF-8 bytes.
	 */
	public static byte[] str2Md5(String text)
	{
		try
		{
			return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Lower-case hex, two digits a byte.
	 */
	public static String bytes2HexStr(byte[] bytes)
	{
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
		{
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}
}
