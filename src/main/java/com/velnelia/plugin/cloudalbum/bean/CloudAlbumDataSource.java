/*
 * Builds and maintains the album's grouped view of cloud photos. addFiles sorts incoming files
 * newest first and then works under the shared class lock. It skips any file whose sha is already
 * recorded, merges the rest into an entry of the same day bucket whose representative lies within
 * 1000 m, or starts a new entry. removeFileIds takes files out, repairs entry heads, re-sorts the
 * entries whose head changed and feeds waiting duplicates back in. The album list, the per-day
 * representative lists, the entry-by-file-id map and the file-by-sha map are kept in step. Each
 * add or remove sets dirty and notifies the registered listeners.
 */
package com.velnelia.plugin.cloudalbum.bean;

import com.velnelia.plugin.R;
import com.tencent.mobileqq.utils.StringUtil;
import com.tencent.weiyun.WeiyunLiteGlobal;
import com.tencent.weiyun.data.FileItem;
import com.tencent.weiyun.data.PoiItem;
import com.tencent.weiyun.poi.PoiManager;
import com.velnelia.plugin.cloudalbum.presenter.CloudAlbumResult;
import com.velnelia.plugin.cloudalbum.util.Algorithms;
import com.velnelia.plugin.cloudalbum.util.CollectionUtils;
import com.velnelia.plugin.utils.HardCodeUtil;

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

public class CloudAlbumDataSource {
    public CloudAlbumData albumData;
    /**
     * Keys are the file ids of the files that represent entries; the map must be re-keyed whenever
     * a representative changes.
     */
    protected HashMap<String, CloudAlbumItemData> itemsByKey; // file id -> album item
    /**
     * Each day bucket maps to a holder whose list contains the representative file of every entry
     * of that day. addFile scans this list for a nearby representative. The holder itself is never
     * put into albumData.
     */
    private HashMap<Long, CloudAlbumItemData> itemsByDay; // grouped by day bucket

    /**
     * Holds one file per sha; a sha seen again is not placed as a new file.
     */
    protected HashMap<String, FileItem> fileBySha; // sha -> FileItem

    /**
     * Set after each add or remove. CloudAlbumDataService rebuilds its caches when it sees the
     * flag, then clears it.
     */
    public boolean dirty; // The array is out of date

    CopyOnWriteArrayList<CloudAlbumResult> listeners;
    /**
     * Files whose sha is already recorded under another file id. They stay out of the album until
     * the recorded file is removed.
     */
    public CopyOnWriteArrayList<FileItem> pendingFiles; // files with a known sha
    // but another file id

    private List<Integer> resortIndexes; // 待重新排序的下标

    /**
     * Being static, one monitor is shared by every instance and every add or remove. Java monitors
     * are reentrant, so the addFiles call made during a removal does not block on it.
     */
    public static final Integer lock = new Integer(0); // class level lock

    public CloudAlbumDataSource() {
        listeners = new CopyOnWriteArrayList<CloudAlbumResult>();
        initCaches();
    }

    /**
     * Uses an equirectangular approximation on a sphere of radius 6,367,000 m, scaling the
     * longitude difference by the cosine of the mean latitude. For example, a 0.01° latitude
     * difference gives 0.01 × π/180 × 6,367,000 ≈ 1111 m, just past isNearby's 1000 m limit.
     */
    static public double distanceMeters(double lat1, double lon1,
            double lat2, double lon2) {
        double dLon = Math.toRadians(lon1 - lon2);
        double meanLat = Math.toRadians((lat1 + lat2) / 2);
        double dLat = Math.toRadians(lat1 - lat2);
        double r = 6367000;
        return r * Math.sqrt((dLon * dLon * Math.cos(meanLat) * Math.cos(meanLat) + dLat
                * dLat));
    }

