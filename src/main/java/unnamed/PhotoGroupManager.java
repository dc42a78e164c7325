package unnamed;

import com.tencent.weiyun.WeiyunLiteGlobal;
import com.tencent.weiyun.data.FileItem;
import com.tencent.weiyun.data.PoiItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Groups media items by day and location.
 *
 */
public class PhotoGroupManager {
  /**
   *  This contains all sha values,
   * key is sha
   */
  protected HashMap<String, FileItem> filesBySha;
  /**
   * Files whose sha is already known under another file id.
   */
  public CopyOnWriteArrayList<FileItem> allFiles;
  /**
   * This contains all groups of medias. Items
   * of a group are collected in a nearby range. 
   */
  public FileListResult groups;
  /**
   * Maps the file id of a group's representative item to that group.
   */
  protected HashMap<String, PhotoGroup> groupByFileId;
  /**
   * The HashMap by day
   */
  private HashMap<Long, PhotoGroup> groupsByDay;
  /**
   * A static object which makes whole procedure be thread-safe. 
   */
  public static final Integer LOCK = new Integer(0);
  /**
   * whether data has changed
   */
  public boolean dirty = false;


  /**
   * Groups are ordered newest first, then by representative location.
   */
  private Comparator<PhotoGroup> groupComparator = new GroupComparator(this);
  private Comparator<FileItem> fileComparator = new FileComparator(this);
  /**
   * Strict bound in meters. One hundredth of a degree of latitude is about 1111 m, so it is
   * already too far.
   */
  final private static int NEARBY_THRESHOLD = 1000; // unit is meter
  /**
   * Indexes of groups that have to be re-sorted after a removal.
   */
  private List<Integer> pendingRemovals;
  CopyOnWriteArrayList<TaskCallback> listeners = new CopyOnWriteArrayList<TaskCallback>();
  
  /**
   * For validating whether items in same group should be merged into one.
   */
  public static double distanceMeters(double lati_1, double longt_1, double lati_2, double longt_2) {
    // Meters per degree on a sphere of radius 6367000 m: 2 * PI * 6367000 / 360, about 111125 m.
    final double M1 = 2 * Math.PI * 6367000 / 360;
    double x = longt_1 - longt_2;
    // Longitude degrees shrink with the cosine of the mean latitude. At 60 degrees a degree of
    // longitude spans about half of M1.
    x = x * Math.cos(Math.toRadians((lati_1 + lati_2) / 2)) * M1;
    double y = lati_1 - lati_2;
    y = y * M1;
    return Math.sqrt(x * x + y * y);
  }

  public PhotoGroupManager() {
    initialize();
  }

  public void addListener(TaskCallback listener) {
    // A listener registered twice is notified once. The copy-on-write list lets notification loops
    // run while listeners are added or removed.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(TaskCallback listener) {
    if (listeners.contains(listener)) {
      listeners.remove(listener);
    }
  }

  private void initialize() {
    synchronized (LOCK) {
      resetCollections();
    }
  }

  /**
   * Existing collections are cleared rather than replaced, so references already handed out, such
   * as groups, keep pointing at the live data.
   */
  private void resetCollections() {
    if (groupByFileId == null) {
      groupByFileId = new HashMap<String, PhotoGroup>();
    } else {
      groupByFileId.clear();
    }

    if (filesBySha == null) {
      filesBySha = new HashMap<String, FileItem>();
    } else {
      filesBySha.clear();
    }

    if (allFiles == null) {
      allFiles = new CopyOnWriteArrayList<FileItem>();
    } else {
      allFiles.clear();
    }

    if (groups != null) {
      groups.groups.clear();
    } else {
      groups = new FileListResult();
      groups.groups = new ArrayList<>();
      groups.groups.clear();
    }

    if (groupsByDay == null) {
      groupsByDay = new HashMap<Long, PhotoGroup>();
    } else {
      groupsByDay.clear();
    }

    if (pendingRemovals == null) {
      pendingRemovals = new ArrayList<Integer>();
    } else {
      pendingRemovals.clear();
    }
  }


  /**
   * Adds files to the groups and notifies the listeners.
   */
  public void addFiles(List<FileItem> files) {
   if (files == null) {
     return;
   }
   // Sorts the caller's list in place, newest taken time first, so the newest file of each cluster
   // is inserted first.
   Collections.sort(files, fileComparator);
    insertFiles(files);
   dirty = true;
    for (int i = 0; i < listeners.size(); i++) {
      // Listeners are notified after the lock is released, except when called from removeByIds,
      // which still holds LOCK. The lock is reentrant, so that nested call does not block.
      listeners.get(i).onCancel(true, "remove success");
    }
  }

  private void insertFiles(List<FileItem> files) {
    synchronized (LOCK) {
      for (FileItem file : files) {
        insertFile(file);
      }
    }
  }

