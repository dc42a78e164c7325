// Stand-in for the host's per-account preferences of the cloud drive.
package com.tencent.mobileqq.weiyun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Each account has its own preferences file; getString and getValue give null for a key never
 * set. getValue/putValue and getString/putString are the same store.
 */
public class PreferenceUtils
{
	private static SharedPreferences prefs(Context context, String uin)
	{
		return context.getSharedPreferences("cloud_prefs_" + uin, Context.MODE_PRIVATE);
	}
	
	public static String getString(Context context, String uin, String key)
	{
		return prefs(context, uin).getString(key, null);
	}
	
	public static void putString(Context context, String uin, String key, String value)
	{
		prefs(context, uin).edit().putString(key, value).apply();
	}
	
	public static String getValue(Context context, String uin, String key)
	{
		return getString(context, uin, key);
	}
	
	public static void putValue(Context context, String uin, String key, String value)
	{
		putString(context, uin, key, value);
	}
	
	public static boolean getBoolean(Context context, String uin, String key, boolean defaultValue)
	{
		return prefs(context, uin).getBoolean(key, defaultValue);
	}
	
	public static void putBoolean(Context context, String uin, String key, boolean value)
	{
		prefs(context, uin).edit().putBoolean(key, value).apply();
	}
	
	public static void remove(Context context, String uin, String key)
	{
		prefs(context, uin).edit().remove(key).apply();
	}
	
	/**
	 * A stored list is a JSON array of strings; null when the text is not one.
	 */
	public static List<String> parseStringList(String text)
	{
		try
		{
			JSONArray array = new JSONArray(text);
			List<String> list = new ArrayList<String>(array.length());
			for (int i = 0; i < array.length(); i++)
			{
				list.add(array.getString(i));
			}
			return list;
		}
		catch (JSONException | NullPointerException e)
		{
			return null;
		}
	}
}
