package unnamed;

import android.text.TextUtils;

import com.tencent.weiyun.callback.DeleteDirFileCallback;
import com.tencent.weiyun.data.FileItem;

import java.util.ArrayList;
import java.util.List;

class AlbumDeleteCallback extends DeleteDirFileCallback
{
  AlbumDeleteCallback(AlbumDataManager paramQnAlbumListDataManager, List arg2)
  {
	  owner = paramQnAlbumListDataManager;
	  files = arg2;
  }

  /**
   * Removes every file from the list given at construction from the session, then reports
   * onProgress with true.
   */
  public void onSuccess()
  {
    List localList = new ArrayList();
    for (int i = 0; i < this.files.size(); i++)
      localList.add(((FileItem)this.files.get(i)).getFileId());
    this.owner.fileSession.removeFiles(localList);
    this.owner.uiCallback.onProgress(true, ResUtils.getString(2131636170));
  }

  public void onError(int paramInt, String arg2)
  {
    AlbumDataManager localAlbumDataManager = this.owner;
    boolean bool = false;
    String str = arg2;
    // A null or empty message is replaced with a default text, and the failure goes through
    // onProgress with false.
    if (TextUtils.isEmpty(str))
      str = ResUtils.getString(2131636164);
    localAlbumDataManager.uiCallback.onProgress(bool, str);
  }

  final AlbumDataManager owner;
  final List files;
}
