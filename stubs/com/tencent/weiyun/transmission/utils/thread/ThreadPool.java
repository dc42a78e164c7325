// Stand-in for the cloud drive SDK's worker pool.
package com.tencent.weiyun.transmission.utils.thread;

import com.tencent.weiyun.CloudSpace;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPool
{
	private final ExecutorService executor;
	
	public interface Job<T>
	{
		T run(JobContext jobContext);
	}
	
	/**
	 * What a job gets about the pool it runs on; the plug-in's jobs ask nothing of it.
	 */
	public interface JobContext
	{
	}
	
	public ThreadPool(String name, int size)
	{
		executor = Executors.newFixedThreadPool(size, CloudSpace.threads(name));
	}
	
	public <T> Future<T> submit(final Job<T> job)
	{
		return executor.submit(new Callable<T>()
		{
			@Override
			public T call()
			{
				return job.run(new JobContext()
				{
				});
			}
		});
	}
}
