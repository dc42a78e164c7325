// Stand-in for the host's router: registered service implementations and routes to host activities.
package com.tencent.mobileqq.qroute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.activity.photo.album.NewPhotoListActivity;
import com.tencent.mobileqq.qroute.route.ActivityURIRequest;

import java.util.HashMap;
import java.util.Map;

public class QRoute
{
	private static final Map<Class<?>, Object> apis = new HashMap<Class<?>, Object>();
	private static final Map<String, Class<? extends Activity>> routes = new HashMap<String, Class<? extends Activity>>();
	
	static
	{
		routes.put("/base/album/photolist", NewPhotoListActivity.class);
	}
	
	/**
	 * Registers the implementation that api(type) returns.
	 */
	public static synchronized <T> void register(Class<T> type, T impl)
	{
		apis.put(type, impl);
	}
	
	/**
	 * The registered implementation; without one, the host's implementation named by convention,
	 * "<package>.impl.<name without the leading I>Impl", made once with its no-arg constructor.
	 */
	public static synchronized <T> T api(Class<T> type)
	{
		Object impl = apis.get(type);
		if (impl == null)
		{
			String name = type.getSimpleName();
			name = name.startsWith("I") ? name.substring(1) : name;
			try
			{
				impl = Class.forName(type.getPackage().getName() + ".impl." + name + "Impl").getConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				return null;
			}
			apis.put(type, impl);
		}
		return type.cast(impl);
	}
	
	/**
	 * Opens the host activity the request's path names.
	 */
	public static void startUri(ActivityURIRequest request)
	{
		Class<? extends Activity> target;
		synchronized (QRoute.class)
		{
			target = routes.get(request.getPath());
		}
		if (target == null)
		{
			throw new IllegalArgumentException("no route: " + request.getPath());
		}
		Context context = request.getContext();
		Intent intent = new Intent(context, target);
		intent.putExtras(request.extra());
		intent.addFlags(request.getFlags());
		if (context instanceof Activity && request.getRequestCode() >= 0)
		{
			((Activity) context).startActivityForResult(intent, request.getRequestCode());
		}
		else
		{
			if (!(context instanceof Activity))
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
}
