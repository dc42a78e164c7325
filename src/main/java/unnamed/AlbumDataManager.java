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

/**
 * Connects the shared AlbumCache session, media-store change notices and cloud file-list commands
 * to one UI callback.
 */
public class AlbumDataManager
{
  private ContentObserver observer;
  List<MediaChangeListener> changeListeners;
  AlbumListDataCallback uiCallback;
  FileSession fileSession;
  private AlbumCache albumCache = AlbumCache.getInstance();

  public AlbumDataManager(AlbumListDataCallback paramQnAlbumListDataCallback)
  {
    // The session comes from the AlbumCache singleton, so all managers share it; the callback
    // added here is removed by release.
    this.fileSession = this.albumCache.getSession();
    this.uiCallback = paramQnAlbumListDataCallback;
    this.fileSession.addListener(this.uiCallback);
    this.changeListeners = new ArrayList();
  }

  /**
   * With paramBoolean true it also drops the session and clears the shared cache for every other
   * holder of AlbumCache.
   */
  public void release(boolean paramBoolean)
  {
    if (this.fileSession != null)
      this.fileSession.removeListener(this.uiCallback);
    if (paramBoolean)
    {
      this.fileSession = null;
      if (this.albumCache != null)
        this.albumCache.clearCache();
    }
  }

  @TargetApi(11)
  public void registerObserver(Context paramContext, MediaChangeListener paramChangeListener)
  {
    if (paramChangeListener != null)
      this.changeListeners.add(paramChangeListener);
    if (this.observer == null)
    {
      // One observer serves every listener, and new Handler() needs a Looper on the calling
      // thread.
      this.observer = new MediaObserver(this, new Handler());
      // With notifyForDescendants set to true, changes to individual image URIs are reported too.
      paramContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this.observer);
    }
  }

  public void unregisterObserver(Context paramContext, MediaChangeListener paramChangeListener)
  {
    this.changeListeners.remove(paramChangeListener);
    if ((this.observer != null) && (this.changeListeners.size() == 0))
    {
      paramContext.getContentResolver().unregisterContentObserver(this.observer);
    }
    // Once the last listener is gone the observer is dropped, and the next registerObserver
    // creates a new one.
    if (this.changeListeners.size() == 0)
      this.observer = null;
  }

  public void fetchFileList(int count)
  {
    // When offline the callback gets onSuccess with false and a message, not onFailure.
    if (!NetworkChecker.isNetworkAvailable(BaseApplication.getContext()))
    {
      uiCallback.onSuccess(false, BaseApplicationImpl.getContext().getResources().getString(2131654375));
      return;
    }
    WeiyunLiteGlobal.getInstance().getCommandManager().fetchFileListRecursively(2, getAlbumCount(), count, 3, new AlbumFetchCallback(this));
  }

  public int getAlbumCount()
  {
    // Cached files plus the files added to the session.
    if (this.fileSession.allFiles != null)
      return this.albumCache.getFileCount() + this.fileSession.allFiles.size();
    return this.albumCache.getFileCount();
  }

  public void deleteFiles(List<FileItem> paramList)
  {
    // Batches of 50: 120 files give 3 calls of 50, 50 and 20.
    int size = (paramList.size() + 49) / 50;
    for (int i = 0; i < size; i++)
    {
      int j = 50 * i;
      List localList = paramList.subList(j, Math.min(j + 50, paramList.size()));
      WeiyunLiteGlobal.getInstance().getCommandManager().deleteDirFile(null, localList, new AlbumDeleteCallback(this, localList));
    }
  }

  public List<PhotoGroup> getAlbumList()
  {
    return AlbumCache.getInstance().getGroups();
  }

  public int getRunningTaskCount()
  {
    FileListResult localFileListResult = AlbumCache.getInstance().getResult();
    // Returns the cached result's resultCode, or 0 when no result is cached.
    if (localFileListResult != null)
      return localFileListResult.resultCode;
    return 0;
  }

  /**
   * paramInt caps the list size; 0 or less returns one key for every stored transfer task of the
   * logged-in account.
   */
  public static ArrayList<String> getTaskNames(int paramInt)
  {
    ArrayList localArrayList = new ArrayList();

    List transfers = TransferTaskStore
        .getTransferTaskBeans(((com.velnelia.plugin.app.VelneliaRuntime) VelneliaRuntime.getRuntime()).getLoginAccount());
    for (int j = 0; j < transfers.size(); j++)
    {
      localArrayList.add(FileKeyUtils.getTaskKey((TaskBean) transfers.get(j)));
      if ((paramInt > 0) && (localArrayList.size() >= paramInt))
        break;
    }
    return localArrayList;
  }

  public static List<String> getLocalAlbumPaths(Context paramContext, int paramInt)
  {
    ArrayList localArrayList = new ArrayList();
    // Files already queued for transfer or already in the album cache are left out below.
    List localList = getTaskNames(0);
    Set localSet = AlbumCache.getInstance().getFileKeys();

    String latestAlbum = PrefHelper.getString(com.velnelia.plugin.app.
        VelneliaRuntime.getRuntime().getApplication(),
        VelneliaRuntime.getRuntime().getAccount(), "pref_select_album");
    List intersectionBucketNames = null;
    if (!TextUtils.isEmpty(latestAlbum)) {
      List bucketNames = PrefHelper.parseList(latestAlbum);

      // Only the first saved bucket is used, and the recent-album id means no bucket filter
      // (null).
      if ((bucketNames != null) && (!bucketNames.isEmpty())
              && (!TextUtils.equals((CharSequence)bucketNames.get(0), "$RecentAlbumId"))) {
        List tempList = new ArrayList();
        tempList.add(bucketNames.get(0));
        intersectionBucketNames = tempList;
      }
    }

    String sql = SqlSelectionBuilder.buildSelection(intersectionBucketNames);
    String[] arrayOfString = { "_data" };

    // Rows come sorted by bucket name, and each match is inserted at index 0, so the result is in
    // reverse order.
    Cursor cursor = paramContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOfString, sql, null, "bucket_display_name");
    if (cursor != null)
    {
      cursor.moveToFirst();
      while (!cursor.isAfterLast())
      {
        String str = cursor.getString(cursor
                .getColumnIndex(arrayOfString[0]));
        if (!TextUtils.isEmpty(str))
        {
          File file = new File(str);
          // Files that no longer exist on disk are skipped before hashing.
          if (file.exists()){
            String hash = FileKeyUtils.getFileKey(file);
            if ((!localList.contains(hash)) && (!localSet.contains(hash))){
              localArrayList.add(0, str);
            }
          }
        }
        // The cap counts only accepted paths, so with paramInt 10 the scan goes past rejected rows
        // until ten are collected.
        if ((paramInt > 0) && (localArrayList.size() >= paramInt)){
          break;
        }
        cursor.moveToNext();
      }
      cursor.close();
    }
    return localArrayList;
  }
  
  /**
   * Drops paths already used as local sources of the account's transfer tasks, keeping the order
   * of the rest.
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
   * Drops files whose id is among the account's pending cloud keys, keeping the order of the rest.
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
