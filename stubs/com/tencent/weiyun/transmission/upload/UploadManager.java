// Stand-in for the cloud drive SDK's upload manager: upload jobs that copy phone files into the cloud folder.
package com.tencent.weiyun.transmission.upload;

import com.tencent.weiyun.CloudServer;
import com.tencent.weiyun.CloudSpace;
import com.tencent.weiyun.WeiyunLiteGlobal;
import com.tencent.weiyun.data.UserItem;
import com.tencent.weiyun.transmission.CopyJob;
import com.tencent.weiyun.transmission.CopyJobs;
import com.tencent.weiyun.transmission.upload.transferlist.UploadBean;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Queued jobs run one at a time. A job first hashes its file. Content the cloud holds already ends
 * the job without sending data ("empty" server name): the cloud copies it into the album under the
 * file's name, unless it is there already. Otherwise the job fails with the space-over code when
 * the cloud space cannot take the file, or with the flow-over code when a user who is not VIP has
 * used up the setting flow.limit; else the file is copied into the cloud folder's "CloudAlbum"
 * subfolder, as "name(n).ext" when the name is taken. The setting speed.limit caps the speed of a
 * user who is not VIP; trialSpeedUp and vipSpeedUp lift it. Status goes to the job's listener and
 * to the global observers, on the main thread. Jobs live as long as the process and are the
 * upload transfer list; each cloud folder has its own.
 */
public class UploadManager extends CopyJobs<UploadManager.UploadJob>
{
	private static final UploadManager instance = new UploadManager();
	
	private final List<IUploadStatusListener> observers = new CopyOnWriteArrayList<IUploadStatusListener>();
	/**
	 * Bytes uploaded by users who are not VIP, by cloud folder.
	 */
	private final Map<String, AtomicLong> flowUsed = new ConcurrentHashMap<String, AtomicLong>();
	private volatile long trialUntil;
	private volatile String trialSpace;
	private volatile boolean vipSpeed;
	
	public interface IUploadStatusListener
	{
		void onUploadJobAdded(String uin, long jobId);
		
		/**
		 * stateChanged is true when the job entered the state in info, false for progress within it.
		 */
		void onUploadStatusChanged(String uin, long jobId, UploadJobContext.StatusInfo info, boolean stateChanged);
	}
	
	public static UploadManager getInstance()
	{
		return instance;
	}
	
	private UploadManager()
	{
		super("cloud-upload");
	}
	
	public void addGlobalObserver(IUploadStatusListener listener)
	{
		if (listener != null && !observers.contains(listener))
		{
			observers.add(listener);
		}
	}
	
	public void removeGlobalObserver(IUploadStatusListener listener)
	{
		observers.remove(listener);
	}
	
	/**
	 * autoStart false adds the job suspended. Without allowMobile the job runs on Wi-Fi only.
	 */
	public void upload(UploadFile file, boolean autoStart, boolean allowMobile, final IUploadStatusListener listener)
	{
		final UploadJob job = new UploadJob(file, listener);
		jobs.put(job.id, job);
		CloudSpace.post(new Runnable()
		{
			@Override
			public void run()
			{
				for (IUploadStatusListener observer : listeners(job))
				{
					observer.onUploadJobAdded(CloudSpace.uin(), job.id);
				}
			}
		});
		if (autoStart)
		{
			job.start(queue, true, allowMobile);
		}
		else
		{
			job.phase = CopyJob.SUSPENDED;
			job.report(true);
		}
	}
	
	/**
	 * Restarts the suspended and the failed jobs; without allowMobile they run on Wi-Fi only.
	 */
	public void restartAll(boolean allowMobile)
	{
		restartStopped(allowMobile);
	}
	
