// Stand-in for the cloud drive SDK's transfer engine: one file copied in chunks on a worker thread.
package com.tencent.weiyun.transmission;

import com.tencent.weiyun.CloudSpace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A job copies its source into a hidden ".NAME.part" file beside its target and renames it when
 * complete. Suspending keeps the part file, so that a restart resumes from it; removing deletes it.
 * Progress is reported at most every 200 ms while the copy runs; every change of phase is reported
 * as a state change. A job not allowed on mobile data fails with code 1810004 when it starts or
 * runs off Wi-Fi; a running job fails with 1810003 when the network goes, while a queued job waits
 * until there is a network again. Upload and download ids come from one sequence, so they never
 * collide.
 */
public abstract class CopyJob
{
	public static final int WAITING = 0;
	public static final int PREPARING = 1;
	public static final int RUNNING = 2;
	public static final int SUSPENDED = 3;
	public static final int SUCCEEDED = 4;
	public static final int FAILED = 5;
	
	private static final AtomicLong ids = new AtomicLong();
	
	public final long id = ids.incrementAndGet();
	public final String tag = CloudSpace.transferTag();
	/**
	 * The cloud folder the job belongs to: another folder is another cloud, with its own lists.
	 */
	public final String space = CloudSpace.dir().getAbsolutePath();
	public final long insertTime = System.currentTimeMillis();
	public volatile int phase = WAITING;
	public volatile long curSize;
	public volatile long totalSize;
	public volatile long speed;
	public volatile long duration;
	public volatile int errorCode;
	public volatile String errorMsg;
	public volatile File target;
	private volatile boolean removed;
	private volatile boolean resume = true;
	private volatile boolean allowMobile;
	/**
	 * Every start, suspend, failure and remove makes the runs queued or running before it stale.
	 */
	private int generation;
	private final Object runLock = new Object();
	
	/**
	 * Checks before the copy, on the worker. Returns the file to copy, or null after it has ended
	 * the job itself through fail or succeed.
	 */
	protected abstract File prepare(int run) throws IOException;
	
	/**
	 * Chooses the file that the copy becomes; called once, the choice holds across restarts.
	 */
	protected abstract File chooseTarget(File source);
	
	/**
	 * Turns the complete part file into the target and records the result.
	 */
	protected abstract void complete(File part, File source) throws IOException;
	
	/**
	 * Bytes per second the copy may take now; 0 = no limit.
	 */
	protected abstract long speedLimit();
	
	protected abstract void report(boolean stateChanged);
	
