/*
 * Receives a place lookup result for one photo group. It stores the first returned place in the
 * group and posts a task to redraw that group's header. Errors and empty results leave the group
 * unchanged.
 */
package unnamed;

import com.tencent.weiyun.data.PoiItem;
import com.tencent.weiyun.poi.PoiManager;
import com.velnelia.plugin.cloudalbum.adapter.BindGroupRunnable;

import java.util.List;

public class GroupPoiListener
        implements PoiManager.IFetchPoiListener
{
    public final CloudAlbumAdapter adapter;
    public final PhotoGroup group;
    public final LocationHeaderHolder holder;

    GroupPoiListener(CloudAlbumAdapter adapter, PhotoGroup group, LocationHeaderHolder groupHolder)
    {
        this.adapter = adapter;
        this.group = group;
        this.holder = groupHolder;
    }

    public void onError(int errorCode, String errorMsg, boolean netUnavailable)
    {
    }

    public void onSuccess(List<PoiItem> poiItems, boolean isEnd)
    {
        if (CollectionUtil.isNotEmpty(poiItems))
        {
            PoiItem poiItem = poiItems.get(0);
            if (poiItem != null)
            {
                this.group.applyPoi(poiItem);
                // View work is posted with runOnUiThread, so it runs on the main thread whatever
                // thread delivers this callback.
                this.adapter.activity.runOnUiThread(new BindGroupRunnable(this));
            }
        }
    }
}
