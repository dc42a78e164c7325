/*
 * Runs the plugin process: onCreate registers a broadcast receiver and sizes a shared image memory
 * cache. It wires URLDrawable to a bounded thread pool and custom downloaders, requests the plugin
 * interface asynchronously, and creates the handler that later ends the process. Account change,
 * logout or exit broadcasts kill the process after 2 s; a background state broadcast schedules a
 * kill after 10 minutes unless a foreground one cancels it. exitProcess(true, ...) proceeds only
 * when activeCount, kept by init/destroy pairs, is zero and isForeground, set by
 * onRunningForeground/Background, is false.
 */
package com.velnelia.plugin.app;

import com.velnelia.plugin.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.util.MQLruCache;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.image.ApngSoLoader;
import com.tencent.image.ProtocolDownloader;
import com.tencent.image.URLDrawable;
import com.tencent.image.URLDrawableParams;
import com.tencent.mobileqq.app.GlobalImageCache;
import com.tencent.mobileqq.gesturelock.GesturePWDUtils;
import com.tencent.mobileqq.pic.URLDrawableDepWrapInit;
import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;
import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.mobileqq.vas.VasApngIPCModule;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qqperf.monitor.memory.MemoryManager;
import com.tencent.weiyun.WeiyunLiteGlobal;
import com.tencent.weiyun.callback.FetchUserInfoCallback;
import com.tencent.weiyun.data.UserItem;
import com.tencent.weiyun.transmission.WeiyunTransmissionGlobal;
import com.tencent.weiyun.transmission.utils.thread.ThreadPool;
import com.velnelia.plugin.cloudalbum.bean.CloudAlbumDataService;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import mqq.app.AppRuntime;
import mqq.app.MobileQQ;

public class VelneliaRuntime extends PluginRuntime implements PluginInterfaceHelper.OnPluginInterfaceLoadedListener
{
	
	/**
	 * Pool bounds derive from the core count: with 4 processors the URLDrawable executor keeps 5
	 * core threads and grows to at most 9.
	 */
	private static final int cpuCount = Runtime.getRuntime().availableProcessors();
	private static final int corePoolSize = cpuCount + 1;
	private static final int maximumPoolSize = cpuCount * 2 + 1;
	/**
	 * Static and recreated on every onCreate; with its capacity of 64, threads beyond the core
	 * size start only once 64 tasks are waiting.
	 */
	private static BlockingQueue<Runnable> taskQueue;
	private PluginInterface pluginInterface;
	/**
	 * Starts true, so exitProcess(true, ...) refuses to kill until onRunningBackground has run;
	 * updateForegroundState sets the separate foreground field, not this one.
	 */
	AtomicBoolean isForeground = new AtomicBoolean(true);
	/**
	 * 主要工作线程池
	 */
	private ThreadPool workThreadPool;
	/**
	 * Called once a fetchUserInfo request finishes, on success and on error alike.
	 */
	public interface UserInfoFetcher
	{
		public void onUserInfoFetched();
	}
	
	/**
	 * Replaced only by a successful fetch, which may store null; an error keeps the previous
	 * value.
	 */
	UserItem userItem;
	/**
	 * Created with no Looper argument at the end of onCreate, so its messages run on the thread
	 * that ran onCreate.
	 */
	private VelneliaHandler handler;
	
	@Override
	protected void onCreate(Bundle intent)
	{
		super.onCreate(intent);
		
		MobileQQ application = getApplication();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("mqq.intent.action.ACCOUNT_CHANGED");
		filter.addAction("mqq.intent.action.LOGOUT");
		filter.addAction("mqq.intent.action.EXIT_" + getApplication().getPackageName());
		filter.addAction("enter_file_assit");
		filter.addAction("exit_file_assit");
		filter.addAction("com.tencent.plugin.state.change");
		application.registerReceiver(receiver, filter);
		taskQueue = new LinkedBlockingQueue<Runnable>(64);
		URLDrawable.DEBUG = false;
		//相册缩略图缓存目录
		File diskRoot = ThumbnailUtils.getDiskCacheDir(application);
		initImageCache();
		URLDrawableFactory factory = new URLDrawableFactory(application, diskRoot);
		// When all 9 (for 4 cores) threads are busy and 64 tasks wait, DiscardOldestPolicy drops
		// the longest-waiting task to admit the new one; idle threads above the core count end
		// after 4 seconds.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 4, TimeUnit.SECONDS, taskQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
		factory.mURLDrawableExecutor = executor;
		URLDrawable.init(URLDrawableDepWrapInit.a(), factory);
		// The interface arrives later through onPluginInterfaceLoaded, so getPluginInterface may
		// return null until then.
		PluginInterfaceHelper.getPluginInterface(getApplication(), this);
		handler = new VelneliaHandler();
		
	}
	
