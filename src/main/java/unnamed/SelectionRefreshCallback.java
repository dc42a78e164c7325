/*
 * When file loading completes, re-reads the fragment's selected items and updates the selection
 * count. A null selection leaves the count unchanged.
 */
package unnamed;

import com.tencent.weiyun.data.FileItem;

import java.util.List;

class SelectionRefreshCallback implements FilesLoadedCallback
{
    final CloudAlbumMainFragment owner;

    @Override
    public void onFilesLoaded()
    {
        List<FileItem> fileItems = owner.getSelectedItems();
        if (fileItems != null)
        {
            owner.updateSelectionCount(fileItems);
        }
    }

    /** 构造方法 */
    SelectionRefreshCallback(CloudAlbumMainFragment fragment)
    {
        super();
        owner = fragment;
    }
}
