/*
 * Callback through which the adapter hands a tapped or long-pressed photo to its owner.
 */
package unnamed;

import com.tencent.weiyun.data.FileItem;

public abstract interface FileItemListener
{
    public abstract void onItemLongClicked(FileItem fileItem);

    public abstract void onItemClicked(FileItem fileItem);
}
