// Stand-in for the cloud drive's server side: the user's cloud space is a folder on this machine.
package com.tencent.weiyun;

import android.app.ActivityThread;
import android.content.Context;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.weiyun.data.FileItem;
import com.tencent.weiyun.utils.NetworkUtils;
import com.tencent.weiyun.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The folder is named by the setting velnelia.cloud.dir (default: the app's files folder +
 * "/velnelia-cloud"). Every regular file below it, in any subfolder, is a file of the cloud space;
 * names that start with "." are not (the settings file and partly copied files). Uploads land in
 * its "CloudAlbum" subfolder.
 *
 * The settings file "<folder>/.cloud.properties" is read afresh on every use:
 * album.password (the album password; absent or empty = none), space.total (bytes, default 10 GiB),
 * flow.limit (bytes a user who is not VIP may upload while this process runs; absent = no limit),
 * speed.limit (upload bytes per second for a user who is not VIP; absent or 0 = no limit),
 * poi.LAT,LON = nation|city|place (coordinates with 3 decimals, e.g. poi.31.230,121.473).
 */
public final class CloudSpace
{
	public static final int ERR_NETWORK = 1002;
	public static final int ERR_TRANSFER_NETWORK = 1810003;
	public static final int ERR_WIFI_REQUIRED = 1810004;
	public static final int ERR_SPACE_OVER = 1810101;
	public static final int ERR_FLOW_OVER = 1810102;
	public static final int ERR_FILE_NOT_FOUND = 1810103;
	public static final int ERR_IO = 1810104;
	public static final int ERR_WRONG_PASSWORD = 1810105;
	public static final int ERR_PARAM = 1810106;
	
	public static final int LIB_OTHER = 1;
	public static final int LIB_PICTURE = 2;
	public static final int LIB_VIDEO = 3;
	
	public static final String ALBUM_DIR = "CloudAlbum";
	
	private static final String SETTINGS = ".cloud.properties";
	private static final Map<String, Meta> metaCache = new ConcurrentHashMap<String, Meta>();
	private static ExecutorService worker;
	
	private CloudSpace()
	{
	}
	
	public static Context context()
	{
		Context context = BaseApplicationImpl.getApplication();
		return context != null ? context : ActivityThread.currentApplication();
	}
	
	/**
	 * The logged-in account, from the host's runtime, else from the setting velnelia.uin.
	 */
	public static String uin()
	{
		BaseApplicationImpl app = BaseApplicationImpl.getApplication();
		if (app != null && app.getRuntime() != null && !TextUtils.isEmpty(app.getRuntime().getAccount()))
		{
			return app.getRuntime().getAccount();
		}
		return System.getProperty("velnelia.uin", "10001");
	}
	
	/**
	 * The transfer lists are kept under the tag that the plug-in reads them by.
	 */
	public static String transferTag()
	{
		return "velnelia_" + uin();
	}
	
	public static File dir()
	{
		String path = System.getProperty("velnelia.cloud.dir");
		File dir = !TextUtils.isEmpty(path) ? new File(path) : new File(context().getFilesDir(), "velnelia-cloud");
		dir.mkdirs();
		return dir;
	}
	
	public static File albumDir()
	{
		File dir = new File(dir(), ALBUM_DIR);
		dir.mkdirs();
		return dir;
	}
	
	public static Properties settings()
	{
		Properties settings = new Properties();
		File file = new File(dir(), SETTINGS);
		if (file.isFile())
		{
			try (InputStream in = new FileInputStream(file))
			{
				settings.load(in);
			}
			catch (IOException e)
			{
				// an unreadable settings file counts as an empty one
			}
		}
		return settings;
	}
	
