// Stand-in for the cloud drive SDK's upload job context: the job's request and its status reports.
package com.tencent.weiyun.transmission.upload;

public class UploadJobContext
{
	private final UploadRequest request = new UploadRequest();
	
	public UploadRequest uploadRequest()
	{
		return request;
	}
	
	public static class UploadRequest
	{
		private volatile String serverName = "";
		
		/**
		 * "empty" when the cloud already held the content and no data was sent; "local" when the
		 * file was copied into the cloud folder.
		 */
		public String serverName()
		{
			return serverName;
		}
		
		void setServerName(String serverName)
		{
			this.serverName = serverName;
		}
	}
	
	/**
	 * state: 1 waiting, 2 preparing, 3 running, 4 suspended, 5 succeeded, 6 failed. Speeds are bytes
	 * per second; exSpeed is the part of speed that a speed-up adds over the usual limit.
	 */
	public static class StatusInfo
	{
		public String filePath;
		public int state;
		public long currSize;
		public long totalSize;
		public long speed;
		public long exSpeed;
		public int errorCode;
		public String errorMsg;
		public UploadJobContext jobContext;
	}
}
