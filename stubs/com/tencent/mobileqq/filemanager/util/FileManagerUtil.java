// Stand-in for the host's file-type helper: the type and icon of a file by its name's extension.
package com.tencent.mobileqq.filemanager.util;

import java.util.Locale;

public class FileManagerUtil
{
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_OTHER = 11;
	
	private static final String[] IMAGES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp", ".heic", ".heif"};
	private static final String[] VIDEOS = {".mp4", ".mov", ".3gp", ".avi", ".mkv", ".wmv", ".flv", ".m4v"};
	
	public static int getFileType(String fileName)
	{
		if (fileName == null)
		{
			return TYPE_OTHER;
		}
		String name = fileName.toLowerCase(Locale.US);
		for (String ext : IMAGES)
		{
			if (name.endsWith(ext))
			{
				return TYPE_IMAGE;
			}
		}
		for (String ext : VIDEOS)
		{
			if (name.endsWith(ext))
			{
				return TYPE_VIDEO;
			}
		}
		return TYPE_OTHER;
	}
	
	/**
	 * A plain platform icon per type.
	 */
	public static int getFileIconResId(String fileName)
	{
		switch (getFileType(fileName))
		{
			case TYPE_IMAGE:
				return android.R.drawable.ic_menu_gallery;
			case TYPE_VIDEO:
				return android.R.drawable.ic_media_play;
			default:
				return android.R.drawable.ic_menu_agenda;
		}
	}
}
