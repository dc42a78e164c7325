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
   * nationName and cityName are overwritten even when empty. Non-empty parts are joined with two
   * spaces, leaving two trailing spaces.
   */
  public void applyPoi(PoiItem paramPoiItem)
  {
    nationName = paramPoiItem.nationName;
    cityName = paramPoiItem.cityName;
    StringBuilder localStringBuilder = new StringBuilder();
    if (!TextUtils.isEmpty(paramPoiItem.nationName))
    {
      localStringBuilder.append(paramPoiItem.nationName);
      localStringBuilder.append("  ");
    }
    if (!TextUtils.isEmpty(paramPoiItem.cityName))
    {
      localStringBuilder.append(paramPoiItem.cityName);
      localStringBuilder.append("  ");
    }
    if (!TextUtils.isEmpty(paramPoiItem.poiName))
    {
      localStringBuilder.append(paramPoiItem.poiName);
      localStringBuilder.append("  ");
    }
    locationText = localStringBuilder.toString();
  }
}
