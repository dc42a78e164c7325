// Stand-in for the cloud drive SDK's reverse geocoding: place names from the cloud folder's settings.
package com.tencent.weiyun.poi;

import com.tencent.weiyun.CloudSpace;
import com.tencent.weiyun.data.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiManager
{
	public interface IFetchPoiListener
	{
		void onSuccess(List<PoiItem> result, boolean isEnd);
		
		void onError(int errorCode, String errorMsg, boolean netUnavailable);
	}
	
	/**
	 * Fills the names of each item whose coordinates the settings know (poi.LAT,LON =
	 * nation|city|place) and returns those items; none when the settings have no entry.
	 */
	public void fetchPoi(final List<PoiItem> items, final IFetchPoiListener listener)
	{
		CloudSpace.worker().execute(new Runnable()
		{
			@Override
			public void run()
			{
				final List<PoiItem> found = new ArrayList<PoiItem>();
				for (PoiItem item : items)
				{
					String[] names = CloudSpace.placeAt(item.latitude, item.longitude);
					if (names != null)
					{
						item.nationName = names[0];
						item.cityName = names.length > 1 ? names[1] : "";
						item.poiName = names.length > 2 ? names[2] : "";
						found.add(item);
					}
				}
				CloudSpace.post(new Runnable()
				{
					@Override
					public void run()
					{
						listener.onSuccess(found, true);
					}
				});
			}
		});
	}
}
