/*
 * Manages album data for one AlbumListDataCallback. It takes a FileSession from the AlbumCache
 * singleton, fetches remote file lists and deletes files in batches through the command manager
 * from WeiyunLiteGlobal. AlbumFetchCallback and AlbumDeleteCallback write the results back into
 * fileSession and report them to uiCallback. It also watches the MediaStore external images URI
 * with one MediaObserver shared by all registered MediaChangeListeners. The static helpers list
 * local image paths whose file key is neither a stored task key nor in the cache, and the filter
 * methods drop entries the transfer store still holds for the logged-in account. The constructor
 * adds uiCallback to the session, so release must be called to detach it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.weiyun.WeiyunLiteGlobal;
import com.tencent.weiyun.data.FileItem;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AlbumDataManager
{
  /**
   * Created by the first registerObserver call and shared by every listener; unregisterObserver
   * unregisters it and sets it to null once changeListeners becomes empty.
   */
  private ContentObserver observer;
  /**
   * Package-private so MediaObserver can walk it on each change; registerObserver never adds null
   * entries.
   */
  List<MediaChangeListener> changeListeners;
  AlbumListDataCallback uiCallback;
  /**
   * Package-private because both callbacks reach it through their owner; it is null after
   * release(true), so any later call that reads it fails.
   */
  FileSession fileSession;
  private AlbumCache albumCache = AlbumCache.getInstance();

  public AlbumDataManager(AlbumListDataCallback callback)
  {
    // The session comes from the shared cache and gets uiCallback as a listener, which release
    // must undo.
    this.fileSession = this.albumCache.getSession();
    this.uiCallback = callback;
    this.fileSession.addListener(this.uiCallback);
    this.changeListeners = new ArrayList();
  }

  /**
   * With clearCache true it also drops the session and clears the shared cache for every other
   * holder of AlbumCache.
   */
  public void release(boolean clearCache)
  {
    // The null check lets release run again after release(true) has already cleared fileSession.
    if (this.fileSession != null)
      this.fileSession.removeListener(this.uiCallback);
    if (clearCache)
    {
      this.fileSession = null;
      if (this.albumCache != null)
        this.albumCache.clearCache();
    }
  }

  /**
   * The same listener can be added more than once. Only the first call creates and registers the
   * observer, with notifyForDescendants true so changes under child URIs of the images table also
   * fire. new Handler() binds to the calling thread's looper, so that thread must have one, and
   * onChange runs there.
   */
  @TargetApi(11)
  public void registerObserver(Context context, MediaChangeListener listener)
  {
    if (listener != null)
      this.changeListeners.add(listener);
    if (this.observer == null)
    {
      this.observer = new MediaObserver(this, new Handler());
      context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this.observer);
    }
  }

  public void unregisterObserver(Context context, MediaChangeListener listener)
  {
    // remove drops a single occurrence, so a listener registered twice needs two calls before the
    // observer is unregistered.
    this.changeListeners.remove(listener);
    if ((this.observer != null) && (this.changeListeners.size() == 0))
    {
      context.getContentResolver().unregisterContentObserver(this.observer);
    }
    if (this.changeListeners.size() == 0)
      this.observer = null;
  }

  /**
   * When offline it reports onSuccess(false, ...) with the same string resource checkNetwork
   * toasts, and sends no request. Otherwise it passes the current total from getAlbumCount()
   * together with count; the constants 2 and 3 are passed as they stand.
   */
  public void fetchFileList(int count)
  {
    if (!NetworkChecker.isNetworkAvailable(BaseApplication.getContext()))
    {
      uiCallback.onSuccess(false, BaseApplicationImpl.getContext().getResources().getString(2131654375));
      return;
    }
    WeiyunLiteGlobal.getInstance().getCommandManager().fetchFileListRecursively(2, getAlbumCount(), count, 3, new AlbumFetchCallback(this));
  }

  /**
   * allFiles may be null, in which case only the cache's count is returned; fileSession itself
   * must not be null, so this cannot run after release(true).
   */
  public int getAlbumCount()
  {
    if (this.fileSession.allFiles != null)
      return this.albumCache.getFileCount() + this.fileSession.allFiles.size();
    return this.albumCache.getFileCount();
  }

  /**
   * Sends one delete per batch of at most 50 items. (size + 49) / 50 rounds up, so 120 files give
   * 3 batches covering 0-49, 50-99 and 100-119; an empty list sends nothing. Each batch is a
   * subList view of files, so files must not be structurally changed while the callbacks still
   * hold it.
   */
  public void deleteFiles(List<FileItem> files)
  {
    int batchCount = (files.size() + 49) / 50;
    for (int i = 0; i < batchCount; i++)
    {
      int start = 50 * i;
      List batch = files.subList(start, Math.min(start + 50, files.size()));
      WeiyunLiteGlobal.getInstance().getCommandManager().deleteDirFile(null, batch, new AlbumDeleteCallback(this, batch));
    }
  }

  public List<PhotoGroup> getAlbumList()
  {
    return AlbumCache.getInstance().getGroups();
  }

  public int getCachedFileCount()
  {
    FileListResult result = AlbumCache.getInstance().getResult();
    // Returns the cached result's fileCount, or 0 when no result is cached.
    if (result != null)
      return result.fileCount;
    return 0;
  }

  /**
   * maxCount caps the list size; 0 or less returns one key for every stored transfer task of the
   * logged-in account.
   */
  public static ArrayList<String> getTaskNames(int maxCount)
  {
    ArrayList taskKeys = new ArrayList();

    List transfers = TransferTaskStore
        .getTransferTaskBeans(((com.velnelia.plugin.app.VelneliaRuntime) VelneliaRuntime.getRuntime()).getLoginAccount());
    for (int j = 0; j < transfers.size(); j++)
    {
      // Keys follow the store's order; with maxCount 3 and five tasks the loop stops after the
      // third key.
      taskKeys.add(FileKeyUtils.getTaskKey((TaskBean) transfers.get(j)));
      if ((maxCount > 0) && (taskKeys.size() >= maxCount))
        break;
    }
    return taskKeys;
  }

  /**
   * The album saved under pref_select_album narrows the query to its first bucket name. If that
   * name is $RecentAlbumId, or the preference is empty or parses to an empty list, buildSelection
   * gets null. Rows come back sorted by bucket_display_name.
   */
  public static List<String> getLocalAlbumPaths(Context context, int maxCount)
  {
    ArrayList paths = new ArrayList();
    List taskKeys = getTaskNames(0);
    Set cachedKeys = AlbumCache.getInstance().getFileKeys();

    String latestAlbum = PrefHelper.getString(com.velnelia.plugin.app.
        VelneliaRuntime.getRuntime().getApplication(),
        VelneliaRuntime.getRuntime().getAccount(), "pref_select_album");
    List intersectionBucketNames = null;
    if (!TextUtils.isEmpty(latestAlbum)) {
      List bucketNames = PrefHelper.parseList(latestAlbum);

      if ((bucketNames != null) && (!bucketNames.isEmpty())
              && (!TextUtils.equals((CharSequence)bucketNames.get(0), "$RecentAlbumId"))) {
        intersectionBucketNames = new ArrayList();
        intersectionBucketNames.add(bucketNames.get(0));
      }
    }

    String sql = SqlSelectionBuilder.buildSelection(intersectionBucketNames);
    String[] projection = { "_data" };

    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, sql, null, "bucket_display_name");
    if (cursor != null)
    {
      // With no rows, moveToFirst leaves the cursor where isAfterLast is true, so the loop body
      // never runs.
      cursor.moveToFirst();
      while (!cursor.isAfterLast())
      {
        String path = cursor.getString(cursor
                .getColumnIndex(projection[0]));
        if (!TextUtils.isEmpty(path))
        {
          File file = new File(path);
          if (file.exists()){
            String hash = FileKeyUtils.getFileKey(file);
            if ((!taskKeys.contains(hash)) && (!cachedKeys.contains(hash))){
              // Inserting at index 0 reverses the query order: accepted rows A, B, C come out as
              // C, B, A.
              paths.add(0, path);
            }
          }
        }
        // The cap counts only accepted paths, so with maxCount 10 the scan goes past rejected rows
        // until ten are collected.
        if ((maxCount > 0) && (paths.size() >= maxCount)){
          break;
        }
        cursor.moveToNext();
      }
      cursor.close();
    }
    return paths;
  }
  
  /**
   * Keeps order and duplicates and drops each path listed among the account's transfer local
   * paths; for example [a, b, a] with b stored gives [a, a].
   */
  public List<String> filterExcludedPaths(List<String> paths)
  {
    List<String> result = new ArrayList<String>();
    List transfers = 
    		TransferTaskStore.getTransferLocalPaths(((com.velnelia.plugin.app.VelneliaRuntime) VelneliaRuntime.getRuntime()).getLoginAccount());
    for (String one : paths)
    {
      if (transfers.contains(one))
        continue;
      result.add(one);
    }
    return result;
  }

  /**
   * Drops each item whose file id appears among the pending cloud keys and keeps the rest in their
   * order.
   */
  public List<FileItem> filterExcludedFiles(List<FileItem> files)
  {
    List<FileItem> result = new ArrayList<FileItem>();
    List hashes = TransferTaskStore.getPendingCloudKeys(((com.velnelia.plugin.app.VelneliaRuntime) VelneliaRuntime.getRuntime()).getLoginAccount());
    for (FileItem one : files)
    {
      if (hashes.contains(one.getFileId()))
        continue;
      result.add(one);
    }
    return result;
  }
}
