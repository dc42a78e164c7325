// Stand-in for the cloud drive SDK's job list that the uploader and the downloader stand-ins share.
package com.tencent.weiyun.transmission;

import com.tencent.weiyun.CloudSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Jobs by id. Queued jobs run one at a time on queue; a job started at once runs on direct. Jobs
 * live as long as the process; each cloud folder and account sees its own (currentJobs).
 */
public abstract class CopyJobs<J extends CopyJob>
{
	protected final Map<Long, J> jobs = new ConcurrentSkipListMap<Long, J>();
	protected final ExecutorService queue;
	protected final ExecutorService direct;
	
	protected CopyJobs(String threadName)
	{
		queue = Executors.newSingleThreadExecutor(CloudSpace.threads(threadName));
		direct = Executors.newCachedThreadPool(CloudSpace.threads(threadName + "-now"));
	}
	
	public void suspendJob(long jobId)
	{
		J job = jobs.get(jobId);
		if (job != null)
		{
			job.suspend();
		}
	}
	
	/**
	 * resume continues from the bytes already copied; startNow runs the job beside the queue;
	 * without allowMobile the job runs on Wi-Fi only.
	 */
	public void restartJob(long jobId, boolean resume, boolean startNow, boolean allowMobile)
	{
		J job = jobs.get(jobId);
		if (job != null)
		{
			job.start(startNow ? direct : queue, resume, allowMobile);
		}
	}
	
	public void removeJob(long jobId)
	{
		J job = jobs.remove(jobId);
		if (job != null)
		{
			job.remove();
		}
	}
	
	/**
	 * Restarts the suspended and the failed jobs; allowMobile null keeps what each job was allowed.
	 */
	protected void restartStopped(Boolean allowMobile)
	{
		for (J job : currentJobs())
		{
			if (job.phase == CopyJob.FAILED || job.phase == CopyJob.SUSPENDED)
			{
				job.start(queue, true, allowMobile != null ? allowMobile : job.allowsMobile());
			}
		}
	}
	
	public void suspendAll()
	{
		for (J job : currentJobs())
		{
			job.suspend();
		}
	}
	
	public void removeAllFailed()
	{
		for (J job : currentJobs())
		{
			if (job.phase == CopyJob.FAILED)
			{
				removeJob(job.id);
			}
		}
	}
	
	/**
	 * True while a job waits or runs, so that there is something to suspend.
	 */
	public boolean canSuspendAll()
	{
		for (J job : currentJobs())
		{
			if (job.phase == CopyJob.WAITING || job.phase == CopyJob.PREPARING || job.phase == CopyJob.RUNNING)
			{
				return true;
			}
		}
		return false;
	}
	
	public void deleteSucceeded(String tag)
	{
		for (J job : jobsOf(tag))
		{
			if (job.phase == CopyJob.SUCCEEDED)
			{
				jobs.remove(job.id);
			}
		}
	}
	
	/**
	 * The jobs of the current cloud folder and account.
	 */
	protected List<J> currentJobs()
	{
		return jobsOf(CloudSpace.transferTag());
	}
	
	/**
	 * The jobs of the current cloud folder under this transfer-list tag.
	 */
	protected List<J> jobsOf(String tag)
	{
		List<J> list = new ArrayList<J>();
		for (J job : jobs.values())
		{
			if (job.belongsTo(tag))
			{
				list.add(job);
			}
		}
		return list;
	}
}
