// Stand-in for the host's open-platform HTTP helper: a real request with the account's cookies; every host the
// code names is pointed at this machine by the setting velnelia.http.loopback (default "127.0.0.1", may carry ":port").
package com.tencent.open.base.http;

import android.os.Bundle;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import com.tencent.open.adapter.CommonDataAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpBaseUtil
{
	public static final Map<String, String> extraCookies = new ConcurrentHashMap<String, String>();
	private static volatile String uin;
	
	public static void setUin(String u)
	{
		uin = u;
	}
	
	/**
	 * The URL with its host (and port) replaced by the loopback address of the setting, over plain http.
	 */
	public static URL toLoopback(String url) throws IOException
	{
		URL u = new URL(url);
		String target = System.getProperty("velnelia.http.loopback", "127.0.0.1");
		String file = u.getFile();
		return new URL("http://" + target + (file.startsWith("/") ? "" : "/") + file);
	}
	
	public static String openUrl(String url, String method, Bundle params) throws IOException
	{
		// As on a phone, the UI thread may not use the network.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			throw new NetworkOnMainThreadException();
		}
		StringBuilder query = new StringBuilder();
		if (params != null)
		{
			for (String key : params.keySet())
			{
				Object v = params.get(key);
				if (v != null)
				{
					query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(v), "UTF-8"));
				}
			}
		}
		boolean post = "POST".equalsIgnoreCase(method);
		String full = url;
		if (!post && query.length() > 0)
		{
			full = url + (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) toLoopback(full).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod(post ? "POST" : "GET");
		conn.setRequestProperty("Cookie", cookies());
		try
		{
			if (post)
			{
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.getOutputStream().write(query.toString().getBytes("UTF-8"));
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300)
			{
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
			{
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		}
		finally
		{
			conn.disconnect();
		}
	}
	
	private static String cookies()
	{
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(uin))
		{
			sb.append("uin=o").append(uin).append("; ");
		}
		String skey = CommonDataAdapter.getInstance().getSkey();
		if (!TextUtils.isEmpty(skey))
		{
			sb.append("skey=").append(skey).append("; ");
		}
		for (Map.Entry<String, String> e : extraCookies.entrySet())
		{
			sb.append(e.getKey()).append('=').append(e.getValue()).append("; ");
		}
		return sb.toString();
	}
}
