// Stand-in for the cloud drive SDK's server commands: list, delete, share and account info, done on the cloud folder.
package com.tencent.weiyun;

import com.tencent.weiyun.callback.CheckShareFileCallback;
import com.tencent.weiyun.callback.DeleteDirFileCallback;
import com.tencent.weiyun.callback.FetchFileListCallback;
import com.tencent.weiyun.callback.FetchUserInfoCallback;
import com.tencent.weiyun.data.FileItem;
import com.tencent.weiyun.data.UserItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each command runs on a worker thread; its callback comes on the main thread. Without a network
 * every command fails with code 1002.
 */
public class CommandManager
{
	private static final int PAGE_SIZE = 100;
	private final AtomicInteger requestIds = new AtomicInteger();
	/**
	 * Files handed out by the last listing, by id, so that the next one can tell which are gone.
	 */
	private final Map<String, FileItem> listed = new HashMap<String, FileItem>();
	private String listedSpace;
	/**
	 * The account items, one per account and cloud folder; a fetch updates the space of the same
	 * object.
	 */
	private final Map<String, UserItem> users = new HashMap<String, UserItem>();
	
	/**
	 * Lists the files of library libId (2 = pictures) in the whole cloud folder, newest taken first,
	 * in pages of 100. The folder has no paging state or folder types of its own, so knownCount,
	 * dirType and the last argument do not change the listing.
	 */
	public void fetchFileListRecursively(final int libId, int knownCount, int dirType, int option, final FetchFileListCallback callback)
	{
		CloudSpace.worker().execute(new Runnable()
		{
			@Override
			public void run()
			{
				if (!CloudSpace.networkAvailable())
				{
					postListError(callback, CloudSpace.ERR_NETWORK, "network unavailable");
					return;
				}
				final List<FileItem> items = new ArrayList<FileItem>();
				final List<FileItem> gone = new ArrayList<FileItem>();
				try
				{
					for (File file : CloudSpace.files())
					{
						if (CloudSpace.libraryOf(file.getName()) == libId)
						{
							items.add(CloudSpace.toFileItem(file));
						}
					}
				}
				catch (RuntimeException e)
				{
					postListError(callback, CloudSpace.ERR_IO, String.valueOf(e.getMessage()));
					return;
				}
				Collections.sort(items, new Comparator<FileItem>()
				{
					@Override
					public int compare(FileItem a, FileItem b)
					{
						return Long.compare(b.getTakenTime(), a.getTakenTime());
					}
				});
				synchronized (listed)
				{
					String space = CloudSpace.dir().getAbsolutePath();
					if (!space.equals(listedSpace))
					{
						listed.clear();
						listedSpace = space;
					}
					Map<String, FileItem> now = new HashMap<String, FileItem>();
					for (FileItem item : items)
					{
						now.put(item.getFileId(), item);
					}
					for (Map.Entry<String, FileItem> entry : listed.entrySet())
					{
						if (!now.containsKey(entry.getKey()) && CloudSpace.libraryOf(entry.getValue().getFileName()) == libId)
						{
							gone.add(entry.getValue());
						}
					}
					for (FileItem item : gone)
					{
						listed.remove(item.getFileId());
					}
					listed.putAll(now);
				}
				int start = 0;
				do
				{
					final List<FileItem> page = new ArrayList<FileItem>(items.subList(start, Math.min(start + PAGE_SIZE, items.size())));
					final List<FileItem> deleted = start == 0 ? gone : new ArrayList<FileItem>();
					start += page.size();
					final int remained = items.size() - start;
					CloudSpace.post(new Runnable()
					{
						@Override
						public void run()
						{
							callback.onSuccess(page, deleted, remained, remained == 0);
						}
					});
				}
				while (start < items.size());
			}
		});
	}
	