	/**
	 * Queues the job; with resume false it starts over instead of continuing its part file.
	 */
	public void start(Executor executor, boolean resume, boolean allowMobile)
	{
		final int run;
		synchronized (this)
		{
			if (removed || phase == PREPARING || phase == RUNNING || phase == SUCCEEDED)
			{
				return;
			}
			run = ++generation;
			this.resume = resume;
			this.allowMobile = allowMobile;
			errorCode = 0;
			errorMsg = null;
			speed = 0;
			phase = WAITING;
			report(true);
		}
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				execute(run);
			}
		});
	}
	
	public synchronized boolean suspend()
	{
		if (removed || (phase != WAITING && phase != PREPARING && phase != RUNNING))
		{
			return false;
		}
		generation++;
		speed = 0;
		phase = SUSPENDED;
		report(true);
		return true;
	}
	
	public void remove()
	{
		boolean idle;
		synchronized (this)
		{
			removed = true;
			generation++;
			idle = phase != PREPARING && phase != RUNNING;
		}
		if (idle)
		{
			deletePart();
		}
	}
	
	/**
	 * Whether the job is in the transfer list of tag on the current cloud folder.
	 */
	public boolean belongsTo(String tag)
	{
		return this.tag.equals(tag) && space.equals(CloudSpace.dir().getAbsolutePath());
	}
	
	public boolean allowsMobile()
	{
		return allowMobile;
	}
	
	public boolean isRemoved()
	{
		return removed;
	}
	
	protected synchronized boolean isCurrent(int run)
	{
		return run == generation && !removed;
	}
	
	protected synchronized boolean moveTo(int run, int newPhase)
	{
		if (!isCurrent(run))
		{
			return false;
		}
		phase = newPhase;
		report(true);
		return true;
	}
	
	/**
	 * Ends the run: nothing it does afterwards counts.
	 */
	protected synchronized boolean fail(int run, int code, String message)
	{
		if (!isCurrent(run))
		{
			return false;
		}
		errorCode = code;
		errorMsg = message;
		speed = 0;
		phase = FAILED;
		generation++;
		report(true);
		return true;
	}
	
	protected boolean succeed(int run)
	{
		return moveTo(run, SUCCEEDED);
	}
	
	private void execute(int run)
	{
		synchronized (runLock)
		{
			long started = System.currentTimeMillis();
			try
			{
				if (!isCurrent(run))
				{
					return;
				}
				while (CloudSpace.transferNetworkError(true) != 0 && isCurrent(run))
				{
					sleep(100);
				}
				if (networkFailed(run) || !moveTo(run, PREPARING))
				{
					return;
				}
				File source = prepare(run);
				if (source == null)
				{
					return;
				}
				if (target == null)
				{
					target = chooseTarget(source);
				}
				File part = partOf(target);
				if (copy(run, source, part))
				{
					synchronized (this)
					{
						if (isCurrent(run))
						{
							complete(part, source);
							succeed(run);
						}
					}
				}
			}
			catch (IOException e)
			{
				fail(run, CloudSpace.ERR_IO, String.valueOf(e.getMessage()));
			}
			finally
			{
				duration += System.currentTimeMillis() - started;
				if (removed)
				{
					deletePart();
				}
			}
		}
	}
	
	/**
	 * True when the part file holds the whole source; false when the run went stale first.
	 */
	private boolean copy(int run, File source, File part) throws IOException
	{
		long length = source.length();
		long done = resume && part.exists() ? Math.min(part.length(), length) : 0;
		totalSize = length;
		curSize = done;
		if (!moveTo(run, RUNNING))
		{
			return false;
		}
		part.getParentFile().mkdirs();
		try (InputStream in = new FileInputStream(source); RandomAccessFile out = new RandomAccessFile(part, "rw"))
		{
			out.setLength(done);
			out.seek(done);
			long skipped = 0;
			while (skipped < done)
			{
				skipped += in.skip(done - skipped);
			}
			byte[] buffer = new byte[64 * 1024];
			long startTime = System.currentTimeMillis();
			long startDone = done;
			long lastTime = startTime;
			long lastDone = done;
			int n;
			while (isCurrent(run) && !networkFailed(run) && (n = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, n);
				done += n;
				curSize = done;
				long limit = speedLimit();
				if (limit > 0)
				{
					long due = startTime + (done - startDone) * 1000 / limit;
					while (isCurrent(run) && System.currentTimeMillis() < due)
					{
						sleep(Math.min(50, due - System.currentTimeMillis()));
					}
				}
				long now = System.currentTimeMillis();
				if (now - lastTime >= 200)
				{
					speed = (done - lastDone) * 1000 / (now - lastTime);
					lastTime = now;
					lastDone = done;
					synchronized (this)
					{
						if (isCurrent(run))
						{
							report(false);
						}
					}
				}
			}
			if (!isCurrent(run))
			{
				return false;
			}
			long elapsed = Math.max(1, System.currentTimeMillis() - startTime);
			speed = (done - startDone) * 1000 / elapsed;
		}
		if (done != length)
		{
			fail(run, CloudSpace.ERR_IO, source.getName() + " changed while it was copied");
			return false;
		}
		return true;
	}
	
	private boolean networkFailed(int run)
	{
		int code = CloudSpace.transferNetworkError(allowMobile);
		if (code == 0)
		{
			return false;
		}
		fail(run, code, code == CloudSpace.ERR_WIFI_REQUIRED ? "waiting for Wi-Fi" : "network unavailable");
		return true;
	}
	
	private static void sleep(long millis)
	{
		try
		{
			Thread.sleep(Math.max(1, millis));
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
	
	private void deletePart()
	{
		File file = target;
		if (file != null)
		{
			partOf(file).delete();
		}
	}
	
	protected static File partOf(File target)
	{
		return new File(target.getParentFile(), "." + target.getName() + ".part");
	}
}
