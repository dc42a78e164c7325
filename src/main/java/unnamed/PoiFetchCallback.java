/*
 * Receives place lookup results for one photo group and copies the first returned place into it;
 * an error leaves the group unchanged.
 */
package unnamed;

import com.tencent.weiyun.data.PoiItem;
import com.tencent.weiyun.poi.PoiManager;

import java.util.List;

class PoiFetchCallback implements PoiManager.IFetchPoiListener {
  final PhotoGroupManager owner;
  final PhotoGroup group;

  PoiFetchCallback(PhotoGroupManager manager, PhotoGroup group) {
  owner = manager;
  this.group = group;
}

  public void onSuccess(List<PoiItem> poiItems, boolean isExpired) {
    // Only the first place is used; an empty list or a null first entry changes nothing.
    if(CollectionUtils.isNotEmpty(poiItems))
    {
        PoiItem poiItem = poiItems.get(0);
        if(poiItem != null)
        {
            group.applyPoi(poiItem);
        }
    }
}

  public void onError(int errorCode, String errorMsg, boolean isExpired){

  }

}
