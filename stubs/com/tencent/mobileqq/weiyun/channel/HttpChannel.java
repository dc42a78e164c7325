// Stand-in for the host's HTTP channel of the cloud drive: makes and configures the HTTP client.
package com.tencent.mobileqq.weiyun.channel;

import android.text.TextUtils;

import com.tencent.weiyun.CloudServer;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.net.URI;

public class HttpChannel
{
	public static DefaultHttpClient createHttpClient()
	{
		return new DefaultHttpClient();
	}
	
	/**
	 * Sets timeouts and sends every request through the proxy of the setting velnelia.http.proxy
	 * ("http://host:port"; absent = the cloud listener on 127.0.0.1), so that the hosts the code
	 * names are reached on this machine. The network type does not change the configuration.
	 */
	public static void configureClient(DefaultHttpClient client, int networkType)
	{
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		String proxy = System.getProperty("velnelia.http.proxy");
		URI uri = URI.create(!TextUtils.isEmpty(proxy) ? proxy : CloudServer.baseUrl());
		params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme()));
	}
}
