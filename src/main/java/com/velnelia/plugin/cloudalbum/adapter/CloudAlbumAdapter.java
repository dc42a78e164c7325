/*
 * Drives a photo-album list in which each day's photos appear as a date header followed by rows of
 * four thumbnails. setItems or notifyDataSetChanged flattens the day list into itemKeys, one
 * packed long per list row holding view type, day index and row index, after a hidden sentinel at
 * position 0. getView decodes each key to pick and bind a header or a thumbnail row. Selection
 * lives in selectedItems, a list kept sorted by itemComparator so binary search can find and
 * insert entries. In select mode, taps on cells and on date check boxes change that selection;
 * otherwise clicks and long presses go to the bridge.
 */
package com.velnelia.plugin.cloudalbum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.utils.StringUtil;
import com.tencent.weiyun.WeiyunLiteGlobal;
import com.tencent.weiyun.data.FileItem;
import com.tencent.weiyun.data.PoiItem;
import com.tencent.weiyun.poi.PoiManager;
import com.tencent.widget.AbsListView;
import com.velnelia.plugin.R;
import com.velnelia.plugin.cloudalbum.bean.CloudAlbumItemData;
import com.velnelia.plugin.cloudalbum.constant.ImageSpec;
import com.velnelia.plugin.cloudalbum.fragment.CloudAlbumFragment;
import com.velnelia.plugin.cloudalbum.helper.UIHelper;
import com.velnelia.plugin.cloudalbum.util.CollectionUtils;
import com.velnelia.plugin.cloudalbum.util.LongArrayList;
import com.velnelia.plugin.cloudalbum.util.WyFileUtils;
import com.velnelia.plugin.utils.HardCodeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CloudAlbumAdapter extends BaseAdapter implements View.OnClickListener
{
  /**
   * View type codes stored in the top byte of each key; getViewTypeCount returns 4 to cover all of
   * them.
   */
  private static final int TYPE_YEAR = 0;

  private static final int TYPE_DATE = 1;

  private static final int TYPE_ITEM = 2;

  private static final int TYPE_EMPTY = 3;

  private final LayoutInflater inflater;

  /**
   * Shared by every adapter instance and built lazily by getItemSize from the application context.
   */
  private static AdaptiveGridItemParams gridItemParams;

  /**
   * One packed key per list row, so a key's index equals its list position.
   */
  private LongArrayList itemKeys;

  final Activity activity;

  /**
   * Compared with a day's year to decide whether its title gets a year prefix; rebuildPositions
   * resets it to the clock year.
   */
  private int currentYear = 0;

  private List<CloudAlbumItemData> albumItems;

  View emptyView;

  private boolean selectMode;

  private static final int COLUMN_CNT = 4;

  private static final int TYPE_MASK = 0xff;

  /**
   * Keeps 24 bits of the day index, so indexes below 16,777,216 survive encoding unchanged.
   */
  private static final int DATA_INDEX_MASK = 0xffffff;

  /**
   * Must stay sorted by itemComparator, because isSelected and setSelected locate entries with
   * Collections.binarySearch.
   */
  private ArrayList <FileItem> selectedItems;

  private CloudAlbumFragment.OnItemSelectChangeListener selectChangeListener;

  /**
   * Orders newer taken times first, then breaks ties by larger sha hash code first; items with
   * equal time and equal hash, or a null sha, compare as equal and so count as one selection
   * entry.
   */
  private static Comparator<FileItem> itemComparator = new Comparator<FileItem>()
  {
    @Override
    public int compare(FileItem lhs, FileItem rhs)
    {
      long lct = lhs.getTakenTime();
      long rct = rhs.getTakenTime();
      if (lct > rct)
      {
        return -1;
      }
      else if (lct < rct)
      {
        return 1;
      }

      String leftSha = lhs.getSha();
      String rightSha = rhs.getSha();

      if (leftSha != null && rightSha != null)
      {
        if (leftSha.hashCode() > rightSha.hashCode())
        {
          return -1;
        }
        else if (leftSha.hashCode() < rightSha.hashCode())
        {
          return 1;
        }
        else
        {
          return 0;
        }
      }
      else
      {
        return 0;
      }

    }
  };

  /**
   * Placeholder fills shown while a thumbnail loads or when it has no URL; bindItemImage picks one
   * by cell index modulo the array length.
   */
  private static final int[] placeholderColors = new int[] {
      0xffdee2e9,
      0xffd4dae5,
      0xffcad2e2,
      0xffbec5d5,
      0xffbec5d5,
      0xffcad2e2,
      0xffd4dae5,
      0xffdee2e9,
      };

  /**
   * Ids of the four cell containers inside one row layout, in column order; ItemRowHolder builds
   * one ItemHolder per id.
   */
  private static final int[] itemCellIds = new int[] {
      R.id.cellcontainer1,
      R.id.cellcontainer2,
      R.id.cellcontainer3,
      R.id.cellcontainer4,
      };

  private ICloudAlbumBridge bridge;

  /**
   * itemKeys stays empty, so getCount returns 0, until setItems or notifyDataSetChanged first adds
   * the sentinel.
   */
  public CloudAlbumAdapter(Activity activity)
  {
    this.activity = activity;
    this.inflater = LayoutInflater.from(activity);
    currentYear = Calendar.getInstance().get(Calendar.YEAR);
    this.albumItems = new ArrayList<CloudAlbumItemData>();
    itemKeys = new LongArrayList();
    selectedItems = new ArrayList<>();
  }

  @Override
  public int getCount()
  {
    return itemKeys.size();
  }

  @Override
  public Object getItem(int position)
  {
    // The sentinel at position 0 holds no item.
    if (position >= itemKeys.size() || position < 0 || itemKeys.get(position) == -1L)
    {
      return null;
    }
    // Decodes the day index from the key, so date headers and every row of that day return the
    // same CloudAlbumItemData.
    int dataIdx = getDataIndex(itemKeys.get(position));
    return albumItems.get(dataIdx);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public int getItemViewType(int pos)
  {
    // The sentinel key -1 has every bit set, so it must be checked before decoding or its type
    // would read as 0xff.
    if (itemKeys.get(pos) == -1L)
    {
      return TYPE_EMPTY;
    }
    return pos < itemKeys.size() ? getItemType(itemKeys.get(pos)) : TYPE_ITEM;
  }

  @Override
  public int getViewTypeCount()
  {
    return 4;
  }

  @Override
  public View getView(int pos, View convertView, ViewGroup parent)
  {
    // Every sentinel position reuses one hidden view held in emptyView.
    if (getItemViewType(pos) == TYPE_EMPTY)
    {
      if (emptyView == null)
      {
        emptyView = new View(activity);
      }
      emptyView.setVisibility(View.GONE);
      return emptyView;
    }

    long key = itemKeys.get(pos);
    int type = getItemType(key);
    int dataIdx = getDataIndex(key);
    int subIdx = getSubIndex(key);

    switch (type)
    {
      case TYPE_YEAR:
        convertView = getYearHeaderView(pos, convertView, subIdx);
        break;

      case TYPE_DATE:
        // An out-of-range day index leaves convertView as passed in, which may be null.
        if (dataIdx >= 0 && dataIdx < albumItems.size())
        {
          convertView = getDateView(pos, convertView, albumItems.get(dataIdx));
        }
        break;

      case TYPE_ITEM:
        if (dataIdx >= 0 && dataIdx < albumItems.size())
        {
          convertView = getItemRowView(pos, convertView, albumItems.get(dataIdx), subIdx);
        }
        break;
    }
    return convertView;
  }

  /**
   * rowIdx selects which group of four photos in the day this row shows. Example: rowIdx 2 of a
   * day with 9 photos gives startIdx 8 and lastItemIdx 8, so cell 0 shows photo 8 and cells 1 to 3
   * are hidden.
   */
  private View getItemRowView(int pos, View convertView, CloudAlbumItemData itemData, int rowIdx)
  {
    ItemRowHolder holder;
    if (convertView == null)
    {
      convertView = inflater.inflate(R.layout.cloudalbum_list_item, null);
      holder = new ItemRowHolder(convertView);
      // Full width and a height equal to one square column, so rows line up with the grid's cell
      // size.
      convertView.setLayoutParams(new AbsListView.LayoutParams(-1, getItemSize()));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ItemRowHolder) convertView.getTag();
    }

    holder.data = itemData;

    int startIdx = rowIdx * COLUMN_CNT;
    int lastItemIdx = itemData.items.size() - 1;

    for (int i = 0; i < COLUMN_CNT; i++)
    {

      ItemHolder itemHolder = holder.cells[i];
      int idx = startIdx + i;
      if (lastItemIdx < idx)
      {
        // INVISIBLE rather than GONE keeps the remaining cells at their column positions.
        itemHolder.itemView.setVisibility(View.INVISIBLE);
      }
      else
      {
        bindItem(itemHolder, itemData, idx);
      }
    }
    return convertView;
  }

  private void bindItem(ItemHolder holder, CloudAlbumItemData itemData, int index)
  {
    // Guards direct calls; getItemRowView already hides cells past the last photo.
    if (itemData.items.size() <= index)
    {
      return;
    }

    holder.itemView.setVisibility(View.VISIBLE);
    holder.itemView.setOnClickListener(holder);
    holder.itemView.setOnLongClickListener(holder);
    FileItem item = itemData.items.get(index);
    holder.file = item;

    holder.thumbView.setVisibility(View.VISIBLE);
    bindItemImage(holder, index);
    // Only the check box state varies with selection; overlay and padding get the same values in
    // every branch.
    if (selectMode)
    {
      boolean isSelected = isSelected(holder.file);
      holder.checkBox.setVisibility(View.VISIBLE);
      if (isSelected)
      {
        holder.checkBox.setChecked(true);
        holder.overlayView.setVisibility(View.GONE);
        holder.itemView.setPadding(0, 0, 0, 0);
      }
      else
      {
        holder.checkBox.setChecked(false);
        holder.overlayView.setVisibility(View.GONE);
        holder.itemView.setPadding(0, 0, 0, 0);
      }

    }
    else
    {
      holder.checkBox.setVisibility(View.GONE);
      holder.overlayView.setVisibility(View.GONE);
      holder.itemView.setPadding(0, 0, 0, 0);
    }
  }

  private View getDateView(int pos, View convertView, final CloudAlbumItemData itemData)
  {
    DateHolder holder;
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.cloudalbum_list_date, null);
      holder = new DateHolder();
      holder.titleText = (TextView) convertView.findViewById(R.id.album_name);
      holder.subtitleText = (TextView) convertView.findViewById(R.id.id_desc);
      holder.checkBox = (CheckBox) convertView.findViewById(R.id.album_selector);
      holder.dividerView = convertView.findViewById(R.id.id_line);
      convertView.setTag(holder);
      holder.checkBox.setTag(holder);
    }
    else
    {
      holder = (DateHolder) convertView.getTag();
    }

    holder.data = itemData;

    String itemTime = itemData.dateLabel;
    String fullString = itemTime;
    // Days from earlier years get the year prepended; current-year days show the label alone.
    if (itemData.year < currentYear)
    {
      fullString = itemData.year + HardCodeUtil.getString(R.string.year_date_separator) + itemData.dateLabel;
    }

    holder.titleText.setText(fullString);
    // With no stored place name the subtitle is hidden and a lookup starts; the result is shown
    // later by bindTitle.
    if (StringUtil.isEmpty(itemData.locationText))
    {
      holder.subtitleText.setVisibility(View.GONE);
      loadLocationName(holder, itemData);
    }
    else
    {
      holder.subtitleText.setVisibility(View.VISIBLE);
      holder.subtitleText.setText(itemData.locationText);
    }

    if (selectMode)
    {
      holder.checkBox.setVisibility(View.VISIBLE);
      holder.checkBox.setChecked(isAllSelected(itemData));
      // The check box click comes back to onClick, which recognises it by its album_selector id.
      holder.checkBox.setOnClickListener(this);
    }
    else
    {
      holder.checkBox.setVisibility(View.GONE);
    }

    return convertView;
  }

  /**
   * Shows the place name only if it is non-blank after trimming; it never hides the subtitle.
   */
  private void bindTitle(DateHolder holder, CloudAlbumItemData itemData)
  {
    if (!StringUtil.isEmpty(itemData.locationText.trim()))
    {
      holder.subtitleText.setVisibility(View.VISIBLE);
      holder.subtitleText.setText(itemData.locationText.trim());
    }
  }

  private void loadLocationName(final DateHolder holder, final CloudAlbumItemData itemData)
  {
    if (CollectionUtils.isEmpty(itemData.items))
    {
      return;
    }

    FileItem gpsItem = null;
    // Iterates a copy of the day's photo list rather than the list itself.
    List<FileItem> items = new ArrayList<>(itemData.items);
    for (int i = 0; i < items.size(); i++)
    {
      FileItem item = items.get(i);
      // A photo is used only when both longitude and latitude are non-zero; if none qualifies, no
      // lookup is made.
      if (item.getLongitude() != 0.0 && item.getLatitude() != 0.0)
      {
        gpsItem = item;
        break;
      }
    }

    if (gpsItem == null)
    {
      return;
    }

    PoiItem poiItem = PoiItem.createGpsInfo(gpsItem.getLongitude(), gpsItem.getLatitude());
    List<PoiItem> poiItems = new ArrayList<>();
    poiItems.add(poiItem);

    WeiyunLiteGlobal.getInstance().getPoiManager().fetchPoi(poiItems, new PoiManager.IFetchPoiListener()
    {
      @Override
      public void onSuccess(List<PoiItem> result, boolean isEnd)
      {
        // Only the first returned place is applied to the day's data; errors are ignored and the
        // subtitle stays hidden.
        if (CollectionUtils.isNotEmpty(result))
        {
          PoiItem poi = result.get(0);
          if (poi != null)
          {
            itemData.applyPoi(poi);
            // Binding touches views, so it is posted to the UI thread.
            activity.runOnUiThread(new Runnable()
            {
              @Override
              public void run()
              {
                // A row recycled for another day meanwhile keeps that day's place.
                if (holder.data == itemData)
                {
                  bindTitle(holder, itemData);
                }
              }
            });
          }
        }
      }

      @Override
      public void onError(int retCode, String message, boolean netUnavailable)
      {

      }
    });
  }

  private View getYearHeaderView(int pos, View convertView, int year)
  {
    DateHolder holder;
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.cloudalbum_list_year, null);
      holder = new DateHolder();
      holder.rootView = convertView.findViewById(R.id.id_all_content);
      holder.titleText = (TextView) convertView.findViewById(R.id.id_headtime);
      convertView.setTag(holder);
    }
    else
    {
      holder = (DateHolder) convertView.getTag();
    }
    // A header for a later year raises currentYear, so that year's header content stays hidden.
    if (year > currentYear)
    {
      currentYear = year;
    }

    // The header content shows only for years before currentYear.
    holder.rootView.setVisibility(year < currentYear ? View.VISIBLE : View.GONE);
    holder.titleText.setText(year + HardCodeUtil.getString(R.string.year_header_suffix));
    return convertView;
  }

  private void bindItemImage(ItemHolder holder, int index)
  {
    FileItem item = holder.file;
    if (item == null)
    {
      return;
    }
    holder.thumbView.setContentDescription(item.getFileName());
    // Example: index 10 with eight colours picks placeholderColors[2]; neighbouring cells differ
    // in shade.
    ColorDrawable defaultDrawable = new ColorDrawable(placeholderColors[index %
                                                                          placeholderColors.length]);

    Drawable drawable;
    if (!TextUtils.isEmpty(item.getThumbUrl()))
    {
      // The placeholder doubles as the default drawable while the 128 size thumbnail loads.
      drawable = WyFileUtils.getUrlDrawable(activity, defaultDrawable, item.getThumbUrl(),
                                                     ImageSpec.SIZE_128.getWidth(),
                                                     ImageSpec.SIZE_128.getHeight());
      holder.thumbView.setImageDrawable(drawable);
    }
    else
    {
      holder.thumbView.setImageDrawable(defaultDrawable);
    }
  }

  /**
   * Sizes are computed once for both orientations; each call returns the one for the current
   * orientation.
   */
  public static int getItemSize()
  {
    if (gridItemParams == null)
    {
      gridItemParams = new AdaptiveGridItemParams(BaseApplicationImpl.getApplication());
    }
    return gridItemParams.getColumnSize(BaseApplicationImpl.getApplication());
  }

  private boolean isAllSelected(CloudAlbumItemData data)
  {
    // Shortcut: a day with more photos than the whole selection cannot be fully selected.
    if (data.items.size() > selectedItems.size())
    {
      return false;
    }

    List<FileItem> aList = new ArrayList<>(data.items);
    for (FileItem item : aList)
    {
      if (!isSelected(item))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Passes refresh false so no listener call fires per photo; handleCheckClick notifies once
   * afterwards.
   */
  private void setItemsSelected(CloudAlbumItemData data, boolean selected)
  {
    List<FileItem> aList = new ArrayList<>(data.items);

    for (FileItem fileItem : aList)
    {
      setSelected(fileItem, selected, false);
    }
  }

  public boolean isSelected(FileItem fileItem)
  {
    int ret = Collections.binarySearch(selectedItems, fileItem, itemComparator);
    return ret >= 0;
  }

  public void setSelected(FileItem fileItem, boolean selected, boolean refresh)
  {
    int ret = Collections.binarySearch(selectedItems, fileItem, itemComparator);
    boolean hasChange = false;
    if (selected)
    {
      if (ret < 0)
      {
        // binarySearch returns -(insertion point) - 1 when absent, so -ret - 1 is where the item
        // keeps the list sorted; ret -3 inserts at index 2.
        selectedItems.add(-ret - 1, fileItem);
        hasChange = true;
      }
    }
    else
    {
      if (ret >= 0)
      {
        hasChange = true;
        selectedItems.remove(ret);
      }
    }
    if (refresh && hasChange)
    {
      notifySelectChanged();
    }
  }

  /**
   * Leaving select mode drops the whole selection; notifyDataSetChanged then rebinds every row to
   * show or hide check boxes.
   */
  public void setEditMode(boolean selectMode)
  {
    this.selectMode = selectMode;
    if (!selectMode)
    {
      selectedItems.clear();
    }
    notifyDataSetChanged();
  }

  /**
   * Returns the adapter's own list, so changes made by the caller change the selection and must
   * keep its sort order.
   */
  public ArrayList<FileItem> getSelectedFiles()
  {
    return selectedItems;
  }

  public void setOnItemSelectChangeListener(CloudAlbumFragment.OnItemSelectChangeListener listener)
  {
    selectChangeListener = listener;
  }

  private void notifySelectChanged()
  {
    CloudAlbumFragment.OnItemSelectChangeListener listener = selectChangeListener;
    if (listener != null)
    {
      listener.onItemSelectChanged();
    }
  }

  /**
   * A null list is ignored and the old data kept; this only rebuilds keys and does not notify the
   * list view.
   */
  public void setItems(List<CloudAlbumItemData> items)
  {

    if (items == null)
    {
      return;
    }
    albumItems = items;
    rebuildPositions();
  }

  @Override
  public void notifyDataSetChanged()
  {
    // Keys are rebuilt before super notifies, so getCount and getView already see the new layout
    // when the list asks.
    rebuildPositions();
    super.notifyDataSetChanged();
  }

  private void rebuildPositions()
  {
    currentYear = Calendar.getInstance().get(Calendar.YEAR);
    itemKeys.clear();
    // The sentinel always takes position 0, so real rows start at position 1.
    itemKeys.add(-1L);

    int year = 0;
    for (int itemIdx = 0; itemIdx < albumItems.size(); itemIdx++)
    {
      CloudAlbumItemData data = albumItems.get(itemIdx);
      // Null days are skipped without a key, but later days keep their original index in
      // albumItems.
      if (data == null)
      {
        continue;
      }

      if (year != data.year)
      {
        year = data.year;
      }

      itemKeys.add(encodePosition(TYPE_DATE, itemIdx, 0));

      // Ceiling division into rows of four: 9 photos give (8 / 4) + 1 = 3 rows; 0 photos give 0 +
      // 1 = 1 row with all cells hidden.
      int rowCnt = (data.items.size() - 1) / COLUMN_CNT + 1;
      for (int rowIdx = 0; rowIdx < rowCnt; rowIdx++)
      {
        itemKeys.add(encodePosition(TYPE_ITEM, itemIdx, rowIdx));
      }
    }
  }

  static int getItemType(long pos)
  {
    // Unsigned shift so the top byte comes back without sign extension.
    return (int) (pos >>> 56 & TYPE_MASK);
  }

  // Key layout: view type in the top 8 bits, data index in the next 24 bits, sub index in the low 32 bits.
  static long encodePosition(int type, int dataIndex, int subIdx)
  {
    // Example: type 2, day 5, row 3 gives (2 << 56) + (5 << 32) + 3, from which getItemType,
    // getDataIndex and getSubIndex recover 2, 5 and 3.
    return ((long) (type & TYPE_MASK) << 56) + ((long) (dataIndex & DATA_INDEX_MASK) << 32) + subIdx;
  }

  static int getDataIndex(long pos)
  {
    return (int) (pos >>> 32 & DATA_INDEX_MASK);
  }

  static int getSubIndex(long pos)
  {
    return (int) (pos & 0xffffffffL);
  }

  public void setBridge(ICloudAlbumBridge bridge)
  {
    this.bridge = bridge;
  }

  /**
   * In select mode a tap toggles the photo and redraws the list so date check boxes follow;
   * otherwise it is passed to the bridge if one is set.
   */
  private void handleItemClick(View view)
  {
    ItemHolder holder = (ItemHolder) view.getTag();
    FileItem item = holder.file;

    if (selectMode)
    {
      boolean isSelected = isSelected(item);
      setSelected(item, !isSelected, true);
      notifyDataSetChanged();
    }
    else
    {
      ICloudAlbumBridge currentBridge = bridge;
      if (currentBridge != null)
      {
        currentBridge.onItemClick(item);
      }
    }
  }

  private boolean handleItemLongClick(View view)
  {
    ItemHolder holder = (ItemHolder) view.getTag();
    FileItem item = holder.file;
    // Returns true only when a bridge took the long press.
    ICloudAlbumBridge currentBridge = bridge;
    if (currentBridge != null)
    {
      currentBridge.onItemLongPress(item);
      return true;
    }
    return false;
  }

  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.album_selector)
    {
      handleCheckClick(view);
    }
  }

  private void handleCheckClick(View view)
  {
    // The check box's tag is the DateHolder set in getDateView, whose data is the day last bound
    // to it.
    DateHolder holder = (DateHolder) view.getTag();
    // Tapping a fully selected day clears all its photos; anything less selects all of them.
    if (isAllSelected(holder.data))
    {
      setItemsSelected(holder.data, false);
    }
    else
    {
      setItemsSelected(holder.data, true);
    }
    notifySelectChanged();
    notifyDataSetChanged();
  }

  /**
   * Only empties the selection and notifies the listener; rows are not rebound here.
   */
  public void clearSelection()
  {
    selectedItems.clear();
    notifySelectChanged();
  }

  /**
   * Holds the four cell holders of one recycled row view and the day it last showed.
   */
  private class ItemRowHolder
  {
    public CloudAlbumItemData data;

    public ItemHolder[] cells = new ItemHolder[4];

    public ItemRowHolder(View container)
    {
      for (int i = 0; i < 4; i++)
      {
        ItemHolder holder = new ItemHolder(container.findViewById(itemCellIds[i]));
        // The tag lets click handlers recover this cell's holder and photo from the view.
        holder.itemView.setTag(holder);
        holder.row = this;
        cells[i] = holder;
      }
    }
  }

  /**
   * Binds one thumbnail cell and routes its clicks and long presses to the adapter.
   */
  public class ItemHolder implements View.OnClickListener, View.OnLongClickListener
  {
    public View itemView;

    public ImageView thumbView;

    public View overlayView;

    public CheckBox checkBox;

    public View extraView;

    public FileItem file;

    public ItemRowHolder row;

    public ItemHolder(View itemView)
    {
      this.itemView = itemView;
      thumbView = (ImageView) itemView.findViewById(R.id.photo_item_img);
      overlayView = itemView.findViewById(R.id.photo_item_img_mask);
      checkBox = (CheckBox) itemView.findViewById(R.id.phoot_item_select);
      extraView = itemView.findViewById(R.id.cloudalbum_item_file_name);
      this.itemView.setOnClickListener(this);
      checkBox.setOnClickListener(this);
      this.itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
      // Clicks on the cell and on its check box both pass itemView, whose tag is this holder.
      handleItemClick(itemView);
    }

    @Override
    public boolean onLongClick(View v)
    {
      // In select mode long presses are consumed without action.
      return selectMode ? true : handleItemLongClick(v);
    }
  }

  static class DateHolder
  {
    View rootView;

    TextView titleText;

    TextView subtitleText;

    CheckBox checkBox;

    View dividerView;

    CloudAlbumItemData data;
  }

  /**
   * Square cell sizes for both orientations, fixed at construction and chosen per call by
   * orientation.
   */
  public static class AdaptiveGridItemParams
  {
    private int landscapeSize;
    private int portraitSize;

    public AdaptiveGridItemParams(Context context)
    {
      // Three 2 dp gaps between four columns. Example: a 1080 px wide portrait screen at 3 px per
      // dp gives space 18, so portraitSize is (1080 - 18) / 4 = 265.
      final int space = UIHelper.dpToPx(context, 2.0F) * (COLUMN_CNT - 1);
      int orientation = context.getResources().getConfiguration().orientation;
      int screenWidth;
      int screenHeight;
      if (orientation == Configuration.ORIENTATION_LANDSCAPE)
      {
        screenWidth = UIHelper.getScreenWidth(context);
        screenHeight = UIHelper.getScreenHeight(context);

        landscapeSize = (screenWidth - space) / COLUMN_CNT;
        portraitSize = (screenHeight - space) / COLUMN_CNT;
      }
      else
      {
        screenWidth = UIHelper.getScreenWidth(context);
        screenHeight = UIHelper.getScreenHeight(context);

        portraitSize = (screenWidth - space) / COLUMN_CNT;
        landscapeSize = (screenHeight - space) / COLUMN_CNT;
      }
    }

    public int getColumnSize(Context context)
    {
      int orientation = context.getResources().getConfiguration().orientation;
      if (orientation == Configuration.ORIENTATION_LANDSCAPE)
      {
        return landscapeSize;
      }
      else
      {
        return portraitSize;
      }
    }
  }

  /**
   * Receives photo clicks outside select mode and long presses outside select mode.
   */
  public interface ICloudAlbumBridge
  {
    void onItemLongPress(FileItem fileItem);

    void onItemClick(FileItem fileItem);
  }

}
