package unnamed;

import com.tencent.weiyun.data.PoiItem;
import com.tencent.weiyun.poi.PoiManager;
import com.velnelia.plugin.cloudalbum.adapter.BindGroupRunnable;

import java.util.List;

/**
 * This callback is tied to one group and to the header holder bound when the lookup started.
 */
public class GroupPoiListener
        implements PoiManager.IFetchPoiListener
{
    public final CloudAlbumAdapter adapter;
    public final PhotoGroup group;
    public final LocationHeaderHolder holder;

    GroupPoiListener(CloudAlbumAdapter poiMapImpl, PhotoGroup PhotoGroup, LocationHeaderHolder groupHolder)
    {
        this.adapter = poiMapImpl;
        this.group = PhotoGroup;
        this.holder = groupHolder;
    }

    /**
     * On errors the location line simply stays hidden.
     */
    public void onError(int paramInt, String paramString, boolean paramBoolean)
    {
    }

    public void onSuccess(List<PoiItem> paramList, boolean paramBoolean)
    {
        if (CollectionUtil.isNotEmpty(paramList))
        {
            PoiItem poiItem = (PoiItem)paramList.get(0);
            if (poiItem != null)
            {
                // Only the first result is used. The view update is posted to the UI thread
                // because views may only be touched there.
                this.group.applyPoi(poiItem);
                this.adapter.activity.runOnUiThread(new BindGroupRunnable(this));
            }
        }
    }
}
