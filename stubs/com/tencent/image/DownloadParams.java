// Stand-in for the host image library's description of one image load.
package com.tencent.image;

import java.net.URL;

public class DownloadParams
{
	public URL url;
	public String urlStr;
	public int reqWidth;
	public int reqHeight;
	public Object tag;
}