	public void initImageCache()
	{
		// Only fills the global cache when no one has created it yet; its size is a tenth of
		// MemoryManager.d(), and the same number is stored in GlobalImageCache.c.
		if (GlobalImageCache.a == null)
		{
			int maxMemory = (int) (MemoryManager.d() / 10);
			GlobalImageCache.a = new MQLruCache(maxMemory);
			GlobalImageCache.c = maxMemory;
		}
	}
	
	@Override
	public void onRunningBackground()
	{
		QLog.d("VelneliaRuntime", 1, "AlbumBackup: plugin on background.");
		// Clearing isForeground lets a later exitProcess(true, ...) go ahead once no album screen
		// is open.
		isForeground.set(false);
		updateForegroundState();
		super.onRunningBackground();
	}
	
	@Override
	public void onRunningForeground()
	{
		QLog.d("VelneliaRuntime", 1, "AlbumBackup: plugin on forground.");
		// Setting it back blocks any exitProcess(true, ...), including a delayed one that has not
		// yet woken.
		isForeground.set(true);
		updateForegroundState();
		super.onRunningForeground();
	}
	
	/**
	 * @return 插件接口，通信前注意检查是否为null
	 */
	public PluginInterface getPluginInterface()
	{
		return pluginInterface;
	}
	
	/**
	 * 退出进程
	 *
	 * @param checkForeground 为true时，若有运行中的任务或插件在前台，则不退出进程
	 * @param delayMillis 退出进程延迟的时间：毫秒
	 */
	public void exitProcess(final boolean checkForeground, final int delayMillis)
	{
		// With checkForeground, active tasks or plugin foreground cancel the exit. Both are checked
		// again after the delay.
		if (checkForeground && activeCount > 0)
		{
			return;
		}
		if (checkForeground && isForeground.get())
		{
			return;
		}
		// State 0 reaches the host right away, even when a delayed kill later aborts or is
		// interrupted.
		notifyState(0);
		QLog.e("VelneliaRuntime", 1, "exitProcess call,destroy()");
		// A delay of zero or less kills the process on the calling thread, so nothing after this
		// call runs.
		if (delayMillis <= 0)
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else
		{
			Thread thread = new Thread(new Runnable()
			{
				
				@Override
				public void run()
				{
					try
					{
						Thread.sleep(delayMillis);
						//如果线程sleep到一半，进入了有任务的状态，就不杀死进程
						if (checkForeground && activeCount > 0)
						{
							return;
						}
						
						if (checkForeground && isForeground.get())
						{
							return;
						}
						
						android.os.Process.killProcess(android.os.Process.myPid());
					}
					catch (InterruptedException e)
					{
						// An interrupt during the sleep abandons the kill.
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
	}
	
	public void notifyState(int state)
	{
		PluginInterface pi = getPluginInterface();
		// Without a loaded plugin interface the state is dropped; a failing transfer is logged and
		// swallowed, so exitProcess still goes on to kill.
		if (pi != null)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("param_state", state);
			try
			{
				pi.transfer("velnelia.notify_state", bundle);
			}
			catch (Exception e)
			{
				QLog.e("VelneliaRuntime", 1, "AlbumBackup:notifyState exception.", e);
			}
		}
	}
	
	@Override
	public void onPluginInterfaceLoaded(PluginInterface pluginInterface)
	{
		this.pluginInterface = pluginInterface;
		
	}
	
	/**
	 * Counts open album screens; it changes only under the instance lock in init and destroy, and
	 * volatile lets the delayed-kill thread read it without that lock.
	 */
	volatile int activeCount;
	
	/**
	 * 记录APP 是否在前台
	 */
	private boolean foreground;
	
	/**
	 * 记录插件是否在文件助手内部
	 */
	boolean inFileAssist;
	
	/**
	 * APP进入前台, 插件进程跟随进入前台
	 */
	final void enterAppForeground()
	{
		QLog.d("VelneliaRuntime", 1, "AlbumBackup:APP Running on foreground.");
		foreground = true;
		// Cancels a pending 10-minute kill, so returning to the foreground keeps the process.
		handler.removeMessages(1);
	}
	
	/**
	 * APP进入后台, 插件进程跟随进入后台, 10分钟后如果没有重新进入前台就会退出插件进程
	 */
	final void enterAppBackground()
	{
		QLog.d("VelneliaRuntime", 1, "AlbumBackup: APP Running on background, will kill plugin in 10 min.");
		foreground = false;
		// Removing first restarts the countdown: only one kill message is pending, and it fires
		// 600000 ms after the latest background signal.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 10 * 60 * 1000);
	}
	
	final void updateForegroundState()
	{
		// Only the plain foreground field changes; isForeground, which exitProcess checks, is left
		// as it was.
		foreground = GesturePWDUtils.isAppOnForeground(getApplication());
	}
	
	/**
	 * Reads the account from the host application's runtime, whereas getUin reads it from this
	 * plugin runtime.
	 */
	public String getAccount2()
	{
		BaseApplicationImpl application = BaseApplicationImpl.getApplication();
		AppRuntime appRuntime = application.getRuntime();
		return appRuntime.getAccount();
	}
	
	public String getUin()
	{
		return getAccount();
	}
	
	/**
	 * Paired with destroy() by each album screen: while one is open, exitProcess(true, ...) keeps
	 * the process.
	 */
	public synchronized void init()
	{
		activeCount++;
	}
	
	public synchronized void destroy()
	{
		// Stops at zero, so an unmatched destroy cannot leave the count negative and hide a later
		// init from exitProcess.
		if (activeCount > 0)
		{
			activeCount--;
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent == null)
			{
				return;
			}
			final String action = intent.getAction();
			// Computed up front and tested after the if/else chain, so an exit action still kills
			// even though it matches none of the branches.
			boolean exitAction = "mqq.intent.action.ACCOUNT_CHANGED".equals(action) || "mqq.intent.action.LOGOUT".equals(action) || ("mqq.intent.action.EXIT_" + context.getPackageName()).equals(action);
			if ("enter_file_assit".equals(action))
			{
				QLog.d("VelneliaRuntime", 1, "AlbumBackup: enter FileAssist.");
				inFileAssist = true;
				updateForegroundState();
			}
			else if ("exit_file_assit".equals(action))
			{
				QLog.d("VelneliaRuntime", 1, "AlbumBackup: exit FileAssist.");
				inFileAssist = false;
				updateForegroundState();
			}
			else if ("com.tencent.plugin.state.change".equals(action))
			{
				// A missing extra reads as 0 and is treated as background; values other than 0 and
				// 1 are ignored.
				int state = intent.getIntExtra("key_plugin_state", 0);
				if (state == 0)
				{
					enterAppBackground();
				}
				else if (state == 1)
				{
					enterAppForeground();
				}
			}
			if (exitAction)
			{
				QLog.e("VelneliaRuntime", 1, "***exitProcexx*** receive broacast action=" + action);
				// checkForeground is false here, so account change, logout or exit always kill
				// after 2 s, regardless of open screens or foreground state.
				exitProcess(false, 2000);
			}
		}
	};
	
	public synchronized ThreadPool getThreadPool()
	{
		// Built lazily under the instance lock, so every caller shares one pool created with the
		// name "WorkThread" and 8.
		if (workThreadPool == null)
		{
			workThreadPool = new ThreadPool("WorkThread", 8);
		}
		return workThreadPool;
	}
	
	public void fetchUserInfo(final UserInfoFetcher fetcher)
	{
		WeiyunLiteGlobal.getInstance().getCommandManager().fetchUserInfo(new FetchUserInfoCallback()
		{
			@Override
			public void onSuccess(UserItem data, int requestId)
			{
				// Speed-up is requested only for a non-null VIP result; the item is stored before
				// the fetcher runs, so its callback can already read getUserItem.
				if (data != null && data.velneliaVip)
				{
					WeiyunTransmissionGlobal.getInstance().getUploadManager().vipSpeedUp();
				}
				
				userItem = data;
				fetcher.onUserInfoFetched();
			}
			
			@Override
			public void onError(int errCode, String url, int requestId)
			{
				// Errors still notify the fetcher, so a caller can tell failure from success only
				// by inspecting userItem.
				fetcher.onUserInfoFetched();
			}
		});
	}
	
	public UserItem getUserItem()
	{
		return userItem;
	}
	
	public boolean isVelneliaVip()
	{
		// Reading the field once into a local keeps the null check and the flag read on the same
		// object, even if a fetch replaces it meanwhile.
		UserItem item = userItem;
		if (item == null)
		{
			return false;
		}
		
		return item.velneliaVip;
	}
	
	public boolean isVelneliaSuperVip()
	{
		UserItem item = userItem;
		if (item == null)
		{
			return false;
		}
		
		return item.velneliaSuperVip;
		
	}
	
	public void handleForeground()
	{
		enterAppForeground();
	}
	
	public void handleBackground()
	{
		enterAppBackground();
	}
	
	
	private class VelneliaHandler extends Handler
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				// Message 1 comes only from enterAppBackground; album data is released before the
				// process is asked to exit after 2 s, with no foreground check.
				CloudAlbumDataService.getInstance().release();
				exitProcess(false, 2000);
			}
		}
	}
	
