/*
 * Turns a list of photo groups into a flat list. rebuildIndex encodes each position as a long key
 * of view type, group index and row. getView decodes that key to bind a hidden spacer, a header,
 * or a row of up to four photo cells. The selection is a list kept sorted by TakenTimeComparator
 * and searched by binary search; cell and checkbox clicks change it and call notifyDataSetChanged,
 * which rebuilds the index before redrawing. Missing group locations are looked up asynchronously,
 * and the result comes back through GroupPoiListener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.weiyun.WeiyunLiteGlobal;
import com.tencent.weiyun.data.FileItem;
import com.tencent.weiyun.data.PoiItem;
import com.tencent.widget.AbsListView;
import com.velnelia.plugin.cloudalbum.constant.ImageSpec;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CloudAlbumAdapter extends BaseAdapter
  implements View.OnClickListener
{
  /**
   * Placeholder colours picked by cell position modulo the array length, so neighbouring cells
   * differ while thumbnails load.
   */
  private static final int[] placeholderColors = { -2170135, -2827547, -3484958, -4274731, -4274731, -3484958, -2827547, -2170135 };
  private static final int TYPE_DATE_HEADER = 0;
  private static final int TYPE_GROUP_HEADER = 1;
  private static final int TYPE_IMAGE_ROW = 2;
  private static final int TYPE_SPACER = 3;
  /**
   * Shared by every adapter and built on the first getThumbSize call, so its stored sizes come
   * from the orientation at that moment.
   */
  private static CellSizeCalculator sizer;
  final Activity activity;
  /**
   * Reset to the calendar year by each rebuildIndex; bindDateHeader raises it when it meets a
   * later year.
   */
  private int currentYear;
  /**
   * One view reused for every spacer position.
   */
  View emptyView;
  private FileItemListener listener;
  private SelectionChangeListener changeListener;
  private final LayoutInflater inflater;
  private List<PhotoGroup> groups;
  /**
   * One key per list position; after each rebuild position 0 holds -1 for the spacer and the other
   * entries come from makeKey.
   */
  private LongList index;
  boolean selectionMode;
  /**
   * Kept sorted by comparator so isSelected and setSelected can use binary search; an out-of-order
   * insert breaks later lookups.
   */
  private ArrayList<FileItem> selectedItems;
  private static Comparator<FileItem> comparator = new TakenTimeComparator();
  /**
   * Resource ids that RowHolder looks up in array order to fill cells 0 to 3 of a row.
   */
  static final int[] cellIds = { 2131302663, 2131302664, 2131302670, 2131302676 };

  // 供POI回调刷新分组的位置信息
  public static void showGroupLocation(CloudAlbumAdapter adapter, LocationHeaderHolder holder, PhotoGroup group)
  {
    adapter.loadLocation(holder, group);
  }

  public CloudAlbumAdapter(Activity activity)
  {
    this.activity = activity;
    this.inflater = LayoutInflater.from(activity);
    this.currentYear = Calendar.getInstance().get(Calendar.YEAR);
    this.groups = new ArrayList();
    this.index = new LongList();
    this.selectedItems = new ArrayList();
  }

  public int getCount()
  {
    // The count includes the leading spacer, so a single group of 5 photos gives 1 + 1 header + 2
    // rows = 4.
    return this.index.getSize();
  }

  public Object getItem(int position)
  {
    // Returns the PhotoGroup for headers and rows alike, and null for the spacer or an
    // out-of-range position.
    if ((position < this.index.getSize()) && (position >= 0) && (this.index.get(position) != -1L))
    {
      return this.groups.get(getGroupIndex(this.index.get(position)));
    }
    return null;
  }

  public long getItemId(int position)
  {
    return position;
  }

  public int getItemViewType(int position)
  {
    if (this.index.get(position) == -1L)
      return TYPE_SPACER;
    if (position < this.index.getSize())
      return getViewType(this.index.get(position));
    return TYPE_IMAGE_ROW;
  }

  public int getViewTypeCount()
  {
    // Must cover the four TYPE_ constants 0 to 3, because recycled views are matched by these
    // values.
    return 4;
  }

  /**
   * 获取View，处理getView操作
   * @param pos 位置
   * @param convertView 复用的View
   */
  public View getView(int pos, View convertView, ViewGroup parent)
  {
    if (getItemViewType(pos) == TYPE_SPACER)
    {
      if (this.emptyView == null) {
        this.emptyView = new View(this.activity);
      }
      // GONE collapses the spacer so it takes no height in the list.
      this.emptyView.setVisibility(View.GONE);
      return emptyView;
    }
    long key = this.index.get(pos);
    int viewType = getViewType(key);
    int groupIdx = getGroupIndex(key); //第几个分组
    int childIdx = getChildIndex(key); //分组里面的第几行，年份头部则为年份
    // Year headers and in-range group headers return early; image rows reach the range check
    // below, and any other type returns convertView unchanged.
    if (viewType != TYPE_DATE_HEADER) //不是头部
    {
      if (viewType != TYPE_GROUP_HEADER)
      {
        if (viewType != TYPE_IMAGE_ROW) {
          return convertView;
        }
      }
      else if ((groupIdx >= 0) && (groupIdx < groups.size()))
      {
        convertView = bindGroupHeader(pos, convertView, groups.get(groupIdx));
        return convertView;
      }
    }
    else //年份头部
    {
      return bindDateHeader(pos, convertView, childIdx);
    }
    if ((groupIdx < 0) || (groupIdx >= groups.size())) {
      return convertView;
    }
    return bindPhotoRow(pos, convertView, groups.get(groupIdx), childIdx);
  }

  /**
   * 绑定行视图
   */
  private View bindPhotoRow(int pos, View convertView, PhotoGroup group, int childIdx)
  {
    RowHolder rowHolder;
    if (convertView == null)
    {
      convertView = this.inflater.inflate(2131497042, null);
      rowHolder = new RowHolder(this, convertView);
      // Only newly inflated rows get this height; recycled rows keep the height set when they were
      // created.
      convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getThumbSize()));
      convertView.setTag(rowHolder);
    }
    else
    {
      rowHolder = (RowHolder)convertView.getTag();
    }
    // Rebound on every call because a recycled row may have shown another group.
    rowHolder.group = group;
    //为每一项添加数据，最多四个
    int firstIndex = childIdx * 4;
    // This is the last valid file index, not a count: with 6 files it is 5, so row 1 binds
    // positions 4 and 5 and hides 6 and 7.
    int childCount = group.files.size() - 1;

    for (childIdx = 0; childIdx < 4; childIdx++)
    {
      PhotoCellHolder photoCellHolder = rowHolder.cells[childIdx];

      int position = firstIndex + childIdx;
      if (childCount < position) {
        // INVISIBLE keeps the cell's space in the row layout, unlike GONE.
        photoCellHolder.container.setVisibility(View.INVISIBLE);
      } else {
        bindCell(photoCellHolder, group, position);
      }
    }
    return convertView;
  }

  /**
   * 是否存在Cell，得到Cell的相关属性
   */
  private void bindCell(PhotoCellHolder cell, PhotoGroup group, int position)
  {
    if (group.files.size() <= position) {
      return;
    }
    cell.container.setVisibility(View.VISIBLE);
    cell.container.setOnClickListener(cell);
    cell.container.setOnLongClickListener(cell);
    cell.item = group.files.get(position);

    cell.thumbnail.setVisibility(View.VISIBLE);
    //设置相片
    bindThumbnail(cell, position);
    if (selectionMode)
    {
      // The checkbox is set in both branches because a recycled cell may still show the previous
      // item's state.
      boolean selected = isSelected(cell.item);
      cell.checkBox.setVisibility(View.VISIBLE);
      if (selected)
      {
        cell.checkBox.setChecked(true);
        cell.overlay.setVisibility(View.GONE);
        cell.container.setPadding(0, 0, 0, 0);
      }
      else
      {
        cell.checkBox.setChecked(false);
        cell.overlay.setVisibility(View.GONE);
        cell.container.setPadding(0, 0, 0, 0);
      }
    }
    else
    {
      cell.checkBox.setVisibility(View.GONE);
      cell.overlay.setVisibility(View.GONE);
      cell.container.setPadding(0, 0, 0, 0);
    }
  }

  /**
   * 展示分组头部
   */
  private View bindGroupHeader(int pos, View convertView, PhotoGroup group)
  {
    LocationHeaderHolder holder;
    if (convertView == null)
    {
      convertView = this.inflater.inflate(2131497043, null);
      holder = new LocationHeaderHolder();
      holder.titleText = ((TextView)convertView.findViewById(2131311622));
      holder.locationText = ((TextView)convertView.findViewById(2131311589));
      holder.checkBox = ((CheckBox)convertView.findViewById(2131301549));
      holder.locationRow = convertView.findViewById(2131311590);
      convertView.setTag(holder);
      holder.checkBox.setTag(holder);
    }
    else
    {
      holder = (LocationHeaderHolder)convertView.getTag();
    }
    holder.group = group;

    String title = group.dateLabel;
    // Groups from years before currentYear get the year and a resource string in front of the date
    // label; current-year groups show the label alone.
    if (group.year < this.currentYear)
      title = group.year + ResUtil.getString(2131636173) + group.dateLabel;
    holder.titleText.setText(title);
    //展示位置信息
    if (StringUtil.isEmpty(group.locationText))
    {
      // While the location is empty the text is hidden and a lookup starts; this repeats on each
      // rebind until group.locationText is non-empty.
      holder.locationText.setVisibility(View.GONE);
      fetchPoiLocation(holder, group);
    }
    else
    {
      holder.locationText.setVisibility(View.VISIBLE);
      holder.locationText.setText(group.locationText);
    }
    //检查checkbox的选中,设置效果
    if (this.selectionMode)
    {
      holder.checkBox.setVisibility(View.VISIBLE);
      holder.checkBox.setChecked(isGroupSelected(group));
      // The adapter receives the click and finds the group through the holder stored as the
      // checkbox tag at inflation.
      holder.checkBox.setOnClickListener(this);
      return convertView;
    }
    holder.checkBox.setVisibility(View.GONE);
    return convertView;
  }

  private void loadLocation(LocationHeaderHolder holder, PhotoGroup group)
  {
    // locationText must be non-null here because of trim(); whitespace-only text is not shown.
    if (!StringUtil.isEmpty(group.locationText.trim()))
    {
      holder.locationText.setVisibility(View.VISIBLE);
      holder.locationText.setText(group.locationText.trim());
    }
  }

  private void fetchPoiLocation(LocationHeaderHolder holder, PhotoGroup group)
  {
    if (CollectionUtil.isEmpty(group.files)) {
      return;
    }
    //展示头，必须含有GPS的信息
    FileItem gpsFile = null;
    // Only the first file whose longitude and latitude are both non-zero is used; a coordinate of
    // exactly 0.0 counts as having no GPS.
    ArrayList<FileItem> files = new ArrayList<FileItem>(group.files);
    for (int i = 0;; i++)
    {
      if (i >= files.size())
        break;
      FileItem item = files.get(i);
      if ((item.getLongitude() == 0.0D) || (item.getLatitude() == 0.0D))
        continue;
      gpsFile = item;
      break;
    }
    if (gpsFile == null) {
      return;
    }
    PoiItem poiItem = PoiItem.createGpsInfo(gpsFile.getLongitude(), gpsFile.getLatitude());

    ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
    poiItems.add(poiItem);

    //获取位置信息
    WeiyunLiteGlobal.getInstance().getPoiManager().fetchPoi(poiItems, new GroupPoiListener(this, group, holder));
  }

  /**
   * 显示日期序列表中的年份
   */
  private View bindDateHeader(int pos, View convertView, int year)
  {
    LocationHeaderHolder holder;
    if (convertView == null)
    {
      convertView = this.inflater.inflate(2131497037, null);
      holder = new LocationHeaderHolder();
      holder.divider = convertView.findViewById(2131313725);
      holder.titleText = ((TextView)convertView.findViewById(2131310325));
      convertView.setTag(holder);
    }
    else
    {
      holder = (LocationHeaderHolder)convertView.getTag();
    }
    //年份超过当前年份时以它为当前年份
    if (year > this.currentYear) {
      this.currentYear = year;
    }
    holder.divider.setVisibility((year >= this.currentYear) ? View.GONE : View.VISIBLE);
    holder.titleText.setText(year + ResUtil.getString(2131636171));
    return convertView;
  }

  /**
   * 绑定缩略图，相片数据
   */
  private void bindThumbnail(PhotoCellHolder cell, int position)
  {
    FileItem fileItem = cell.item;

    if (fileItem == null) {
      return;
    }
    cell.thumbnail.setContentDescription(fileItem.getFileName());

    // Example: position 9 with eight colours picks index 1; this drawable is the loader's
    // placeholder, or the final image when there is no thumbnail URL.
    ColorDrawable drawable = new ColorDrawable(placeholderColors[(position % placeholderColors.length)]);

    if (!TextUtils.isEmpty(fileItem.getThumbUrl())) {
      // Downloads at the MIDDLE spec size, independent of the computed cell size.
      cell.thumbnail.setImageDrawable(AlbumImageLoader.loadAndStartDownload(this.activity, drawable, fileItem.getThumbUrl(), ImageSpec.MIDDLE.getWidth(), ImageSpec.MIDDLE.getHeight()));
    }
    else {
      cell.thumbnail.setImageDrawable(drawable);
    }
  }

  public static int getThumbSize()
  {
    // The sizer's fields are computed once; only the orientation check in getCellSize runs on each
    // call.
    if (sizer == null) {
      sizer = new CellSizeCalculator(BaseApplicationImpl.getApplication());
    }
    return sizer.getCellSize(BaseApplicationImpl.getApplication());
  }

  /**
   * 这里是否全部选中
   * @return 如果要全部选中，则为true，否则是false
   */
  private boolean isGroupSelected(PhotoGroup group)
  {
    // Quick reject: a group larger than the whole selection cannot be fully selected. An empty
    // group passes both checks and counts as selected.
    if (group.files.size() > this.selectedItems.size() ) return false;
    for ( FileItem fileItem : new ArrayList<FileItem>(group.files) ) {
      //有一个不在，则返回false了
      if (! isSelected(fileItem) ) return  false;
    }
    return true;
  }

  private void setGroupSelected(PhotoGroup group, boolean selected) {
    for ( FileItem fileItem : new ArrayList<FileItem>(group.files) ) {
      // notify is false for each item; callers send one notification after the loop.
      setSelected(fileItem, selected, false);
    }
  }

  public boolean isSelected(FileItem fileItem)
  {
    // Matching is by the comparator, not identity: any item comparing 0 to a selected one counts
    // as selected.
    return Collections.binarySearch(this.selectedItems, fileItem, comparator) >= 0;
  }

  /**
   * 选中或取消选中，选中列表按比较器保持有序
   */
  public void setSelected(FileItem fileItem, boolean selected, boolean notify)
  {
    int pos = Collections.binarySearch(this.selectedItems, fileItem, comparator);
    boolean changed = true;
    if (selected)
    {
      if (pos < 0) {
        // On a miss binarySearch returns -(insertion point) - 1, so -3 means insert at 2, which
        // keeps the list sorted.
        this.selectedItems.add(-pos - 1, fileItem);
      } else {
        changed = false;
      }
    }
    else if (pos >= 0)
    {
      this.selectedItems.remove(pos);
    }
    else
    {
      changed = false;
    }
    // The listener is told only when the list actually changed and the caller asked for it.
    if (notify && changed) {
      notifySelectionChanged();
    }
  }

  public void setSelectionMode(boolean selectionMode)
  {
    this.selectionMode = selectionMode;
    if (!selectionMode) {
      // Leaving selection mode drops the selection without calling the selection listener; the
      // refresh redraws cells without checkboxes.
      this.selectedItems.clear();
    }
    notifyDataSetChanged();
  }

  public ArrayList<FileItem> getSelectedItems()
  {
    // Returns the live list, so callers that modify it must keep comparator order.
    return this.selectedItems;
  }

  public void setSelectionChangeListener(SelectionChangeListener changeListener)
  {
    this.changeListener = changeListener;
  }

  private void notifySelectionChanged()
  {
    SelectionChangeListener changeListener = this.changeListener;
    if (changeListener != null) {
      changeListener.onSelectionChanged();
    }
  }

  public void setGroups(List<PhotoGroup> groups)
  {
    // Null is ignored, and the previous groups stay in place.
    if (groups == null) {
      return;
    }
    this.groups = groups;
    // Rebuilds the index without notifying the list; callers still need notifyDataSetChanged to
    // redraw.
    rebuildIndex();
  }

  @Override
  public void notifyDataSetChanged()
  {
    // The index is rebuilt before the superclass notifies, so getCount and getView see the new
    // layout on redraw.
    rebuildIndex();
    super.notifyDataSetChanged();
  }

  /**
   * 重建位置索引：首项为占位，之后每个分组一个头部和若干行
   */
  private void rebuildIndex()
  {
    // Undoes any raise made by bindDateHeader.
    this.currentYear = Calendar.getInstance().get(Calendar.YEAR);
    this.index.clear();
    this.index.add(-1L);
    int year = 0;
    for (int i = 0; i < this.groups.size(); i++)
    {
      PhotoGroup group = this.groups.get(i);
      if (group != null)
      {
        if (year != group.year) {
          year = group.year;
        }
        // i is the position in groups, so null groups leave gaps in group numbering but add no
        // entries.
        this.index.add(makeKey(TYPE_GROUP_HEADER, i, 0));
        // Ceiling of size / 4 with a minimum of one: 8 files give 7 / 4 + 1 = 2 rows, 9 give 3,
        // and an empty group gives -1 / 4 + 1 = 1 row of hidden cells.
        int rows = (group.files.size() - 1) / 4 + 1;
        for (int row = 0; row < rows; row++) {
          this.index.add(makeKey(TYPE_IMAGE_ROW, i, row));
        }
      }
    }
  }

  public void setFileItemListener(FileItemListener listener)
  {
    this.listener = listener;
  }

  /**
   * cellView is a cell container whose tag RowHolder set to its PhotoCellHolder.
   */
  void onCellClick(View cellView)
  {
    FileItem fileItem = ((PhotoCellHolder)cellView.getTag()).item;
    // In selection mode a tap toggles the item, notifies the selection listener and redraws;
    // otherwise it goes to the item listener.
    if (this.selectionMode)
    {
      setSelected(fileItem, !isSelected(fileItem), true);
      notifyDataSetChanged();
    }
    else
    {
      FileItemListener listener = this.listener;
      if (listener != null) {
        listener.onItemClicked(fileItem);
      }
    }
  }

  final boolean onCellLongClick(View cellView)
  {
    FileItem fileItem = ((PhotoCellHolder)cellView.getTag()).item;
    FileItemListener listener = this.listener;
    if (listener != null)
    {
      listener.onItemLongClicked(fileItem);
      // Returning true consumes the long press; without a listener the press is not consumed.
      return true;
    }
    return false;
  }

  public void onClick(View view)
  {
    // Only the group header checkbox is routed; its id matches the one looked up in
    // bindGroupHeader.
    if (view.getId() == 2131301549) {
      onGroupCheckClick(view);
    }
  }

  private void onGroupCheckClick(View checkBox)
  {
    LocationHeaderHolder holder = (LocationHeaderHolder)checkBox.getTag();
    // If every file is already selected the tap clears the group, otherwise it selects all of it;
    // one notification follows the loop.
    if (isGroupSelected(holder.group)) {
      setGroupSelected(holder.group, false);
    } else {
      setGroupSelected(holder.group, true);
    }
    notifySelectionChanged();
    notifyDataSetChanged();
  }

  public void clearSelection()
  {
    // Only the listener is told; cells keep their checks until the next notifyDataSetChanged.
    this.selectedItems.clear();
    notifySelectionChanged();
  }

  // 索引键：高8位为类型，其后24位为分组序号，低32位为行号或年份
  static int getViewType(long key)
  {
    return (int) (key >>> 56 & 0xffL);
  }

  /**
   * Example: makeKey(2, 3, 1) gives 0x0200000300000001, from which the getters read type 2, group
   * 3 and child 1. The group is masked to 24 bits, so group 16777216 wraps to 0.
   */
  static long makeKey(int type, int groupIdx, int childIdx)
  {
    return ((long) (type & 0xff) << 56) + ((long) (0xffffff & groupIdx) << 32) + childIdx;
  }

  static int getGroupIndex(long key)
  {
    return (int) (key >>> 32 & 0xffffffL);
  }

  static int getChildIndex(long key)
  {
    return (int) (key & 0xffffffffL);
  }
}
