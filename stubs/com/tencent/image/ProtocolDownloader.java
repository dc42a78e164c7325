// Stand-in for the host image library's per-protocol downloader.
package com.tencent.image;

import java.io.File;

public interface ProtocolDownloader
{
	/**
	 * Makes the image of params.url available as a local file, fetching it where needed.
	 *
	 * @return the file; an exception or null means the load failed
	 */
	File loadImageFile(DownloadParams params) throws Exception;
}
