/*
 * Describes one album entry: the files grouped under it, its day bucket and taken time, its date
 * parts and label, and location names filled in from a point-of-interest result.
 */
package com.velnelia.plugin.cloudalbum.bean;

import android.text.TextUtils;

import com.tencent.weiyun.data.FileItem;
import com.tencent.weiyun.data.PoiItem;

import java.util.ArrayList;
import java.util.Date;

public class CloudAlbumItemData
{
  public ArrayList<FileItem> items = new ArrayList();
  public long dayBucket;
  public long takenTime;
  public String dateLabel;
  public int year;
  public int month;
  public int day;
  public Date date;
  public String locationText;
  public String nationName;
  public String cityName;
  
  /**
   * Copies the nation and city, then joins the non-empty nation, city and POI names, each followed
   * by two spaces. For example, a nation and city with no POI name give "N  C  ", trailing spaces
   * included.
   */
  public void applyPoi(PoiItem poi)
  {
    nationName = poi.nationName;
    cityName = poi.cityName;
    StringBuilder builder = new StringBuilder();
    if (!TextUtils.isEmpty(poi.nationName))
    {
      builder.append(poi.nationName);
      builder.append("  ");
    }
    if (!TextUtils.isEmpty(poi.cityName))
    {
      builder.append(poi.cityName);
      builder.append("  ");
    }
    if (!TextUtils.isEmpty(poi.poiName))
    {
      builder.append(poi.poiName);
      builder.append("  ");
    }
    locationText = builder.toString();
  }
}
