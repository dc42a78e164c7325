// Stand-in for the host app store's description of one app download (field names as the plug-in uses them).
package com.tencent.open.downloadnew;

public class DownloadInfo
{
	/** download url */
	public String d;
	/** package name */
	public String e;
	/** app name */
	public String f;
	/** download key */
	public String g;
	/** source tag */
	public String r;
	/** progress in percent */
	public int u;
	/** total length in bytes */
	public long F;
	public boolean x;
	public boolean H;
	public boolean W;
	/** local file, once finished */
	public String filePath;
	
	/**
	 * Resets the progress before a (new) start.
	 */
	public void b()
	{
		u = 0;
		F = 0;
		filePath = null;
	}
}