  private void insertFile(final FileItem file) {

    if (file == null) {
      return;
    }

    // case 1: if this is an existing file, update its info
    if (updateExisting(file)) return;


    FileItem favorite = null;
    // Pre-epoch times collapse into day 0, so all of them share one day bucket.
    long dayKey = clampedDayNumber(file.getTakenTime());
    PhotoGroup group = groupsByDay.get(dayKey);

    boolean added = false;
    if (group != null) {
      // The first nearby file of the same day that represents a group takes the new file. Later
      // candidates are not checked.
      for (FileItem candidate : group.files) {
        // photos of the same day within one kilometer go into the same group
        if (tryMergeIntoGroup(file, candidate)) {
          added = true;
          favorite = candidate;
          break;
        }
      }
    }

    /*   2. map的group中file队列没有找到合适的, 新建group 或者在原有group添加 该file  */
    if (!added) {
      insertIntoDay(file, dayKey);
      return;
    } else if (favorite == null) {
      return;
    }

    /** 3.  从map的文件队列中找到地点最优, 置换成地点最优 */
    if (favorite.getTakenTime() < file.getTakenTime()) {
      String favoriteKey = keyOf(favorite);
      replaceRepresentative(favoriteKey, groupByFileId.get(favoriteKey), file, favorite, group);
    }
  }

  /**
   * Acts only if the group has more than one file and the new file sorted to its head. The group
   * is re-keyed by the new file id.
   */
  private void replaceRepresentative(String favoriteKey, PhotoGroup favoriteGroup, FileItem file, FileItem favorite, PhotoGroup dayGroup) {
    if (favoriteGroup != null && favoriteGroup.files.size() > 1) {
      FileItem head = favoriteGroup.files.get(0);
      if (file.equals(head)) {
        // 置換
        fillGroup(favoriteGroup, head);

        groupByFileId.remove(favoriteKey);
        String fileId = keyOf(file);
        groupByFileId.put(fileId, favoriteGroup);
        dayGroup.files.remove(favorite);
        SortedInsertUtils.insertSorted(dayGroup.files, file, fileComparator);
        // fillGroup changed takenTime, which is the sort key. The group must be removed and
        // reinserted to stay in order.
        groups.groups.remove(favoriteGroup);
        SortedInsertUtils.insertSorted(groups.groups, favoriteGroup, groupComparator);
      }
    }
  }

