// Stand-in for the host image library's configuration, which the plug-in subclasses.
package com.tencent.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class URLDrawableParams
{
	protected final Context mContext;
	public ThreadPoolExecutor mURLDrawableExecutor;
	
	public URLDrawableParams(Context context)
	{
		mContext = context;
	}
	
	protected abstract ApngSoLoader getApngSoLoader();
	
	protected abstract Drawable getDefaultLoadingDrawable();
	
	protected abstract Drawable getDefualtFailedDrawable();
	
	protected abstract String doGetLocalFilePath(String url);
	
	protected abstract ProtocolDownloader doGetDownloader(String protocol, Object param);
}
