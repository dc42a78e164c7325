// Stand-in for the cloud drive SDK's downloader: jobs that copy cloud files to the phone, and plain URL downloads.
package com.tencent.mobileqq.weiyun.sdk.download;

import com.tencent.mobileqq.weiyun.api.download.IDownloadListener;
import com.tencent.mobileqq.weiyun.api.download.IDownloadStatusListener;
import com.tencent.mobileqq.weiyun.model.DownloadFile;
import com.tencent.mobileqq.weiyun.model.WeiyunDownloadStatusInfo;
import com.tencent.mobileqq.weiyun.sdk.download.transferlist.DownloadBean;
import com.tencent.weiyun.CloudSpace;
import com.tencent.weiyun.transmission.CopyJob;
import com.tencent.weiyun.transmission.CopyJobs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Queued jobs run one at a time. A job copies the cloud file
 * into the given folder under a free name ("name(n).ext" when the name is taken). Status goes to
 * the job's listener and to the status listeners, on the main thread. Jobs live as long as the
 * process and are the download transfer list.
 */
public class WyDownloader extends CopyJobs<WyDownloader.DownloadJob>
{
	private static final WyDownloader instance = new WyDownloader();
	
	private final List<IDownloadStatusListener> listeners = new CopyOnWriteArrayList<IDownloadStatusListener>();
	
	public static WyDownloader getInstance()
	{
		return instance;
	}
	
	private WyDownloader()
	{
		super("cloud-download");
	}
	
	/**
	 * The same instance as getInstance().
	 */
	public static WyDownloader a()
	{
		return instance;
	}
	
