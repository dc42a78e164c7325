/*
 * Hands out files under one cache directory, creating the directory on demand; an Editor reserves
 * a "<key>.tmp" file, and commit promotes it to the final "<key>" file only when it holds data.
 */
package com.velnelia.plugin.app;

import java.io.File;

public class DiskCache
{
	
	File dir;
	public DiskCache(File file)
	{
		this.dir = file;
	}
	
	File fileFor(String key) 
	{
		if (!dir.exists()) 
		{
			dir.mkdirs();
		}
		return new File(dir,key);
	}
	
	Editor edit(String key)
	{
		return new Editor(key);
	}
	public class Editor
	{
		File tempFile;
		private String key;
		Editor(String key)
		{
			if (!dir.exists()) 
			{
				dir.mkdirs();
			}
			this.key = key;
			tempFile = new File(dir, key + ".tmp");
		}
		
		File commit()
		{
			File ret = fileFor(key);
			if (ret.exists())
			{
				// An existing final file wins and is returned without touching the temp file; an
				// empty or absent temp file yields null, so callers must null-check.
				return ret;
			}
			if (tempFile.exists() && tempFile.length() > 0)
			{
				tempFile.renameTo(ret);
				return ret;
			}
			tempFile.delete();
			return null;
		}
		
		void finish(boolean success)
		{
			// The temp file is kept only when the write succeeded and produced at least one byte,
			// leaving it for commit.
			if (!success || tempFile.length() <= 0)
			{
				tempFile.delete();
			}
		}
	}
}
