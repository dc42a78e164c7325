// Stand-in for the cloud drive SDK's transfer entry point: gives the upload manager.
package com.tencent.weiyun.transmission;

import com.tencent.weiyun.transmission.upload.UploadManager;

public class WeiyunTransmissionGlobal
{
	private static final WeiyunTransmissionGlobal instance = new WeiyunTransmissionGlobal();
	
	public static WeiyunTransmissionGlobal getInstance()
	{
		return instance;
	}
	
	public UploadManager getUploadManager()
	{
		return UploadManager.getInstance();
	}
}
