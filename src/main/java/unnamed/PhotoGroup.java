/*
 * Holds one group of media items with its day key, taken time, calendar date parts, date label and
 * location text; applyPoi fills the location fields from a place lookup result.
 */
package unnamed;

import android.text.TextUtils;

import com.tencent.weiyun.data.FileItem;
import com.tencent.weiyun.data.PoiItem;

import java.util.ArrayList;
import java.util.Date;

public class PhotoGroup {
    public long dayKey;
    public Date date;
    public long takenTime;
    public String city;
    public String nation;

    public String locationText;
    public String dateLabel;

    public int year;
    public int month;
    public int day;
    /**
     * The manager keeps this list sorted newest first and treats the first entry as the group's
     * representative.
     */
    public ArrayList<FileItem> files = new ArrayList<FileItem>();

    public PhotoGroup(){

    }

    public void applyPoi(PoiItem poiItem) {
      nation = poiItem.nationName;
      city = poiItem.cityName;

      // Each non-empty name is followed by two spaces, so the text keeps a trailing separator;
      // e.g. nation A, city B and an empty poi name give "A  B  ".
      StringBuilder allText = new StringBuilder();
      if (!TextUtils.isEmpty(poiItem.nationName)) {
        allText.append(poiItem.nationName);
        allText.append("  ");
      }
      if (!TextUtils.isEmpty(poiItem.cityName)) {
        allText.append(poiItem.cityName);
        allText.append("  ");
      }
      if (!TextUtils.isEmpty(poiItem.poiName)) {
        allText.append(poiItem.poiName);
        allText.append("  ");
      }
      locationText = allText.toString();
    }
}
