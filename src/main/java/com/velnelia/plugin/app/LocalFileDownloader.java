package com.velnelia.plugin.app;

import com.tencent.image.DownloadParams;
import com.tencent.image.ProtocolDownloader;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * URLDrawable downloader for file: URLs: the image is the local file itself.
 */
public class LocalFileDownloader implements ProtocolDownloader
{
	@Override
	public File loadImageFile(DownloadParams params) throws Exception
	{
		File file;
		try
		{
			file = new File(params.url.toURI());
		}
		catch (Exception e)
		{
			// A path that is not a valid URI (e.g. an unescaped space) is taken as written.
			file = new File(params.url.getPath());
		}
		if (!file.isFile())
		{
			throw new FileNotFoundException(file.getPath());
		}
		return file;
	}
}
