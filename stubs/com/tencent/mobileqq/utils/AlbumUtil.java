// Stand-in for the host's photo album helper: the media-store selection for the chosen albums.
package com.tencent.mobileqq.utils;

import android.provider.MediaStore;

import java.util.List;

public class AlbumUtil
{
	/**
	 * All images for null or empty; otherwise the images of the given albums. Album ids are the
	 * media store's numeric bucket ids and are written as numbers; others match nothing.
	 */
	public static String getSelection(List<String> albumIds)
	{
		if (albumIds == null || albumIds.isEmpty())
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(MediaStore.Images.ImageColumns.BUCKET_ID).append(" IN (");
		boolean first = true;
		for (String id : albumIds)
		{
			long n;
			try
			{
				n = Long.parseLong(id);
			}
			catch (NumberFormatException e)
			{
				continue;
			}
			sb.append(first ? "" : ",").append(n);
			first = false;
		}
		return first ? "0" : sb.append(")").toString();
	}
}