    /**
     * Listeners already present by equals are ignored. The copy-on-write list lets notification
     * loops run while listeners are added or removed.
     */
    public void addListener(CloudAlbumResult listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(CloudAlbumResult listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    private void initCaches() {
        synchronized (CloudAlbumDataSource.lock) {
            resetCaches();
        }
    }

    /**
     * Runs only under the class lock, from initCaches. Existing collections are cleared in place,
     * so outside references to them see the reset.
     */
    private void resetCaches() {
        if (null == itemsByKey) {
            itemsByKey = new HashMap<String, CloudAlbumItemData>();
        } else {
            itemsByKey.clear();
        }

        if (null == fileBySha) {
            fileBySha = new HashMap<String, FileItem>();
        } else {
            fileBySha.clear();
        }

        if (null == pendingFiles) {
            pendingFiles = new CopyOnWriteArrayList<FileItem>();
        } else {
            pendingFiles.clear();
        }

        if (null == albumData) {
            albumData = new CloudAlbumData();
            albumData.items = new ArrayList<CloudAlbumItemData>();
            albumData.items.clear();

        } else {
            albumData.items.clear();
        }

        if (null == itemsByDay) {
            itemsByDay = new HashMap<Long, CloudAlbumItemData>();
        } else {
            itemsByDay.clear();
        }
        if (null == this.resortIndexes) {
            this.resortIndexes = new ArrayList<Integer>();
        } else {
            this.resortIndexes.clear();
        }
    }

    /**
     * Sorts the caller's list in place, newest first, so within one call the first file placed in
     * a cluster is usually its newest and older files join without changing the head. Null is
     * ignored, but an empty list still sets dirty and notifies listeners, which is what happens
     * after a removal with no pending duplicates.
     */
    public void addFiles(final List<FileItem> fileItems) {
        if (null == fileItems) {
            return;
        }
        Collections.sort(fileItems, fileComparator);
        addFilesSync(fileItems);
        dirty = true;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).notifyActionProgress(true, "remove success");
        }
    }

    private void addFilesSync(final List<FileItem> fileItems) {
        synchronized (CloudAlbumDataSource.lock) {
            for (FileItem fileItem : fileItems) {
                addFile(fileItem);
            }
        }
    }

    /**
     * Only the representatives stored for the file's day bucket are compared. The first one in
     * range whose entry is found in itemsByKey takes in the file, and the representative is
     * swapped only when the new file is newer. When nothing matches, the file starts its own
     * entry.
     */
    private void addFile(FileItem newItem) {
        if (null == newItem) {
            return;
        }

        // A file whose sha is already recorded is never placed again, even under a different file
        // id.
        if (isKnownFile(newItem)) {
            return;
        }

        long dayBucket = toDayBucket(newItem.getTakenTime());
        CloudAlbumItemData groupAlbum = itemsByDay.get(dayBucket);
        if (groupAlbum != null) {
            boolean foundNearby = false;
            FileItem nearbyItem = null;
            for (FileItem otherItem : groupAlbum.items) {
                if (mergeIfSimilar(newItem, otherItem)) {
                    foundNearby = true;
                    nearbyItem = otherItem;
                    break;
                }
            }
            if (foundNearby) {
                // item is nearby, take as group
                if (nearbyItem.getTakenTime() < newItem.getTakenTime()) {
                    // Change representative photo
                    String nearbyKey = fileIdOf(nearbyItem);
                    // The entry is looked up under the old representative's id.
                    // replaceRepresentative changes it only if the new file now sits first in that
                    // entry.
                    CloudAlbumItemData oldRepresent = itemsByKey.get(nearbyKey);
                    CloudAlbumDataSource.this.replaceRepresentative(nearbyKey,
                            oldRepresent, newItem, nearbyItem, groupAlbum);
                }
                // A merged file never reaches addToBucket, so it gets no itemsByKey key and no
                // place in a day list of its own.
                return;
            }
        }

        addToBucket(newItem, dayBucket);
    }

