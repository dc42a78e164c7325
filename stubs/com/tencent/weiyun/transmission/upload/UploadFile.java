// Stand-in for the cloud drive SDK's upload request: a phone file, in a batch.
package com.tencent.weiyun.transmission.upload;

public class UploadFile
{
	public final String localPath;
	public final UploadBatch batch;
	public final int index;
	
	public UploadFile(String localPath, UploadBatch batch, int index)
	{
		this.localPath = localPath;
		this.batch = batch;
		this.index = index;
	}
	
	public static UploadBatch createUploadBatch(int count, String name)
	{
		return new UploadBatch(count, name);
	}
	
	public static class UploadBatch
	{
		public final int count;
		public final String name;
		
		UploadBatch(int count, String name)
		{
			this.count = count;
			this.name = name;
		}
	}
}