	private class URLDrawableFactory extends URLDrawableParams
	{
		
		private ProtocolDownloader httpDownloader;
		private ProtocolDownloader fileDownloader;
		
		public URLDrawableFactory(MobileQQ context, File root)
		{
			super(context);
		}
		
		
		protected ApngSoLoader getApngSoLoader()
		{
			return VasApngIPCModule.a();
		}
		
		protected Drawable getDefaultLoadingDrawable()
		{
			return VelneliaRuntime.this.getApplication().getResources().getDrawable(R.drawable.image_loading_default);
		}
		
		protected Drawable getDefualtFailedDrawable()
		{
			// Loading and failed placeholders use the same drawable resource.
			return VelneliaRuntime.this.getApplication().getResources().getDrawable(R.drawable.image_loading_default);
		}
		
		protected String doGetLocalFilePath(String url)
		{
			return null;
		}
		
		protected ProtocolDownloader doGetDownloader(String protocol, Object param)
		{
			// Matching is case-sensitive for http and https but not for file, so "HTTP" gets no
			// downloader; each downloader is created once and reused for later requests.
			if (!"http".equals(protocol) && !"https".equals(protocol))
			{
				if ("file".equalsIgnoreCase(protocol))
				{
					if (fileDownloader == null)
					{
						fileDownloader = new LocalFileDownloader();
					}
					
					return fileDownloader;
				}
				
				return null;
			}
			else
			{
				if (httpDownloader == null)
				{
					httpDownloader = new ThumbnailDownloader(VelneliaRuntime.this.getApplication(), false);
				}
				
				return httpDownloader;
			}
		}
		
	}
	
	/**
	 * Performs the same sleep-then-check kill as the thread started in exitProcess, reading the
	 * runtime's activeCount and isForeground after the delay.
	 */
	static class DelayedKill
		implements Runnable
	{
		final VelneliaRuntime runtime;
		final int delayMillis;
		final boolean checkForeground;

		DelayedKill(VelneliaRuntime runtime, int delayMillis, boolean checkForeground)
		{
			this.runtime = runtime;
			this.delayMillis = delayMillis;
			this.checkForeground = checkForeground;
		}

		public void run()
		{
			try
			{
				Thread.sleep(this.delayMillis);
				if ((this.checkForeground) && (this.runtime.activeCount > 0))
					return;
				if ((this.checkForeground) && (this.runtime.isForeground.get()))
					return;
				Process.killProcess(Process.myPid());
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