	public void addStatusListener(IDownloadStatusListener listener)
	{
		if (listener != null && !listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}
	
	public void removeStatusListener(IDownloadStatusListener listener)
	{
		listeners.remove(listener);
	}
	
	/**
	 * A download that may use mobile data.
	 */
	public void download(DownloadFile file, String dir, IDownloadStatusListener listener)
	{
		enqueueDownload(file, dir, true, listener);
	}
	
	/**
	 * Without allowMobile the job runs on Wi-Fi only.
	 */
	public void enqueueDownload(DownloadFile file, String dir, boolean allowMobile, IDownloadStatusListener listener)
	{
		final DownloadJob job = new DownloadJob(file, dir, listener);
		jobs.put(job.id, job);
		CloudSpace.post(new Runnable()
		{
			@Override
			public void run()
			{
				for (IDownloadStatusListener l : listeners(job))
				{
					l.onDownloadJobAdded(CloudSpace.uin());
				}
			}
		});
		job.start(queue, true, allowMobile);
	}
	
	/**
	 * Restarts the suspended and the failed jobs, each as it was allowed on mobile data before.
	 */
	public void restartAll()
	{
		restartStopped(null);
	}
	
	public DownloadJobCounter getJobsCounter()
	{
		DownloadJobCounter counter = new DownloadJobCounter();
		for (DownloadJob job : currentJobs())
		{
			switch (job.phase)
			{
				case CopyJob.WAITING:
					counter.wait++;
					break;
				case CopyJob.PREPARING:
				case CopyJob.RUNNING:
					counter.running++;
					break;
				case CopyJob.SUSPENDED:
					counter.suspend++;
					break;
				case CopyJob.FAILED:
					counter.failed++;
					break;
				default:
					break;
			}
		}
		return counter;
	}
	
	/**
	 * Fetches url over HTTP into localPath on a worker thread; a file already there is the result
	 * at once. key names the download for the caller and is not read. The listener hears on the
	 * main thread.
	 */
	public void a(final String url, final String localPath, String key, final IDownloadListener listener)
	{
		CloudSpace.worker().execute(new Runnable()
		{
			@Override
			public void run()
			{
				File file = new File(localPath);
				if (file.isFile() && file.length() > 0)
				{
					finish(listener, url, localPath, true, null, 0);
					return;
				}
				File part = new File(file.getParentFile(), "." + file.getName() + ".part");
				HttpURLConnection connection = null;
				try
				{
					file.getParentFile().mkdirs();
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					int code = connection.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK)
					{
						finish(listener, url, null, false, "HTTP " + code, code);
						return;
					}
					final long total = connection.getContentLengthLong();
					long done = 0;
					try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part))
					{
						byte[] buffer = new byte[16 * 1024];
						int n;
						while ((n = in.read(buffer)) > 0)
						{
							out.write(buffer, 0, n);
							done += n;
							final long sofar = done;
							CloudSpace.post(new Runnable()
							{
								@Override
								public void run()
								{
									listener.onDownloadProgress(url, sofar, total);
								}
							});
						}
					}
					if (!part.renameTo(file))
					{
						throw new IOException("cannot store " + file.getName());
					}
					finish(listener, url, localPath, true, null, 0);
				}
				catch (IOException e)
				{
					part.delete();
					finish(listener, url, null, false, String.valueOf(e.getMessage()), CloudSpace.ERR_IO);
				}
				finally
				{
					if (connection != null)
					{
						connection.disconnect();
					}
				}
			}
		});
	}
	
	private static void finish(final IDownloadListener listener, final String url, final String localPath, final boolean ok, final String message, final int code)
	{
		CloudSpace.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onDownloadFinish(url, localPath, ok, message, code);
			}
		});
	}
	
	public List<DownloadBean> getRecords(String tag)
	{
		List<DownloadBean> beans = new ArrayList<DownloadBean>();
		for (DownloadJob job : jobsOf(tag))
		{
			beans.add(job.toBean());
		}
		return beans;
	}
	
	private List<IDownloadStatusListener> listeners(DownloadJob job)
	{
		List<IDownloadStatusListener> list = new ArrayList<IDownloadStatusListener>(listeners);
		if (job.listener != null && !list.contains(job.listener))
		{
			list.add(job.listener);
		}
		return list;
	}
	
	private static final int[] STATES = {1, 2, 2, 3, 4, 5};
	
	class DownloadJob extends CopyJob
	{
		final DownloadFile file;
		final String dir;
		final IDownloadStatusListener listener;
		volatile String cloudDirName = "";
		
		DownloadJob(DownloadFile file, String dir, IDownloadStatusListener listener)
		{
			this.file = file;
			this.dir = dir;
			this.listener = listener;
			totalSize = file.fileSize;
			target = CloudSpace.freeName(new File(dir), file.fileName);
		}
		
		@Override
		protected File prepare(int run)
		{
			File source = CloudSpace.fileById(file.fileId);
			if (source == null)
			{
				fail(run, CloudSpace.ERR_FILE_NOT_FOUND, file.fileName + " is no longer in the cloud");
				return null;
			}
			String parent = CloudSpace.relativePath(source.getParentFile());
			cloudDirName = "/" + parent;
			return source;
		}
		
		/**
		 * Not called: the target is chosen when the job is made, so that every report names it.
		 */
		@Override
		protected File chooseTarget(File source)
		{
			return target;
		}
		
		@Override
		protected void complete(File part, File source) throws IOException
		{
			target.getParentFile().mkdirs();
			if (target.exists())
			{
				target = CloudSpace.freeName(target.getParentFile(), target.getName());
			}
			if (!part.renameTo(target))
			{
				throw new IOException("cannot store " + target.getName());
			}
		}
		
		@Override
		protected long speedLimit()
		{
			return 0;
		}
		
		@Override
		protected void report(final boolean stateChanged)
		{
			final WeiyunDownloadStatusInfo info = new WeiyunDownloadStatusInfo();
			info.filePath = target.getAbsolutePath();
			info.state = STATES[phase];
			info.currSize = curSize;
			info.totalSize = totalSize;
			info.errorCode = errorCode;
			info.errorMsg = errorMsg;
			CloudSpace.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (isRemoved())
					{
						return;
					}
					for (IDownloadStatusListener l : listeners(DownloadJob.this))
					{
						l.onDownloadStatusChanged(CloudSpace.uin(), id, info, stateChanged);
					}
				}
			});
		}
		
		DownloadBean toBean()
		{
			DownloadBean bean = new DownloadBean();
			bean.id = id;
			bean.fileId = file.fileId;
			bean.pDirKey = file.pDirKey;
			bean.fileName = file.fileName;
			bean.localPath = target.getAbsolutePath();
			bean.insertTime = insertTime;
			bean.thumbUri = file.thumbUrl;
			bean.curSize = curSize;
			bean.fileSize = totalSize;
			bean.state = STATES[phase];
			bean.sha = file.sha;
			bean.errorCode = errorCode;
			bean.errorMsg = errorMsg;
			bean.cloudDirName = cloudDirName;
			return bean;
		}
	}
}
