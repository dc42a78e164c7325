// Stand-in for the cloud drive SDK's upload counts by state.
package com.tencent.weiyun.transmission.upload;

public class UploadJobCounter
{
	public int wait;
	public int compressing;
	public int running;
	public int suspend;
	public int failed;
}
