// Stand-in for the cloud drive SDK's callback of a file-list request, called once per page.
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.FileItem;

import java.util.List;

public abstract class FetchFileListCallback
{
	/**
	 * addList: files of this page; deletedList: files listed before that are gone now (first page
	 * only); remainedCount: files still to come; isLast: this is the last page.
	 */
	public abstract void onSuccess(List<FileItem> addList, List<FileItem> deletedList, int remainedCount, boolean isLast);
	
	public abstract void onError(int errorCode, String errorMsg, int remainedCount, boolean isLast);
}