	public UploadJobCounter getJobsCounter()
	{
		UploadJobCounter counter = new UploadJobCounter();
		for (UploadJob job : currentJobs())
		{
			switch (job.phase)
			{
				case CopyJob.WAITING:
					counter.wait++;
					break;
				case CopyJob.PREPARING:
					counter.compressing++;
					break;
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
	 * Lifts the speed limit on the current cloud folder for the given number of seconds.
	 */
	public void trialSpeedUp(int seconds)
	{
		trialSpace = CloudSpace.dir().getAbsolutePath();
		trialUntil = System.currentTimeMillis() + seconds * 1000L;
	}
	
	/**
	 * Lifts the speed limit for a VIP: membership is read from the account's item, which is built
	 * "not VIP", whenever the limit applies.
	 */
	public void vipSpeedUp()
	{
		vipSpeed = true;
	}
	
	/**
	 * The replacement is plain Java, so there is no native library to load.
	 */
	public void loadLibFromPath(String path)
	{
	}
	
	public List<UploadBean> getRecords(String tag)
	{
		List<UploadBean> beans = new ArrayList<UploadBean>();
		for (UploadJob job : jobsOf(tag))
		{
			beans.add(job.toBean());
		}
		return beans;
	}
	
	private List<IUploadStatusListener> listeners(UploadJob job)
	{
		List<IUploadStatusListener> list = new ArrayList<IUploadStatusListener>(observers);
		if (job.listener != null && !list.contains(job.listener))
		{
			list.add(job.listener);
		}
		return list;
	}
	
	private static boolean isVip()
	{
		UserItem user = WeiyunLiteGlobal.getInstance().getCommandManager().currentUser();
		return user != null && user.velneliaVip;
	}
	
	private boolean isSpedUp()
	{
		return (vipSpeed && isVip()) || (System.currentTimeMillis() < trialUntil && CloudSpace.dir().getAbsolutePath().equals(trialSpace));
	}
	
	private AtomicLong flowUsed()
	{
		String space = CloudSpace.dir().getAbsolutePath();
		flowUsed.putIfAbsent(space, new AtomicLong());
		return flowUsed.get(space);
	}
	
	class UploadJob extends CopyJob
	{
		final UploadFile file;
		final IUploadStatusListener listener;
		final UploadJobContext context = new UploadJobContext();
		volatile String fileId = "";
		volatile String sha = "";
		volatile String thumbUri = "";
		volatile long localModified;
		
		UploadJob(UploadFile file, IUploadStatusListener listener)
		{
			this.file = file;
			this.listener = listener;
			totalSize = new File(file.localPath).length();
		}
		
		@Override
		protected File prepare(int run) throws IOException
		{
			File source = new File(file.localPath);
			if (!source.isFile())
			{
				fail(run, CloudSpace.ERR_FILE_NOT_FOUND, source.getName() + " is not on the phone");
				return null;
			}
			totalSize = source.length();
			localModified = source.lastModified();
			sha = CloudSpace.sha1(source);
			if (sha.isEmpty())
			{
				fail(run, CloudSpace.ERR_IO, source.getName() + " cannot be read");
				return null;
			}
			File existing = CloudSpace.fileBySha(sha);
			File same = new File(CloudSpace.albumDir(), source.getName());
			if (existing != null && same.isFile() && sha.equals(CloudSpace.sha1(same)))
			{
				endWithoutData(run, same);
				return null;
			}
			if (CloudSpace.usedSpace() + totalSize > CloudSpace.totalSpace())
			{
				fail(run, CloudSpace.ERR_SPACE_OVER, "the cloud space is full");
				return null;
			}
			if (existing != null)
			{
				File copy = CloudSpace.freeName(CloudSpace.albumDir(), source.getName());
				Files.copy(existing.toPath(), copy.toPath());
				copy.setLastModified(source.lastModified());
				endWithoutData(run, copy);
				return null;
			}
			long flowLimit = CloudSpace.longSetting("flow.limit", 0);
			if (flowLimit > 0 && !isVip() && flowUsed().get() + totalSize > flowLimit)
			{
				fail(run, CloudSpace.ERR_FLOW_OVER, "the upload flow is used up");
				return null;
			}
			context.uploadRequest().setServerName("local");
			return source;
		}
		
		@Override
		protected File chooseTarget(File source)
		{
			return CloudSpace.freeName(CloudSpace.albumDir(), source.getName());
		}
		
		@Override
		protected void complete(File part, File source) throws IOException
		{
			if (target.exists())
			{
				target = CloudSpace.freeName(target.getParentFile(), target.getName());
			}
			if (!part.renameTo(target))
			{
				throw new IOException("cannot store " + target.getName());
			}
			target.setLastModified(source.lastModified());
			if (!isVip())
			{
				flowUsed().addAndGet(target.length());
			}
			recordCloudFile(target);
		}
		
		/**
		 * The cloud held the content already: the job ends without sending data.
		 */
		private void endWithoutData(int run, File cloudFile)
		{
			context.uploadRequest().setServerName("empty");
			recordCloudFile(cloudFile);
			curSize = totalSize;
			succeed(run);
		}
		
		private void recordCloudFile(File cloudFile)
		{
			fileId = CloudSpace.idOf(cloudFile);
			if (CloudSpace.libraryOf(cloudFile.getName()) == CloudSpace.LIB_PICTURE)
			{
				thumbUri = CloudServer.baseUrl() + "/thumb/" + fileId + "?v=" + cloudFile.lastModified();
			}
		}
		
		@Override
		protected long speedLimit()
		{
			return isSpedUp() ? 0 : CloudSpace.longSetting("speed.limit", 0);
		}
		
		@Override
		protected void report(final boolean stateChanged)
		{
			final UploadJobContext.StatusInfo info = new UploadJobContext.StatusInfo();
			info.filePath = file.localPath;
			info.state = phase + 1;
			info.currSize = curSize;
			info.totalSize = totalSize;
			info.speed = speed;
			long limit = CloudSpace.longSetting("speed.limit", 0);
			info.exSpeed = limit > 0 && isSpedUp() ? Math.max(0, speed - limit) : 0;
			info.errorCode = errorCode;
			info.errorMsg = errorMsg;
			info.jobContext = context;
			CloudSpace.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (isRemoved())
					{
						return;
					}
					for (IUploadStatusListener observer : listeners(UploadJob.this))
					{
						observer.onUploadStatusChanged(CloudSpace.uin(), id, info, stateChanged);
					}
				}
			});
		}
		
		UploadBean toBean()
		{
			UploadBean bean = new UploadBean();
			bean.id = id;
			bean.fileId = fileId;
			bean.pDirKey = CloudSpace.idOf(CloudSpace.albumDir());
			File local = new File(file.localPath);
			bean.fileName = local.getName();
			bean.localPath = file.localPath;
			bean.insertTime = insertTime;
			bean.localModified = localModified != 0 ? localModified : local.lastModified();
			bean.thumbUri = thumbUri;
			bean.curSize = curSize;
			bean.fileSize = totalSize;
			bean.state = phase + 1;
			bean.sha = sha;
			bean.duration = duration;
			bean.errorCode = errorCode;
			bean.errorMsg = errorMsg;
			bean.cloudDirName = "/" + CloudSpace.ALBUM_DIR;
			return bean;
		}
	}
}
