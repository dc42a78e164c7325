// Stand-in for the cloud drive SDK's download counts by state.
package com.tencent.mobileqq.weiyun.sdk.download;

public class DownloadJobCounter
{
	public int wait;
	public int running;
	public int suspend;
	public int failed;
}
