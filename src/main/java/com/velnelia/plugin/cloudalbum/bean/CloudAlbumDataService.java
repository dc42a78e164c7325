/*
 * Keeps one shared instance that owns a single CloudAlbumDataSource and offers flat views of its
 * grouped album. getAlbumData reads the grouped entries and refreshes the total count first. The
 * flat file list, the key set and the converted info list are caches that reload rebuilds together
 * when they are still null or when the data source's dirty flag is set, and reload then clears
 * that flag. release tears everything down, so the next getInstance builds a fresh instance and
 * data source.
 */
package com.velnelia.plugin.cloudalbum.bean;

import com.tencent.mobileqq.filemanageraux.data.WeiYunFileInfo;
import com.tencent.weiyun.data.FileItem;
import com.velnelia.plugin.cloudalbum.util.WyFileUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 数据Service，单例
 */
public class CloudAlbumDataService {

    /**
     * 数据源
     */
    private static CloudAlbumDataSource dataSource;
    private static CloudAlbumDataService instance;

    //维护的文件列表
    private HashSet<String> fileKeys;
    public ArrayList<FileItem> fileItems;
    public ArrayList<WeiYunFileInfo> fileInfos;

    /**
     * Builds the instance and a new data source together on first use; the method is synchronized
     * so two threads can't both see null and build two.
     */
    public static synchronized CloudAlbumDataService getInstance() {
        if (instance == null) {
            instance = new CloudAlbumDataService();
            initDataSource();
        }
        return instance;
    }

    private static void initDataSource() {
        dataSource = new CloudAlbumDataSource();
        // Replaces the album data that the CloudAlbumDataSource constructor already created with a
        // fresh one holding an empty list.
        dataSource.albumData = new CloudAlbumData();
        dataSource.albumData.items = new ArrayList<>();
    }

    public CloudAlbumDataSource getDataSource() {
        return dataSource;
    }

    /**
     * 获取数据(更新数量后)
     */
    public CloudAlbumData getAlbumData() {
        CloudAlbumDataSource dataSource = getDataSource();
        if (dataSource == null) {
            return null;
        }

        // The count is recomputed on each call, so itemCount is current when the data is returned.
        dataSource.updateItemCounts();
        return dataSource.albumData;
    }

    public List<CloudAlbumItemData> getItemList() {
        CloudAlbumData albumData = getAlbumData();
        if (albumData == null || albumData.items == null) {
            // With no data source, a new empty list lets callers iterate without a null check, but
            // changes to it never reach the album.
            return new ArrayList<>();
        }
        // The live list is returned, not a copy.
        return albumData.items;
    }

    public synchronized HashSet<String> getFileKeySet() {
        // The caches are rebuilt when they were never built or when an add or remove has set dirty
        // since the last reload.
        if (fileKeys == null || dataSource.dirty) {
            reload();
        }
        return fileKeys;
    }

    public synchronized int getItemCount() {
        int count = 0;
        // The cached flat list matches the album only while dirty is clear. Otherwise the counts
        // are summed from the entries and the caches are not rebuilt.
        if (fileItems != null && dataSource != null && !dataSource.dirty) {
            return fileItems.size();
        }

        List<CloudAlbumItemData> itemDataList = getItemList();
        for (int i = 0; i < itemDataList.size(); i++) {
            CloudAlbumItemData currItemData = itemDataList.get(i);
            if (currItemData.items != null) {
                count += currItemData.items.size();
            }
        }
        return count;
    }

    public ArrayList<String> getFilterPaths() {
        List<FileItem> fileItems = getFileItems();
        int len = 0;
        if (fileItems != null) {
            len = fileItems.size();
        }
        // Keys come from at most the first 2500 files, in album order.
        if (len > 2500) {
            len = 2500;
        }

        // The result stays null, not empty, when there are no files.
        ArrayList<String> fileIdList = null;
        if (len > 0) {
            fileIdList = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                FileItem fileItem = fileItems.get(i);
                if (fileItem != null) {
                    fileIdList.add(WyFileUtils.getFileKey(fileItem));
                }
            }
        }
        return fileIdList;
    }

    /**
     * Callers must hold the instance lock, as all three do. The caches are emptied in place, so
     * sets and lists handed out earlier by getFileKeySet and getVelneLiaFileInfos change too.
     */
    private void reload() {
        if (fileItems == null) {
            fileItems = new ArrayList<>();
        }
        if (fileInfos == null) {
            fileInfos = new ArrayList<>();
        }
        if (fileKeys == null) {
            fileKeys = new HashSet<>();
        }
        fileItems.clear();
        fileInfos.clear();
        fileKeys.clear();
        List<CloudAlbumItemData> itemDataList = getItemList();
        if (itemDataList == null) {
            return;
        }

        for (int i = 0; i < itemDataList.size(); i++) {
            CloudAlbumItemData itemData = itemDataList.get(i);
            if (itemData.items != null) {
                this.fileItems.addAll(itemData.items);
                for (int j = 0; j < itemData.items.size(); j++) {
                    FileItem fileItem = itemData.items.get(j);
                    String key = WyFileUtils.getFileKey(fileItem);
                    fileKeys.add(key);

                    // Only files whose lib id is 2 are also converted into the info list.
                    if (fileItem.getLibId() == 2) {
                        WeiYunFileInfo info = WyFileUtils.toVelneLiaFileInfo(fileItem);
                        fileInfos.add(info);
                    }
                }
            }
        }
        // Pending files share a sha with a placed file but have a different id, so they are not in
        // any entry. Their keys join the key set but not the file list.
        for (FileItem fileItem : dataSource.pendingFiles) {
            String key = WyFileUtils.getFileKey(fileItem);
            fileKeys.add(key);
        }
        // Clearing the flag here lets later getters reuse the caches until the next add or remove.
        dataSource.dirty = false;
    }

    public synchronized ArrayList<WeiYunFileInfo> getVelneLiaFileInfos() {
        if (fileInfos == null || dataSource.dirty) {
            reload();
        }
        return fileInfos;
    }

    public synchronized ArrayList<FileItem> getFileItems() {
        if (fileItems == null || dataSource.dirty) {
            reload();
        }
        // Returns a copy, so callers can change it without touching the cache.
        return new ArrayList<>(fileItems);
    }

    /**
     * Frees each cached item's native resources, then drops the data source and the instance.
     * Anyone still holding this old instance sees empty caches.
     */
    public synchronized void release() {
        if (fileItems != null) {
            for (FileItem item : fileItems) {
                item.releaseNative();
            }
            fileItems.clear();
        }
        if (fileKeys != null) {
            fileKeys.clear();
        }
        if (dataSource != null) {
            if (dataSource.albumData != null) {
                if(dataSource.albumData.items != null) {
                    dataSource.albumData.items.clear();
                    dataSource.albumData.items = null;
                }
                dataSource.albumData = null;
            }
            dataSource = null;
        }
        instance = null;
    }
}
