/*
 * Receives the result of one delete batch sent by AlbumDataManager.deleteFiles. On success it
 * removes that batch's file ids from the owner's session and reports progress true. On error it
 * reports progress false with the given message, or with a fallback string resource when the
 * message is empty.
 */
package unnamed;

import android.text.TextUtils;

import com.tencent.weiyun.callback.DeleteDirFileCallback;
import com.tencent.weiyun.data.FileItem;

import java.util.ArrayList;
import java.util.List;

class AlbumDeleteCallback extends DeleteDirFileCallback
{
  AlbumDeleteCallback(AlbumDataManager manager, List files)
  {
	  owner = manager;
	  this.files = files;
  }

  public void onSuccess()
  {
    List fileIds = new ArrayList();
    for (int i = 0; i < this.files.size(); i++)
      fileIds.add(((FileItem)this.files.get(i)).getFileId());
    this.owner.fileSession.removeFiles(fileIds);
    this.owner.uiCallback.onProgress(true, ResUtils.getString(2131636170));
  }

  public void onError(int errorCode, String errorMsg)
  {
    String str = errorMsg;
    if (TextUtils.isEmpty(str))
      str = ResUtils.getString(2131636164);
    this.owner.uiCallback.onProgress(false, str);
  }

  final AlbumDataManager owner;
  final List files;
}
