package unnamed;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.weiyun.callback.FetchFileListCallback;
import com.tencent.weiyun.data.FileItem;

import java.util.ArrayList;
import java.util.List;

class AlbumFetchCallback extends FetchFileListCallback
{
	AlbumFetchCallback(AlbumDataManager paramQnAlbumListDataManager) {
		super();
		owner = paramQnAlbumListDataManager;
	}

	public void onSuccess(List<FileItem> files, List<FileItem> dirs,
			int priCode, boolean paramBoolean)
	{
		// New files are added first, then the ids of the returned directories are removed from the
		// session.
		owner.fileSession.addFiles(files);
		List localObject = new ArrayList();
		int items = 0;
		while (items < dirs.size()){
			localObject.add(((FileItem) dirs.get(items)).getFileId());
			items += 1;
		}
		owner.fileSession.removeFiles((List) localObject);

		// With paramBoolean false the result goes to onFailure, after the session has already been
		// updated.
		if (paramBoolean){
			owner.uiCallback.onSuccess(true, ResUtils.getString(2131636165));
		}else{
			owner.uiCallback.onFailure(true, ResUtils.getString(2131636184));
		}
	}

	public void onError(int errorCode, String msg, int errorId,
			boolean paramBoolean)
	{
		// Code 1002 uses the same offline text as fetchFileList; other codes keep the message, or
		// fall back to a generic text plus the code. Errors go to onSuccess with false.
		if (errorCode == 1002){
			msg = BaseApplicationImpl.getContext().getResources()
					.getString(2131654375);
		}else if( (msg == null) || (msg.equals(""))){
			msg = ResUtils.getString(2131636180) + errorCode;
		}
		owner.uiCallback.onSuccess(false, msg);
	}

	final AlbumDataManager owner;
}
