/*
 * Reads the stored transfer paths for the current account off the UI thread. AsyncTask runs
 * doInBackground on a worker thread and onPostExecute on the UI thread, which forward to loadPaths
 * and showResult. The result closes the progress dialog and marks backup as checked. Only the
 * first path is posted, as message 762, to the fragment's handler.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Message;

import java.util.List;

/**
 * 加载本地的路径
 */
class LoadPathsTask extends AsyncTask
{
    final CloudAlbumMainFragment owner;

    @Override
    protected void onPreExecute() {}

    protected List<String> loadPaths(Void... params)
    {
        List<String> list = LocalPathStore.getTransferLocalPaths(owner.getAppInterface().getCurrentUin());
        return list;
    }

    protected void showResult(List<String> list)
    {
        owner.dismissProgress();
        // Set even when no paths were found, so the check counts as done either way.
        owner.isBackupChecked = true;
        // A null or empty list sends no message.
        if (ListUtils.isNotEmpty(list))
        {
            Message message = Message.obtain();
            message.what = 762;
            // Only the first stored path is sent. The others are ignored.
            message.obj = list.get(0);
            owner.getHandler().sendMessage(message);
        }
    }

    @Override
    protected Object doInBackground(Object[] aobj)
    {
        return loadPaths((Void[]) aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        showResult((List) obj);
    }

    /** 构造方法 */
    LoadPathsTask(CloudAlbumMainFragment fragment)
    {
        super();
        owner = fragment;
    }
}
