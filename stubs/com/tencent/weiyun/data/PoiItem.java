// Stand-in for the cloud drive SDK's place record: coordinates and the place's names.
package com.tencent.weiyun.data;

public class PoiItem
{
	public double longitude;
	public double latitude;
	public String nationName;
	public String cityName;
	public String poiName;
	
	public static PoiItem createGpsInfo(double longitude, double latitude)
	{
		PoiItem item = new PoiItem();
		item.longitude = longitude;
		item.latitude = latitude;
		return item;
	}
}
