// Stand-in for the cloud drive's web servers: a small HTTP listener on the loopback address.
package com.tencent.weiyun;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Starts on first use and binds 127.0.0.1 only, on the port of the setting velnelia.cloud.port
 * (0 or absent = any free port). It serves:
 * GET /thumb/ID and GET /file/ID: the cloud file with that id;
 * GET /share/ID,ID,...: a page that links the shared files;
 * POST /ftnup/...: an upload probe, read to the end and answered 204.
 * Requests may also come as to a proxy (an absolute URL in the request line), which is how the
 * speed probe's client reaches it.
 */
public final class CloudServer implements HttpHandler
{
	private static HttpServer server;
	
	private CloudServer()
	{
	}
	
	/**
	 * "http://127.0.0.1:PORT", starting the listener when it is not running yet.
	 */
	public static synchronized String baseUrl()
	{
		if (server == null)
		{
			try
			{
				HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.getInteger("velnelia.cloud.port", 0)), 0);
				s.createContext("/", new CloudServer());
				s.setExecutor(Executors.newCachedThreadPool(CloudSpace.threads("cloud-http")));
				s.start();
				server = s;
			}
			catch (IOException e)
			{
				throw new IllegalStateException("cloud listener cannot start", e);
			}
		}
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
	
	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			if ("POST".equals(method) && path.startsWith("/ftnup/"))
			{
				drain(exchange.getRequestBody());
				exchange.sendResponseHeaders(204, -1);
			}
			else if ("GET".equals(method) && (path.startsWith("/thumb/") || path.startsWith("/file/")))
			{
				sendFile(exchange, CloudSpace.fileById(path.substring(path.indexOf('/', 1) + 1)));
			}
			else if ("GET".equals(method) && path.startsWith("/share/"))
			{
				sendSharePage(exchange, path.substring("/share/".length()).split(","));
			}
			else
			{
				drain(exchange.getRequestBody());
				exchange.sendResponseHeaders(404, -1);
			}
		}
		finally
		{
			exchange.close();
		}
	}
	
	private static void sendFile(HttpExchange exchange, File file) throws IOException
	{
		if (file == null)
		{
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		exchange.sendResponseHeaders(200, file.length());
		try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody())
		{
			byte[] buffer = new byte[64 * 1024];
			int n;
			while ((n = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, n);
			}
		}
	}
	
	private static void sendSharePage(HttpExchange exchange, String[] ids) throws IOException
	{
		StringBuilder page = new StringBuilder("<!DOCTYPE html><html><body><ul>");
		for (String id : ids)
		{
			File file = CloudSpace.fileById(id);
			if (file != null)
			{
				page.append("<li><a href=\"/file/").append(id).append("\">").append(escape(file.getName())).append("</a></li>");
			}
		}
		page.append("</ul></body></html>");
		byte[] body = page.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
	
	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	private static void drain(InputStream in) throws IOException
	{
		byte[] buffer = new byte[64 * 1024];
		while (in.read(buffer) > 0)
		{
		}
		in.close();
	}
}
