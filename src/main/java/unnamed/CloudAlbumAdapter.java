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
   * Placeholder colours for thumbnails still loading, picked by cell position modulo 8. The
   * palette is mirrored, so neighbouring groups of cells shade in and back out.
   */
  private static final int[] placeholderColors = { -2170135, -2827547, -3484958, -4274731, -4274731, -3484958, -2827547, -2170135 };
  private static final int TYPE_DATE_HEADER = 0;
  private static final int TYPE_GROUP_HEADER = 1;
  private static final int TYPE_IMAGE_ROW = 2;
  private static final int TYPE_SPACER = 3;
  private static CellSizeCalculator sizer;
  final Activity activity;
  private int currentYear;
  View emptyView;
  private FileItemListener listener;
  private SelectionChangeListener changeListener;
  private final LayoutInflater inflater;
  private List<PhotoGroup> groups;
  private LongList index;
  boolean selectionMode;
  private ArrayList<FileItem> selectedItems;
  private static Comparator<FileItem> comparator = new TakenTimeComparator();
  /**
   * View ids of the four cell containers in a photo row, in left-to-right order.
   */
  static final int[] cellIds = { 2131302663, 2131302664, 2131302670, 2131302676 };

  // 供POI回调刷新分组的位置信息
  public static void showGroupLocation(CloudAlbumAdapter adapter, LocationHeaderHolder holder, PhotoGroup group)
  {
    adapter.loadLocation(holder, group);
  }

  public CloudAlbumAdapter(Activity paramActivity)
  {
    this.activity = paramActivity;
    this.inflater = LayoutInflater.from(paramActivity);
    this.currentYear = Calendar.getInstance().get(Calendar.YEAR);
    this.groups = new ArrayList();
    this.index = new LongList();
    this.selectedItems = new ArrayList();
  }

  public int getCount()
  {
    return this.index.getSize();
  }

  public Object getItem(int paramInt)
  {
    if ((paramInt < this.index.getSize()) && (paramInt >= 0) && (this.index.get(paramInt) != -1L))
    {
      paramInt = getGroupIndex(this.index.get(paramInt));
      return this.groups.get(paramInt);
    }
    return null;
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  /**
   * The spacer key -1L has every bit set, so getViewType would read 255 from it. It has to be
   * matched before the key is decoded.
   */
  public int getItemViewType(int paramInt)
  {
    if (this.index.get(paramInt) == -1L)
      return 3;
    if (paramInt < this.index.getSize())
      return getViewType(this.index.get(paramInt));
    return 2;
  }

  public int getViewTypeCount()
  {
    return 4;
  }

  /**
   * 获取View，处理getView操作
   * @param pos 位置
   * @param convertView 复用的View
   */
  public View getView(int pos, View convertView, ViewGroup parent)
  {
    // Every row is either a spacer, a date header, a group header or a photo row. A key whose
    // group index is out of range gets the recycled view back unchanged.
    View localObject = convertView;
    if (getItemViewType(pos) == TYPE_SPACER)
    {
      // The single spacer view is created once, kept GONE and reused for index 0.
      if (this.emptyView == null) {
        this.emptyView = new View(this.activity);
      }
      this.emptyView.setVisibility(View.GONE);
      return emptyView;
    }
    long l = this.index.get(pos);
    int i = getViewType(l);
    int groupIdx = getGroupIndex(l); //第几个分组
    int childIdx = getChildIndex(l); //分组里面的第几行，年份头部则为年份
    if (i != TYPE_DATE_HEADER) //不是头部
    {
      if (i != TYPE_GROUP_HEADER)
      {
        if (i != TYPE_IMAGE_ROW) {
          return localObject;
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
      return localObject;
    }
    return bindPhotoRow(pos, convertView, groups.get(groupIdx), childIdx);
  }

  /**
   * 绑定行视图
   */
  private View bindPhotoRow(int pos, View convertView, PhotoGroup PhotoGroup, int childIdx)
  {
    RowHolder rowHolder;
    if (convertView == null)
    {
      // The row height is the square cell size, so four thumbnails fill the width.
      convertView = this.inflater.inflate(2131497042, null);
      rowHolder = new RowHolder(this, convertView);
      convertView.setLayoutParams(new AbsListView.LayoutParams(-1, getThumbSize()));
      convertView.setTag(rowHolder);
    }
    else
    {
      rowHolder = (RowHolder)convertView.getTag();
    }
    rowHolder.group = PhotoGroup;
    //为每一项添加数据，最多四个
    int i = childIdx * 4;
    int childCount = PhotoGroup.files.size() - 1;

    for (childIdx = 0; childIdx < 4; childIdx++)
    {
      PhotoCellHolder photoCellHolder = rowHolder.cells[childIdx];

      int positon = i + childIdx;
      if (childCount < positon) {
        // INVISIBLE rather than GONE keeps the remaining cells at their column width.
        photoCellHolder.container.setVisibility(4);
      } else {
        bindCell(photoCellHolder, PhotoGroup, positon);
      }
    }
    return convertView;
  }

  /**
   * 是否存在Cell，得到Cell的相关属性
   */
  private void bindCell(PhotoCellHolder PhotoCellHolder, PhotoGroup PhotoGroup, int position)
  {
    if (PhotoGroup.files.size() <= position) {
      return;
    }
    // Clearing visibility, listeners and padding here is required because recycled cells may have
    // been hidden or bound to another file.
    PhotoCellHolder.container.setVisibility(0);
    PhotoCellHolder.container.setOnClickListener(PhotoCellHolder);
    PhotoCellHolder.container.setOnLongClickListener(PhotoCellHolder);
    PhotoCellHolder.item = (FileItem)PhotoGroup.files.get(position);

    PhotoCellHolder.thumbnail.setVisibility(View.VISIBLE);
    //设置相片
    bindThumbnail(PhotoCellHolder, position);
    if (selectionMode)
    {
      boolean bool = isSelected(PhotoCellHolder.item);
      PhotoCellHolder.checkBox.setVisibility(View.VISIBLE);
      if (bool)
      {
        PhotoCellHolder.checkBox.setChecked(true);
        PhotoCellHolder.overlay.setVisibility(View.GONE);
        // Padding is reset in every state so recycled cells all line up.
        PhotoCellHolder.container.setPadding(0, 0, 0, 0);
      }
      else
      {
        PhotoCellHolder.checkBox.setChecked(false);
        PhotoCellHolder.overlay.setVisibility(View.GONE);
        PhotoCellHolder.container.setPadding(0, 0, 0, 0);
      }
    }
    else
    {
      PhotoCellHolder.checkBox.setVisibility(8);
      PhotoCellHolder.overlay.setVisibility(8);
      PhotoCellHolder.container.setPadding(0, 0, 0, 0);
    }
  }

  /**
   * 展示分组头部
   */
  private View bindGroupHeader(int pos, View convertView, PhotoGroup PhotoGroup)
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
      // The checkbox carries the holder as its tag so onGroupCheckClick can find the group it
      // belongs to.
      holder.checkBox.setTag(holder);
    }
    else
    {
      holder = (LocationHeaderHolder)convertView.getTag();
    }
    holder.group = PhotoGroup;

    String str2 = PhotoGroup.dateLabel;
    String str1 = str2;
    // The year is added to the title only for groups from earlier years.
    if (PhotoGroup.year < this.currentYear)
      str1 = PhotoGroup.year + ResUtil.getString(2131636173) + PhotoGroup.dateLabel;
    holder.titleText.setText(str1);
    //展示位置信息
    if (StringUtil.isEmpty(PhotoGroup.locationText))
    {
      holder.locationText.setVisibility(8);
      // With no location yet, the line stays hidden and a lookup is started. The result arrives
      // later through GroupPoiListener.
      fetchPoiLocation(holder, PhotoGroup);
    }
    else
    {
      holder.locationText.setVisibility(0);
      holder.locationText.setText(PhotoGroup.locationText);
    }
    //检查checkbox的选中,设置效果
    if (this.selectionMode)
    {
      holder.checkBox.setVisibility(0);
      holder.checkBox.setChecked(isGroupSelected(PhotoGroup));
      // The adapter handles the click itself; onClick filters it by the checkbox id.
      holder.checkBox.setOnClickListener(this);
      return convertView;
    }
    holder.checkBox.setVisibility(8);
    return convertView;
  }

  private void loadLocation(LocationHeaderHolder holder, PhotoGroup PhotoGroup)
  {
    // Whitespace-only location text is treated as absent.
    if (!StringUtil.isEmpty(PhotoGroup.locationText.trim()))
    {
      holder.locationText.setVisibility(0);
      holder.locationText.setText(PhotoGroup.locationText.trim());
    }
  }

  private void fetchPoiLocation(LocationHeaderHolder holder, PhotoGroup PhotoGroup)
  {
    if (CollectionUtil.isEmpty(PhotoGroup.files)) {
      return;
    }
    //展示头，必须含有GPS的信息
    FileItem localFileItem = null;
    // The loop runs over a copy so it iterates a fixed snapshot of the files.
    ArrayList localArrayList = new ArrayList(PhotoGroup.files);
    for (int i = 0;; i++)
    {
      if (i >= localArrayList.size())
        break;
      FileItem item = (FileItem)localArrayList.get(i);
      // Only a file with both coordinates non-zero counts as having GPS data. Just the first such
      // file is sent for lookup.
      if ((item.getLongitude() == 0.0D) || (item.getLatitude() == 0.0D))
        continue;
      localFileItem = item;
      break;
    }
    if (localFileItem == null) {
      return;
    }
    PoiItem poiItem = PoiItem.createGpsInfo(localFileItem.getLongitude(), localFileItem.getLatitude());

    ArrayList<PoiItem> localArrayList1 = new ArrayList<PoiItem>();
    localArrayList1.add(poiItem);

    //获取位置信息
    WeiyunLiteGlobal.getInstance().getPoiManager().fetchPoi(localArrayList1, new GroupPoiListener(this, PhotoGroup, holder));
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
    // Earlier years get a divider above them; the current year does not.
    holder.divider.setVisibility((year >= this.currentYear) ? View.GONE : View.VISIBLE);
    holder.titleText.setText(year + ResUtil.getString(2131636171));
    return convertView;
  }

  /**
   * 绑定缩略图，相片数据
   */
  private void bindThumbnail(PhotoCellHolder PhotoCellHolder, int position)
  {
    FileItem fileItem = null;

    fileItem = PhotoCellHolder.item;

    if (fileItem == null) {
      return;
    }
    PhotoCellHolder.thumbnail.setContentDescription(fileItem.getFileName());

    ColorDrawable drawable = new ColorDrawable(placeholderColors[(position % placeholderColors.length)]);

    if (!TextUtils.isEmpty(fileItem.getThumbUrl())) {
      PhotoCellHolder.thumbnail.setImageDrawable(AlbumImageLoader.loadAndStartDownload(this.activity, drawable, fileItem.getThumbUrl(), ImageSpec.MIDDLE.getWidth(), ImageSpec.MIDDLE.getHeight()));
    }
    else {
      PhotoCellHolder.thumbnail.setImageDrawable(drawable);
    }
  }

  public static int getThumbSize()
  {
    // Created once and shared. getCellSize still picks by the orientation at the time of the call.
    if (sizer == null) {
      sizer = new CellSizeCalculator(BaseApplicationImpl.getApplication());
    }
    return sizer.getCellSize(BaseApplicationImpl.getApplication());
  }

  /**
   * 这里是否全部选中
   * @return 如果要全部选中，则为true，否则是false
   */
  private boolean isGroupSelected(PhotoGroup PhotoGroup)
  {
    // A group with more files than the whole selection cannot be fully selected. An empty group
    // counts as selected.
    if (PhotoGroup.files.size() > this.selectedItems.size() ) return false;
    for ( FileItem fileItem : new ArrayList<FileItem>(PhotoGroup.files) ) {
      //有一个不在，则返回false了
      if (! isSelected(fileItem) ) return  false;
    }
    return true;
  }

  private void setGroupSelected(PhotoGroup PhotoGroup, boolean selected) {
    for ( FileItem fileItem : new ArrayList<FileItem>(PhotoGroup.files) ) {
      setSelected(fileItem, selected, false);
    }
  }

  public boolean isSelected(FileItem fileItem)
  {
    // The binary search is valid only because selectedItems is kept sorted by the same comparator.
    return Collections.binarySearch(this.selectedItems, fileItem, comparator) >= 0;
  }

  /**
   * 选中或取消选中，选中列表按比较器保持有序
   */
  public void setSelected(FileItem fileItem, boolean selected, boolean notify)
  {
    // Items the comparator ranks equal are treated as one selection entry.
    int pos = Collections.binarySearch(this.selectedItems, fileItem, comparator);
    boolean changed = true;
    if (selected)
    {
      if (pos < 0) {
        // -pos-1 is the insertion point, which keeps the list sorted.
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
    // The listener hears about real changes only, and only when the caller asks.
    if (notify && changed) {
      notifySelectionChanged();
    }
  }

  public void setSelectionMode(boolean selectionMode)
  {
    this.selectionMode = selectionMode;
    if (!selectionMode) {
      // Leaving selection mode drops the whole selection.
      this.selectedItems.clear();
    }
    notifyDataSetChanged();
  }

  public ArrayList<FileItem> getSelectedItems()
  {
    // This returns the live list; changing it directly can break the sort that lookups depend on.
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
    // A null list is ignored; otherwise the list is kept by reference, not copied.
    if (groups == null) {
      return;
    }
    this.groups = groups;
    rebuildIndex();
  }

  @Override
  public void notifyDataSetChanged()
  {
    // The index is rebuilt before the base notify so getCount matches what the list then asks for.
    rebuildIndex();
    super.notifyDataSetChanged();
  }

  /**
   * 重建位置索引：首项为占位，之后每个分组一个头部和若干行
   */
  private void rebuildIndex()
  {
    // currentYear is reset to the clock so an earlier bindDateHeader bump does not carry over.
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
        this.index.add(makeKey(TYPE_GROUP_HEADER, i, 0));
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
   * paramView is a cell container whose tag RowHolder set to its PhotoCellHolder.
   */
  void onCellClick(View paramView)
  {
    FileItem fileItem = ((PhotoCellHolder)paramView.getTag()).item;
    if (this.selectionMode)
    {
      setSelected(fileItem, !isSelected(fileItem), true);
      // The redraw updates the checkbox states; setSelected itself only notifies the listener.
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

  final boolean onCellLongClick(View paramView)
  {
    FileItem fileItem = ((PhotoCellHolder)paramView.getTag()).item;
    FileItemListener listener = this.listener;
    if (listener != null)
    {
      listener.onItemLongClicked(fileItem);
      // The long click is consumed only when a listener exists.
      return true;
    }
    return false;
  }

  public void onClick(View paramView)
  {
    if (paramView.getId() == 2131301549) {
      onGroupCheckClick(paramView);
    }
  }

  private void onGroupCheckClick(View paramView)
  {
    LocationHeaderHolder holder = (LocationHeaderHolder)paramView.getTag();
    if (isGroupSelected(holder.group)) {
      setGroupSelected(holder.group, false);
    } else {
      setGroupSelected(holder.group, true);
    }
    // The group toggle suppresses per-item notifications, so the listener is told once here.
    notifySelectionChanged();
    notifyDataSetChanged();
  }

  public void clearSelection()
  {
    // This notifies only the selection listener; visible checkboxes update on the next data
    // change.
    this.selectedItems.clear();
    notifySelectionChanged();
  }

  // 索引键：高8位为类型，其后24位为分组序号，低32位为行号或年份
  static int getViewType(long key)
  {
    return (int) (key >>> 56 & 0xffL);
  }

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
