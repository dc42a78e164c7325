// Stand-in for the host's memory monitor: the heap limit of this process in bytes.
package com.tencent.qqperf.monitor.memory;

public class MemoryManager
{
	public static long d()
	{
		return Runtime.getRuntime().maxMemory();
	}
}