	public static long longSetting(String key, long defaultValue)
	{
		try
		{
			return Long.parseLong(settings().getProperty(key, "").trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}
	
	public static long totalSpace()
	{
		return longSetting("space.total", 10L << 30);
	}
	
	public static long usedSpace()
	{
		long used = 0;
		for (File file : files())
		{
			used += file.length();
		}
		return used;
	}
	
	/**
	 * Every file of the cloud space, sorted by path.
	 */
	public static List<File> files()
	{
		List<File> files = new ArrayList<File>();
		collect(dir(), files);
		return files;
	}
	
	private static void collect(File dir, List<File> out)
	{
		File[] children = dir.listFiles();
		if (children == null)
		{
			return;
		}
		Arrays.sort(children);
		for (File child : children)
		{
			if (child.getName().startsWith("."))
			{
				continue;
			}
			if (child.isDirectory())
			{
				collect(child, out);
			}
			else if (child.isFile())
			{
				out.add(child);
			}
		}
	}
	
	/**
	 * The path below the cloud folder, with "/" separators; "" for the folder itself.
	 */
	public static String relativePath(File file)
	{
		String root = dir().getAbsolutePath();
		String path = file.getAbsolutePath();
		if (path.equals(root))
		{
			return "";
		}
		return path.substring(root.length() + 1).replace(File.separatorChar, '/');
	}
	
	public static String idOf(File file)
	{
		return Utils.bytes2HexStr(Utils.str2Md5(relativePath(file)));
	}
	
	public static File fileById(String id)
	{
		if (TextUtils.isEmpty(id))
		{
			return null;
		}
		for (File file : files())
		{
			if (id.equals(idOf(file)))
			{
				return file;
			}
		}
		return null;
	}
	
	public static File fileBySha(String sha)
	{
		if (TextUtils.isEmpty(sha))
		{
			return null;
		}
		for (File file : files())
		{
			if (meta(file).sha.equals(sha))
			{
				return file;
			}
		}
		return null;
	}
	
	public static int libraryOf(String name)
	{
		String type = java.net.URLConnection.guessContentTypeFromName(name.toLowerCase(Locale.US));
		String lower = name.toLowerCase(Locale.US);
		if ((type != null && type.startsWith("image/")) || lower.endsWith(".heic") || lower.endsWith(".heif") || lower.endsWith(".webp"))
		{
			return LIB_PICTURE;
		}
		if (type != null && type.startsWith("video/"))
		{
			return LIB_VIDEO;
		}
		return LIB_OTHER;
	}
	
	public static FileItem toFileItem(File file)
	{
		Meta meta = meta(file);
		String relative = relativePath(file);
		String parent = relativePath(file.getParentFile());
		int lib = libraryOf(file.getName());
		String thumbUrl = lib == LIB_PICTURE ? CloudServer.baseUrl() + "/thumb/" + idOf(file) + "?v=" + file.lastModified() : "";
		return new FileItem(idOf(file), file.getName(), file.length(), "/" + relative, Utils.bytes2HexStr(Utils.str2Md5(parent)), lib, meta.sha, meta.md5, meta.takenTime, file.lastModified(), meta.latitude, meta.longitude, thumbUrl);
	}
	
	/**
	 * The SHA-1 of the file's content as hex, or "" when it cannot be read.
	 */
	public static String sha1(File file)
	{
		return meta(file).sha;
	}
	
	/**
	 * Content digests, taken time and place of a file, cached while its size and time stay the same.
	 * The taken time and place come from the photo's EXIF data where present.
	 */
	private static Meta meta(File file)
	{
		String key = file.getAbsolutePath() + ':' + file.length() + ':' + file.lastModified();
		Meta meta = metaCache.get(key);
		if (meta != null)
		{
			return meta;
		}
		meta = new Meta();
		try (InputStream in = new FileInputStream(file))
		{
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[64 * 1024];
			int n;
			while ((n = in.read(buffer)) > 0)
			{
				sha.update(buffer, 0, n);
				md5.update(buffer, 0, n);
			}
			meta.sha = Utils.bytes2HexStr(sha.digest());
			meta.md5 = Utils.bytes2HexStr(md5.digest());
		}
		catch (IOException | NoSuchAlgorithmException e)
		{
			meta.sha = "";
			meta.md5 = "";
		}
		meta.takenTime = file.lastModified();
		if (libraryOf(file.getName()) == LIB_PICTURE)
		{
			try
			{
				ExifInterface exif = new ExifInterface(file.getAbsolutePath());
				String taken = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
				if (taken == null)
				{
					taken = exif.getAttribute(ExifInterface.TAG_DATETIME);
				}
				if (taken != null)
				{
					meta.takenTime = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(taken).getTime();
				}
				float[] latLong = new float[2];
				if (exif.getLatLong(latLong))
				{
					meta.latitude = latLong[0];
					meta.longitude = latLong[1];
				}
			}
			catch (IOException | ParseException | RuntimeException e)
			{
				// no usable EXIF data: the file's time and no place
			}
		}
		metaCache.put(key, meta);
		return meta;
	}
	
	/**
	 * "nation|city|place" from the setting for the coordinates, or null.
	 */
	public static String[] placeAt(double latitude, double longitude)
	{
		String value = settings().getProperty(String.format(Locale.US, "poi.%.3f,%.3f", latitude, longitude));
		return value == null ? null : value.split("\\|", -1);
	}
	
	/**
	 * "name(1).ext", "name(2).ext", ... for a name already taken in the folder.
	 */
	public static File freeName(File dir, String name)
	{
		File file = new File(dir, name);
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		for (int i = 1; file.exists(); i++)
		{
			file = new File(dir, base + "(" + i + ")" + ext);
		}
		return file;
	}
	
	public static boolean networkAvailable()
	{
		return NetworkUtils.isNetworkAvailable(context());
	}
	
	/**
	 * 0 when a transfer may run now: there is a network, and it is Wi-Fi unless mobile data is
	 * allowed; else the code it fails with.
	 */
	public static int transferNetworkError(boolean allowMobile)
	{
		Context context = context();
		if (!NetworkUtils.isNetworkAvailable(context))
		{
			return ERR_TRANSFER_NETWORK;
		}
		return allowMobile || NetworkUtils.isWifiAvailable(context) ? 0 : ERR_WIFI_REQUIRED;
	}
	
	/**
	 * Callbacks reach the plug-in on the main thread, as its screens expect.
	 */
	public static void post(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}
	
	public static synchronized ExecutorService worker()
	{
		if (worker == null)
		{
			worker = Executors.newCachedThreadPool(threads("cloud-command"));
		}
		return worker;
	}
	
	public static ThreadFactory threads(final String name)
	{
		final AtomicInteger count = new AtomicInteger();
		return new ThreadFactory()
		{
			@Override
			public Thread newThread(Runnable runnable)
			{
				Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		};
	}
	
	private static class Meta
	{
		String sha;
		String md5;
		long takenTime;
		double latitude;
		double longitude;
	}
}