    /**
     * A null or empty list returns at once, without setting dirty or notifying.
     */
    public void removeFileIds(final List<String> idList) {
        if (CollectionUtils.isEmpty(idList)) {
            return;
        }
        removeFileIdsSync(idList);
        dirty = true;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).notifyDeleteResult(true, HardCodeUtil.getString(R.string.files_removed));
        }
    }

    /**
     * 同步删除多个File 和File关联的Sha，然后在sha和全局变量中删除
     */
    private void removeFileIdsSync(final List<String> idList) {
        synchronized (CloudAlbumDataSource.lock) {
            removeFileIdsInternal(idList);
        }
    }

    private void removeFileIdsInternal(final List<String> idList) {
        // Tracks the ids still to find, so the walk can stop once every one has been removed.
        HashSet<String> remainingIds = new HashSet<>(idList);
        boolean breakLoop = false;
        int index = 0;
        List<FileItem> pendingDelList = new ArrayList<>();
        Iterator<CloudAlbumItemData> itemsIterator = albumData.items.iterator();
        // index follows the current entry's position in albumData.items, which resortIndexes
        // records.
        for (; itemsIterator.hasNext() && (!breakLoop); index++) {
            CloudAlbumItemData itemData = itemsIterator.next();
            Iterator<FileItem> subItemsIterator = itemData.items.iterator();
            int innerIndex = 0;
            for (; subItemsIterator.hasNext(); innerIndex++) {
                FileItem fileItem = subItemsIterator.next();
                if (remainingIds.contains(fileItem.getFileId())) {
                    subItemsIterator.remove();
                    if (fileItem instanceof FileItem) {
                        // The file's sha entry is dropped. Pending files with the same sha are
                        // collected and fed back through addFiles after the walk.
                        fileBySha.remove(fileItem.getSha());
                        // Remove pending files with the given sha.
                        for (int i = 0; i < pendingFiles.size(); i++) {
                            if (pendingFiles.get(i).getSha()
                                    .equals(fileItem.getSha())) {
                                // The i-- makes the next element, which shifted into slot i, get
                                // checked instead of skipped.
                                FileItem pendingItem = pendingFiles.remove(i--);
                                pendingDelList.add(pendingItem);
                            }
                        }
                    }
                    // An entry left empty is dropped from the album, along with its representative
                    // in the day list, its resort mark and its key.
                    if (itemData.items.isEmpty()) {
                        itemsIterator.remove();
                        CloudAlbumItemData groupAlbum = itemsByDay
                                .get(itemData.dayBucket);
                        if (groupAlbum != null
                                && groupAlbum.items.contains(fileItem)) {
                            groupAlbum.items.remove(fileItem);
                        }
                        if (resortIndexes.contains(index)) {
                            // Boxing makes this remove the value index rather than the element at
                            // position index.
                            resortIndexes.remove(new Integer(index));
                        }
                        // The groups after it move up one place.
                        index--;
                        String key = fileIdOf(fileItem);
                        itemsByKey.remove(key);
                    } else {
                        // Replace representative if necessary.
                        if (innerIndex == 0) {
                            // Cancels the loop's increment, so the file that moved into first
                            // place counts as the head if it is removed as well.
                            innerIndex--;
                            // The head changed, so the entry's takenTime and its place may change;
                            // it is re-sorted after the walk.
                            resortIndexes.add(index);
                            String key = fileIdOf(fileItem);
                            CloudAlbumItemData oldItem = itemsByKey.get(key);
                            if (oldItem != null
                                    && CollectionUtils.isNotEmpty(oldItem.items)) {
                                // The file now first in the entry becomes its head.
                                // replaceGroupHead swaps it into the day list and copies its dates
                                // into the entry.
                                FileItem repItem = oldItem.items.get(0);
                                replaceGroupHead(fileItem, oldItem, repItem);
                                itemsByKey.remove(fileIdOf(fileItem));
                                itemsByKey.put(fileIdOf(repItem), oldItem);
                            }
                        }
                    }

                    remainingIds.remove(fileItem.getFileId());
                    if (remainingIds.isEmpty()) {
                        breakLoop = true;
                        break;
                    }
                }
            }
        }
        // Re-sorting happens before pending files are re-added, because addFiles inserts entries
        // that would shift the positions in resortIndexes.
        resortMovedGroups();
        // This runs under the lock already held. Because the shas are now free, each pending file
        // is recorded anew and placed.
        addFiles(pendingDelList);
    }

    /**
     * Merges only when the files are nearby and the old file keys an entry. Returns whether
     * newitem was added to that entry.
     */
    private boolean mergeIfSimilar(FileItem newitem, FileItem olditem) {
        boolean ret = false;
        if (isNearby(newitem, olditem)) {
            String oldItemKey = fileIdOf(olditem);
            CloudAlbumItemData groupAlbum = itemsByKey.get(oldItemKey);
            if (groupAlbum != null) {
                addToGroup(newitem, groupAlbum);
                ret = true;
            }
        }
        return ret;
    }

    private void addToGroup(FileItem fileItem, CloudAlbumItemData groupAlbum) {
        Algorithms.insertSorted(groupAlbum.items, fileItem, fileComparator);
    }

    private void addToBucket(FileItem fileItem, long dayBucket) {
        // Add to day bucket
        CloudAlbumItemData groupAlbum = itemsByDay.get(dayBucket);
        // The day's first file creates the day holder, which gets its dayBucket and list from
        // createItemData.
        if (groupAlbum == null) {
            groupAlbum = createItemData(dayBucket, fileItem);
            groupAlbum.items.add(fileItem);
            itemsByDay.put(dayBucket, groupAlbum);

        } else if (groupAlbum.items.contains(fileItem)) {
            // Already exists
            return;

        } else {
            Algorithms.insertSorted(groupAlbum.items, fileItem, fileComparator);
        }

        // Add to album (compared with date/location)
        groupAlbum = createItemData(dayBucket, fileItem);
        // A separate album entry is always created here, even when the day holder already existed,
        // so each file that reaches this point heads a new entry.
        groupAlbum.items.add(fileItem);
        Algorithms.insertSorted(albumData.items, groupAlbum, itemComparator);

        // Add to table
        String key = fileIdOf(fileItem);
        itemsByKey.put(key, groupAlbum);

        // Show location if necessary
        if (fileItem.getLatitude() != 0 && fileItem.getLongitude() != 0) {
            // Fetch the location only while the city is unknown.
            if (StringUtil.isEmpty(groupAlbum.cityName)) {
                // A fresh entry has no city yet, so a lookup starts for every file whose
                // coordinates are both non-zero.
                fetchPoiFor(groupAlbum, fileItem);
            }
        }
    }

    /**
     * For example, a takenTime on 5 March in the default time zone gives month 3 (Calendar's
     * zero-based month plus 1), day 5 and dateLabel "3月5日".
     */
    private CloudAlbumItemData createItemData(long dayBucket, FileItem fileItem) {
        CloudAlbumItemData item = new CloudAlbumItemData();

        item.dayBucket = dayBucket;
        item.takenTime = fileItem.getTakenTime();

        item.date = new Date(item.takenTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(item.date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        StringBuffer dateBuffer = new StringBuffer();
        dateBuffer.append(month);
        dateBuffer.append("月");
        dateBuffer.append(day);
        dateBuffer.append("日");
        item.dateLabel = dateBuffer.toString();
        item.year = year;
        item.month = month;
        item.day = day;

        return item;
    }

    private void fetchPoiFor(final CloudAlbumItemData item, FileItem fileItem) {
        // A zero latitude or longitude counts as no position.
        if (fileItem.getLatitude() == 0.0 || fileItem.getLongitude() == 0.0) {
            return;
        }

        // Fetch city if necessary.
        PoiItem poiItem = PoiItem.createGpsInfo(fileItem.getLongitude(),
                fileItem.getLatitude());
        List<PoiItem> list = new ArrayList<PoiItem>();
        list.add(poiItem);
        PoiManager poiManager = WeiyunLiteGlobal.getInstance().getPoiManager();
        // Only onSuccess updates the entry, using the first result. Errors leave the location
        // fields as they were, and listeners are not notified either way.
        poiManager.fetchPoi(list, new PoiManager.IFetchPoiListener() {

            @Override
            public void onSuccess(List<PoiItem> list, boolean fromCache) {
                if (CollectionUtils.isNotEmpty(list)) {
                    PoiItem poiItem = list.get(0);
                    if (poiItem != null) {
                        item.applyPoi(poiItem);
                    }
                }
            }

            @Override
            public void onError(int retcode, String errorMsg, boolean fromCache) {
            }
        });
    }

    private void replaceRepresentative(String key, CloudAlbumItemData itemData,
            FileItem newBest, FileItem oldBest, CloudAlbumItemData dayGroup) {
        // Acts only when the entry has at least two files and the new file sorted ahead of all of
        // them.
        if (itemData != null && itemData.items.size() > 1) {
            FileItem repItem = itemData.items.get(0);

            if (newBest.equals(repItem)) {
                // The entry's date fields follow the new head, and this also starts a location
                // lookup.
                fillItemData(itemData, repItem);

                // Update the representative and replace its mapping key.
                itemsByKey.remove(key);
                key = fileIdOf(newBest);
                itemsByKey.put(key, itemData);

                // Put new best item to head
                dayGroup.items.remove(oldBest);
                // The day list swaps the old representative for the new one, since mergeIfSimilar
                // finds entries through the representatives' ids.
                Algorithms.insertSorted(dayGroup.items, newBest, fileComparator);

                // Remove album item and reinsert
                this.albumData.items.remove(itemData);
                // The entry's takenTime has changed, so it is removed and reinserted to keep
                // albumData in itemComparator order.
                Algorithms.insertSorted(this.albumData.items, itemData, itemComparator);
            }
        }
    }

    /**
     * Orders entries newest first. On equal times, an entry whose first file has both coordinates
     * non-zero comes before one without, and two such entries go by ascending latitude, then
     * longitude. For example, latitudes 30.1 and 30.2 give -1, so the 30.1 entry comes first.
     * Every entry must hold at least one file.
     */
    private Comparator<CloudAlbumItemData> itemComparator = new Comparator<CloudAlbumItemData>() {

        @Override
        public int compare(CloudAlbumItemData lhs, CloudAlbumItemData rhs) {
            return compareItems(lhs, rhs);
        }

        public int compareItems(CloudAlbumItemData lhs, CloudAlbumItemData rhs) {
            int ret = 0;
            if (lhs.takenTime < rhs.takenTime)
                ret = 1;
            else if (lhs.takenTime > rhs.takenTime)
                ret = -1;
            else {
                double latitude1 = lhs.items.get(0).getLatitude();
                double longitude1 = lhs.items.get(0).getLongitude();
                double latitude2 = rhs.items.get(0).getLatitude();
                double longitude2 = rhs.items.get(0).getLongitude();
                if (latitude1 != 0 && longitude1 != 0) {
                    if (latitude2 != 0 && longitude2 != 0) {
                        if (latitude1 < latitude2) {
                            ret = -1;

                        } else if (lhs.items.get(0).getLatitude() > rhs.items
                                .get(0).getLatitude()) {
                            ret = 1;

                        } else if (lhs.items.get(0).getLongitude() < rhs.items
                                .get(0).getLongitude()) {
                            ret = -1;

                        } else if (lhs.items.get(0).getLongitude() > rhs.items
                                .get(0).getLongitude())
                            ret = 1;
                        else {
                            ret = 0;
                        }
                    } else {
                        ret = -1;
                    }
                } else {
                    if (latitude2 != 0 && longitude2 != 0) {
                        ret = 1;
                    } else {
                        ret = 0;
                    }
                }
            }
            return ret;
        }

    };

    private double latitudeOf(FileItem fileItem) {
        return fileItem.getLatitude();
    }

    public double longitudeOf(FileItem fileItem) {
        return fileItem.getLongitude();
    }

    /**
     * Both files must be in the same day bucket. Two files that each lack a coordinate always
     * match. Otherwise the distance must be under 1000 m, and a file without coordinates is
     * measured from 0,0.
     */
    private boolean isNearby(FileItem item1, FileItem item2) {
        long dayBucket1 = getDayBucket(item1);
        long dayBucket2 = getDayBucket(item2);
        if (dayBucket1 != dayBucket2) {
            return false;
        }

        // Accept if both items have no coordinate.
        double latitude1 = latitudeOf(item2);
        double longitude1 = longitudeOf(item2);
        double latitude2 = latitudeOf(item1);
        double longitude2 = longitudeOf(item1);
        if ((latitude1 == 0.0 || longitude1 == 0.0)
                && (latitude2 == 0.0 || longitude2 == 0.0)) {
            return true;
        }

        // Accept if distance not too far.
        double distance = distanceMeters(item2.getLatitude(),
                item2.getLongitude(), item1.getLatitude(),
                item1.getLongitude());
        return distance < 1000;
    }

    /**
     * Orders files newest first. Equal times go by ascending hash code of the sha, and a null sha
     * on either side, or two shas with equal hash codes, compares as 0.
     */
    private Comparator<FileItem> fileComparator = new Comparator<FileItem>() {
        @Override
        public int compare(FileItem lhs, FileItem rhs) {
            return compareFiles(lhs, rhs);
        }

        public int compareFiles(FileItem lhs, FileItem rhs) {
            int ret = 0;
            if (lhs.getTakenTime() < rhs.getTakenTime()) {
                ret = 1;
            } else if (lhs.getTakenTime() > rhs.getTakenTime()) {
                ret = -1;
            } else {
                String sha1 = lhs.getSha();
                String sha2 = rhs.getSha();
                if (sha1 == null || sha2 == null) {
                    return 0;
                }
                if (sha1.hashCode() < sha2.hashCode()) {
                    ret = -1;
                } else if (sha1.hashCode() > sha2.hashCode()) {
                    ret = 1;
                }
            }
            return ret;
        }
    };

    /**
     * Returns false only for a sha not seen before, which it records. For a recorded sha held by a
     * non-equal file, the recorded file takes the new taken time, or the new modify time if the
     * taken times match. A different file id also adds the new file to pendingFiles. Both of these
     * cases return true.
     */
    private boolean isKnownFile(FileItem fileItem) {
        boolean known = true;
        FileItem knownItem = fileBySha.get(fileItem.getSha());
        if (knownItem == null || (!knownItem.equals(fileItem))) {
            // New photo, or a known sha whose data may have changed
            if (knownItem != null) {
                if (knownItem.getTakenTime() != fileItem.getTakenTime()) {
                    knownItem.setTakenTime(fileItem.getTakenTime());
                } else if (knownItem.getModifyTime() != fileItem
                        .getModifyTime()) {
                    knownItem.setModifyTime(fileItem.getModifyTime());
                }

                // Change file id: Delete file and insert new one again...
                String fileId1 = fileItem.getFileId();
                String fileId2 = knownItem.getFileId();
                if (!fileId1.equals(fileId2)) {
                    pendingFiles.add(fileItem);
                }
            } else {
                fileBySha.put(fileItem.getSha(), fileItem);
                known = false;
            }
        }
        return known;
    }

    private void resortMovedGroups() {
        // All entries are looked up before any is taken out and reinserted, so that no move
        // shifts a position still to be read.
        List<CloudAlbumItemData> movedItems = new ArrayList<>();
        Iterator<Integer> iterator = resortIndexes.iterator();
        while (iterator.hasNext()) {
            int index = iterator.next();
            // Positions past the end of the list are skipped.
            if (albumData.items.size() > index) {
                movedItems.add(albumData.items.get(index));
            }
        }
        // removeAll drops every element that equals a moved entry.
        albumData.items.removeAll(movedItems);
        for (CloudAlbumItemData movedItem : movedItems) {
            Algorithms.insertSorted(albumData.items, movedItem, itemComparator);
        }
        resortIndexes.clear();
    }

    /**
     * Finds the day list through the old head's day bucket and does nothing if that list is
     * missing or empty. The new head enters the day list only if the old head was in it.
     */
    private void replaceGroupHead(FileItem oldItem,
            CloudAlbumItemData oldItemData, FileItem newHeadItem) {
        CloudAlbumItemData groupAlbum = itemsByDay.get(getDayBucket(oldItem));
        if (groupAlbum != null
                && CollectionUtils.isNotEmpty(groupAlbum.items)) {
            if (groupAlbum.items.contains(oldItem)) {
                groupAlbum.items.remove(oldItem);
                Algorithms.insertSorted(groupAlbum.items, newHeadItem, fileComparator);
            }
            fillItemData(oldItemData, newHeadItem);
            String oldKey = fileIdOf(oldItem);
            itemsByKey.remove(oldKey);
            String newKey = fileIdOf(newHeadItem);
            itemsByKey.put(newKey, oldItemData);

        }

    }

    /**
     * Sums the file counts of all entries; the service calls this before handing out albumData.
     */
    public void updateItemCounts() {
        albumData.itemCount = 0;
        for (int i = 0; i < albumData.items.size(); i++) {
            albumData.itemCount += albumData.items.get(i).items.size();
        }
    }

    /**
     * Negative day numbers are clamped to 0.
     */
    private long toDayBucket(long takenTime) {
        return Math.max(0, toDayNumber(takenTime));
    }

    private long toDayNumber(long takenTime) {
        // Shifts by 8 hours before dividing by a day's 86,400,000 ms, so days start at 16:00 UTC,
        // which is midnight at UTC+8. For example, 57,600,000 gives 1, while 57,599,999 gives
        // 86,399,999 / 86,400,000 = 0.
        return (8 * 60 * 60 * 1000 + takenTime) / (24 * 60 * 60 * 1000);
    }

    public long getDayBucket(FileItem fileItem) {
        return toDayBucket(fileItem.getTakenTime());
    }

    private String fileIdOf(FileItem fileItem) {
        return fileItem.getFileId();
    }

    /**
     * Refreshes an existing entry from a new head, using the same date steps as createItemData. It
     * also starts a location lookup, which returns at once if a coordinate is zero.
     */
    public void fillItemData(CloudAlbumItemData itemData, FileItem fileItem) {
        itemData.takenTime = fileItem.getTakenTime();
        itemData.dayBucket = toDayBucket(fileItem.getTakenTime());

        itemData.date = new Date(fileItem.getTakenTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(itemData.date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        StringBuffer dateBuffer = new StringBuffer();
        dateBuffer.append(month);
        dateBuffer.append("月");
        dateBuffer.append(day);
        dateBuffer.append("日");
        itemData.dateLabel = dateBuffer.toString();
        itemData.year = year;
        itemData.month = month;
        itemData.day = day;

        // Show location if necessary
        fetchPoiFor(itemData, fileItem);
    }
}