  /**
   * Remove medias from existing groups.
   *
   * @param fileIds - Files that are going to remove
   */
  public void removeFiles(List<String> fileIds) {
    // Null or empty input returns without notifying listeners.
    if (CollectionUtils.isEmpty(fileIds)) return;

    removeFilesLocked(fileIds);
    dirty = true;
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onProgress(true, AppStrings.getString(2131636174));
    }
  }

  private void removeFilesLocked(List<String> fileIds) {
    synchronized (LOCK) {
      removeByIds(fileIds);
    }
  }

  /**
   * Remove files by their ids
   */
  private void removeByIds(List<String> fileIds) {
    int groupIndex = 0;
    // Duplicate ids collapse, and each found id is dropped so the scan can stop early.
    HashSet<String> idSet = new HashSet<>(fileIds);
    ArrayList<FileItem> reAddFiles = new ArrayList<>();

    Iterator<PhotoGroup> groupIterator = groups.groups.iterator();
    boolean isFinished = false;
    while (groupIterator.hasNext() && !isFinished) {
      PhotoGroup group = groupIterator.next();

      // Position of the current file in the live list. After the head is removed it is
      // decremented, so the next file, now the head, is again seen as index 0.
      int removeIndex = 0;
      Iterator<FileItem> fileIterator = group.files.iterator();
      while (fileIterator.hasNext()) {
        FileItem file = fileIterator.next();
        if (idSet.contains(file.getFileId())) {  // 查找要删除的file 对应的在map
          fileIterator.remove();
          if (file instanceof FileItem) {
            // 删除重复sha
            filesBySha.remove(file.getSha());
            // Files sharing the removed sha are collected and added again afterwards, so one of
            // them can take the removed file's place.
            for (int i = 0; i < allFiles.size(); i++) {
              if (allFiles.get(i).getSha().equals(file.getSha())) {
                FileItem add = allFiles.remove(i--);  // 删除对照的
                reAddFiles.add(add);
              }
            }
          }
          // An emptied group leaves the list, and its pending re-sort is dropped.
          if (group.files.isEmpty()) {
            groupIterator.remove();
            PhotoGroup dayGroup = groupsByDay.get(group.dayKey);
            if (dayGroup != null && dayGroup.files.contains(file)) {
              dayGroup.files.remove(file);
            }
            if (pendingRemovals.contains(groupIndex)) {
              pendingRemovals.remove(Integer.valueOf(groupIndex));
            }
            // Later groups move up one place, so the index steps back with them.
            groupIndex--;
            groupByFileId.remove(keyOf(file));   // 删除最优点的 group
          } else if (removeIndex == 0) {  // 删除的是map的file 队列首位的文件
            removeIndex--;
            // The head changed, so the group's sort key changes. It is re-sorted after the loop
            // because the list cannot be reordered while its iterator is live.
            pendingRemovals.add(groupIndex);
            PhotoGroup groupRange = groupByFileId.get(keyOf(file));
            if (groupRange != null && CollectionUtils.isNotEmpty(groupRange.files)) {
              FileItem representative = groupRange.files.get(0);
              moveRepresentative(file, groupRange, representative);
              groupByFileId.remove(keyOf(file));
              groupByFileId.put(keyOf(representative), groupRange);
            }
          }
          idSet.remove(file.getFileId());
          if (idSet.isEmpty()) {
            isFinished = true;
            break;
          }
        }
        removeIndex++;
      }
      groupIndex++;
    }

    // Re-sorting must finish before re-adding, because insertSorted relies on an ordered list.
    removePending();

    // Notifies listeners again, this time from inside LOCK.
    addFiles(reAddFiles);
  }

  /**
   * Adds file to the group represented by representative if both are nearby.
   * Returns true if the file was added.
   */
  private boolean tryMergeIntoGroup(FileItem file, FileItem representative) {
    if (isNearby(file, representative)) {
      String fileIdOfFirstItemInGroup = keyOf(representative);
      PhotoGroup photoGroup = groupByFileId.get(fileIdOfFirstItemInGroup);
      if (photoGroup != null) {
        addToGroup(file, photoGroup);
        return true;
      }
    }
    return false;
  }

  private void addToGroup(FileItem item, PhotoGroup group) {
    SortedInsertUtils.insertSorted(group.files, item, fileComparator);
  }

  /**
   * 在一天新建,或者一组添加值
   */
  private void insertIntoDay(FileItem file, long dayKey) {
    PhotoGroup photoGroup = groupsByDay.get(dayKey);
    if (photoGroup == null) {
      photoGroup = createGroup(dayKey, file);
      photoGroup.files.add(file);
      groupsByDay.put(dayKey, photoGroup);
    } else {
      if (photoGroup.files.contains(file)) {
        return;
      }
      SortedInsertUtils.insertSorted(photoGroup.files, file, fileComparator);
    }
    PhotoGroup newGroup = createGroup(dayKey, file);
    newGroup.files.add(file);

    SortedInsertUtils.insertSorted(groups.groups, newGroup, groupComparator);

    String fileId = keyOf(file);
    groupByFileId.put(fileId, newGroup);

    // A zero latitude or longitude is treated as no location.
    if (file.getLatitude() != 0 && file.getLongitude() != 0) {
      if (GeoHelper.needsLocation(newGroup.city)) {
        loadLocationName(newGroup, file);
      }
    }
  }

  /**
   * Date fields use the device time zone, while dayKey uses a fixed +08:00 offset. Near midnight
   * they can disagree.
   */
  private PhotoGroup createGroup(long dayKey, FileItem file) {
    PhotoGroup group = new PhotoGroup();
    group.dayKey = dayKey;
    group.takenTime = file.getTakenTime();
    group.date = new Date(group.takenTime);

    Calendar calendar = Calendar.getInstance();
    calendar.setTime(group.date);
    int year = calendar.get(Calendar.YEAR);
    // Calendar.MONTH is zero-based. For example, March gives 2 + 1 = 3.
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    group.dateLabel = new StringBuffer().append(month).append("月").append(day).append("日").toString();

    group.year = year;
    group.month = month;
    group.day = day;
    return group;
  }

  /**
   * Asynchronous. The name is written into group later by PoiFetchCallback.
   */
  private void loadLocationName(PhotoGroup group, FileItem item) {
    if ((item.getLatitude() != 0) && (item.getLongitude() !=0)) {
      List<PoiItem> poiItems = new ArrayList<PoiItem>();
      PoiItem poi = PoiItem.createGpsInfo(item.getLongitude(), item.getLatitude());
      poiItems.add(poi);

      WeiyunLiteGlobal.getInstance().getPoiManager().fetchPoi(poiItems, new PoiFetchCallback(this, group));

    }


  }

  private double latitudeOf(FileItem photo) {
    return photo.getLatitude();
  }

  public double longitudeOf(FileItem photo) {
    return photo.getLongitude();
  }

  /**
   * Files on different days are never nearby. Two files without a location are always nearby. If
   * only one has a location, the distance is measured to 0,0.
   */
  private boolean isNearby(FileItem p1, FileItem p2) {
    if (dayOf(p1) == dayOf(p2)) {
      if ((latitudeOf(p1) == 0 || longitudeOf(p1) == 0) &&
              (latitudeOf(p2) == 0 || longitudeOf(p2) == 0)) {
        return true;
      } else {
        double lat1 = p1.getLatitude();
        double lon1 = p1.getLongitude();
        double lat2 = p2.getLatitude();
        double lon2 = p2.getLongitude();
        double meters = distanceMeters(lat1, lon1, lat2, lon2);
        return meters < NEARBY_THRESHOLD;
      }
    } else {
      return false;
    }
  }

  /**
   * Returns true when the sha is already known, so the file is not grouped again. Only taken time
   * is updated, or otherwise modify time, never both.
   */
  private boolean updateExisting(FileItem file) {
    FileItem existedFile = filesBySha.get(file.getSha());
    // if contains and the same, do nothing
    // if contains but value different, update its times
    // if not contains, add it

    if (existedFile != null && existedFile.equals(file)) {
      return true;
    } else if (existedFile != null) {
      if (existedFile.getTakenTime() != file.getTakenTime()) {
        existedFile.setTakenTime(file.getTakenTime());
      } else if (existedFile.getModifyTime() != file.getModifyTime()) {
        existedFile.setModifyTime(file.getModifyTime());
      }

      if (!file.getFileId().equals(existedFile.getFileId())) {
        // same sha under another id, only kept in allFiles
        allFiles.add(file);
      }
      return true;
    } else {
      filesBySha.put(file.getSha(), file);
    }
    return false;
  }

  /**
   * Re-sorts the groups whose indexes are pending.
   */
  private void removePending() {
    // The groups are looked up first, all taken out, then each reinserted at its sorted place, so
    // no move shifts a later index. Indexes beyond the list are skipped.
    List<PhotoGroup> moved = new ArrayList<PhotoGroup>();
    for (int i : pendingRemovals) {
      if (groups.groups.size() > i) {
        moved.add(groups.groups.get(i));
      }
    }
    groups.groups.removeAll(moved);
    for (PhotoGroup group : moved) {
      SortedInsertUtils.insertSorted(groups.groups, group, groupComparator);
    }
    pendingRemovals.clear();
  }

  /**
   * 置换代表
   */
  private void moveRepresentative(FileItem oldRepresentative, PhotoGroup group, FileItem newRepresentative) {
    PhotoGroup dayGroup = groupsByDay.get(dayOf(oldRepresentative));
    if (dayGroup != null && CollectionUtils.isNotEmpty(dayGroup.files)) {
      if (dayGroup.files.contains(oldRepresentative)) {
        dayGroup.files.remove(oldRepresentative);
        SortedInsertUtils.insertSorted(dayGroup.files, newRepresentative, fileComparator);
      }
      fillGroup(group, newRepresentative);
      String favoriteKey = keyOf(oldRepresentative);
      groupByFileId.remove(favoriteKey);
      String fileId = keyOf(newRepresentative);
      groupByFileId.put(fileId, group);
    }
  }

  /**
   * Day number of the time stamp, never negative.
   */
  private long clampedDayNumber(long timeStamp) {
    return Math.max(0, localDayNumber(timeStamp));
  }

  private long localDayNumber(long timeStamp) {
    // 28800000 ms is 8 hours.
    long timezoneOffset = 28800000; // UTC +08:00
    // For example, 57600000 ms (16:00 UTC) plus the offset gives 86400000 / 86400000 = 1, so day 1
    // starts at midnight +08:00.
    long daysSinceEpoch = (timeStamp + timezoneOffset) / (24 * 3600 * 1000);
    return daysSinceEpoch;
  }

  
  public long dayOf(FileItem file) {
    return clampedDayNumber(file.getTakenTime());
  }

  private String keyOf(FileItem file) {
      return file.getFileId();
  }

  /**
   * Refreshes the date fields and the location of a group from a file.
   */
  public void fillGroup(PhotoGroup group, FileItem file) {
    group.takenTime = file.getTakenTime();
    group.dayKey = clampedDayNumber(file.getTakenTime());
    group.date = new Date(file.getTakenTime());

    Calendar calendar = Calendar.getInstance();
    calendar.setTime(group.date);
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    group.dateLabel = new StringBuffer().append(month).append("月").append(day).append("日").toString();

    group.year = year;
    group.month = month;
    group.day = day;

    loadLocationName(group, file);
  }

  /**
   * fileCount holds the total number of files across all groups. An empty list gives 0.
   */
  public void recountFiles() {
    groups.fileCount = 0;
    for (int i = 0; i < groups.groups.size(); i++) {
      groups.fileCount += groups.groups.get(i).files.size();
    }
  }

}