	private static void postListError(final FetchFileListCallback callback, final int code, final String message)
	{
		CloudSpace.post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onError(code, message, 0, true);
			}
		});
	}
	
	/**
	 * Deletes the given entries from the cloud folder; entries already gone count as deleted.
	 */
	public void deleteDirFile(final List<FileItem> dirItems, final List<FileItem> fileItems, final DeleteDirFileCallback callback)
	{
		CloudSpace.worker().execute(new Runnable()
		{
			@Override
			public void run()
			{
				int code = 0;
				String message = null;
				if (!CloudSpace.networkAvailable())
				{
					code = CloudSpace.ERR_NETWORK;
					message = "network unavailable";
				}
				else
				{
					List<FileItem> all = new ArrayList<FileItem>();
					if (dirItems != null)
					{
						all.addAll(dirItems);
					}
					if (fileItems != null)
					{
						all.addAll(fileItems);
					}
					for (FileItem item : all)
					{
						File file = CloudSpace.fileById(item.getFileId());
						if (file != null && !file.delete())
						{
							code = CloudSpace.ERR_IO;
							message = "cannot delete " + item.getFileName();
						}
						else
						{
							synchronized (listed)
							{
								listed.remove(item.getFileId());
							}
						}
					}
				}
				final int errorCode = code;
				final String errorMsg = message;
				CloudSpace.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (errorCode == 0)
						{
							callback.onSuccess();
						}
						else
						{
							callback.onError(errorCode, errorMsg);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Makes a link on the listener that names the files by id. The cloud folder has no share
	 * folders or options, so the other two arguments are not read.
	 */
	public void checkShareFile(String dirKey, final List<FileItem> fileItems, List<FileItem> dirItems, final CheckShareFileCallback callback)
	{
		CloudSpace.worker().execute(new Runnable()
		{
			@Override
			public void run()
			{
				int code = 0;
				String message = null;
				StringBuilder ids = new StringBuilder();
				if (!CloudSpace.networkAvailable())
				{
					code = CloudSpace.ERR_NETWORK;
					message = "network unavailable";
				}
				else if (fileItems == null || fileItems.isEmpty())
				{
					code = CloudSpace.ERR_PARAM;
					message = "no file to share";
				}
				else
				{
					for (FileItem item : fileItems)
					{
						if (CloudSpace.fileById(item.getFileId()) == null)
						{
							code = CloudSpace.ERR_FILE_NOT_FOUND;
							message = item.getFileName() + " is no longer in the cloud";
							break;
						}
						ids.append(ids.length() == 0 ? "" : ",").append(item.getFileId());
					}
				}
				final int errorCode = code;
				final String errorMsg = message;
				final String url = code == 0 ? CloudServer.baseUrl() + "/share/" + ids : null;
				CloudSpace.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (errorCode == 0)
						{
							callback.onSuccess(url);
						}
						else
						{
							callback.onError(errorCode, errorMsg);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Used space is the size of all files in the cloud folder; total space is the setting
	 * space.total. The account's item is built "not VIP" and handed out again by later fetches, so
	 * that membership flags set on it stay (only tests set them).
	 */
	public void fetchUserInfo(final FetchUserInfoCallback callback)
	{
		final int requestId = requestIds.incrementAndGet();
		CloudSpace.worker().execute(new Runnable()
		{
			@Override
			public void run()
			{
				if (!CloudSpace.networkAvailable())
				{
					CloudSpace.post(new Runnable()
					{
						@Override
						public void run()
						{
							callback.onError(CloudSpace.ERR_NETWORK, "network unavailable", requestId);
						}
					});
					return;
				}
				final UserItem item = currentUser(true);
				item.usedSpace = CloudSpace.usedSpace();
				item.totalSpace = CloudSpace.totalSpace();
				CloudSpace.post(new Runnable()
				{
					@Override
					public void run()
					{
						callback.onSuccess(item, requestId);
					}
				});
			}
		});
	}
	
	/**
	 * The logged-in account's item (null before its first fetch); its membership flags are the
	 * ones the transfers go by.
	 */
	public UserItem currentUser()
	{
		return currentUser(false);
	}
	
	private UserItem currentUser(boolean create)
	{
		synchronized (users)
		{
			String key = CloudSpace.dir().getAbsolutePath() + '|' + CloudSpace.uin();
			UserItem item = users.get(key);
			if (item == null && create)
			{
				item = new UserItem();
				users.put(key, item);
			}
			return item;
		}
	}
	
	/**
	 * The replacement is plain Java, so there is no native library to load.
	 */
	public void loadLibFromPath(String path)
	{
	}
}
