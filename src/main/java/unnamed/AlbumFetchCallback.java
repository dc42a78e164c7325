package unnamed;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.weiyun.callback.FetchFileListCallback;
import com.tencent.weiyun.data.FileItem;

import java.util.ArrayList;
import java.util.List;

class AlbumFetchCallback extends FetchFileListCallback
{
	AlbumFetchCallback(AlbumDataManager manager) {
		super();
		owner = manager;
	}

	public void onSuccess(List<FileItem> files, List<FileItem> deletedFiles,
			int remainedCount, boolean isLast)
	{
		// New files are added first, then the ids of the files reported as deleted are removed from
		// the session.
		owner.fileSession.addFiles(files);
		List deletedIds = new ArrayList();
		int i = 0;
		while (i < deletedFiles.size()){
			deletedIds.add(deletedFiles.get(i).getFileId());
			i += 1;
		}
		owner.fileSession.removeFiles(deletedIds);

		// With isLast false the result goes to onFailure, after the session has already been
		// updated.
		if (paramBoolean){
			owner.uiCallback.onSuccess(true, ResUtils.getString(2131636165));
		}else{
			owner.uiCallback.onFailure(true, ResUtils.getString(2131636184));
		}
	}

	public void onError(int errorCode, String msg, int remainedCount,
			boolean isLast)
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
