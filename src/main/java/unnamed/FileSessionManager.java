/*
 * Keeps one lazily created session of grouped cloud file items and derives flat indexes from it: a
 * list of all items, a set of item keys, and converted file infos for items whose getLibId()
 * returns 2. getInstance creates the manager and its empty session together. The synchronized
 * index getters rebuild all three collections when they are first needed or when the session's
 * dirty flag is set, and each rebuild clears that flag. clearCache releases the native resources
 * of the indexed items and drops both the session and the instance, so the next getInstance call
 * starts fresh.
 */
package unnamed;

import com.tencent.mobileqq.filemanager.data.WeiYunFileInfo;
import com.tencent.weiyun.data.FileItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FileSessionManager {

    private static FileSessionManager instance = null;
    private static FileSession session = null;
    private HashSet<String> fileKeys;
    public ArrayList<FileItem> files;
    public ArrayList<WeiYunFileInfo> fileInfos;

    /**
     * The session is created only alongside a new instance, so after clearCache the next call
     * builds both again.
     */
    public static FileSessionManager getInstance() {
        if (null == instance) {
            instance = new FileSessionManager();
            initSession();
        }
        return instance;
    }

    private static void initSession() {
        session = new FileSession();
        session.groups = new FileListResult();
        session.groups.groups = new ArrayList();
    }

    public FileSession getSession() {

        return session;
    }

    /**
     * Calls session.recountFiles() before handing back the session's own result object rather than
     * a copy; gives null when there is no session.
     */
    public FileListResult getResult() {

        FileSession session = getSession();
        if (session == null) {
            return null;
        }

        session.recountFiles();
        final FileListResult result = session.groups;
        return result;
    }

    /**
     * Never returns null: a missing result or group list yields a new empty list that is not
     * attached to the session.
     */
    public List<FileGroup> getGroups() {
        List<FileGroup> groups;

        FileListResult result = getResult();
        if (result == null || result.groups == null) {
            groups = new ArrayList<FileGroup>();
        } else {
            groups = result.groups;
        }

        return groups;
    }

    /**
     * 获取所有文件索引key
     */
    public synchronized HashSet<String> getFileKeys() {
        // Rebuilds on first use or whenever the session is marked dirty; otherwise the cached set
        // is returned as is.
        if (fileKeys == null || session.dirty) {
            rebuildIndex();
        }
        return fileKeys;
    }

    /**
     * 获取文件数量
     */
    public synchronized int getFileCount() {
        // Uses the flat index size only when the index is current; otherwise it sums the group
        // sizes directly without rebuilding. Example: groups holding 3 items, 5 items and a null
        // list give 8.
        if (files != null && session != null && !session.dirty) {
            return files.size();
        } else {
            List<FileGroup> groups = getGroups();
            int count = 0;

            for (int i = 0; i < groups.size(); i++) {
                FileGroup group = groups.get(i);
                if (group.files != null) {
                    count += group.files.size();
                }
            }

            return count;

        }

    }

    /**
     * 获取文件路径列表
     */
    public ArrayList<String> getFilePaths() {
        // getFiles returns a copy, and only its first 2500 items are turned into keys, so a list
        // of 3000 yields 2500 keys. Null items are skipped, so the result can be shorter than the
        // cap. An empty or null list gives null, not an empty list.
        List<FileItem> fileItems = getFiles();
        int listLen = (fileItems == null) ? 0 : fileItems.size();
        int maxNumGetFromSingleBinder = (listLen > 2500 ? 2500 : listLen);

        if (maxNumGetFromSingleBinder > 0) {

            ArrayList<String> filePathList = new ArrayList<String>(maxNumGetFromSingleBinder);
            for (int num = 0; num < maxNumGetFromSingleBinder; num++) {
                FileItem item = fileItems.get(num);
                if (item != null) {
                    String key = CloudAlbumUtils.getFileItemKey(item);
                    filePathList.add(key);
                }
            }
            return filePathList;
        }

        return null;
    }


    /**
     * Reuses the three collections, clearing them first, then refills them from the groups in
     * order. Keys from session.allFiles are added only to fileKeys and not to files, so the key
     * set can hold more entries than files has items; duplicate keys collapse in the set.
     */
    private void rebuildIndex() {
        if (files == null) {
            files = new ArrayList<FileItem>();
        }

        if (fileInfos == null) {
            fileInfos = new ArrayList<WeiYunFileInfo>();
        }

        if (fileKeys == null) {
            fileKeys = new HashSet<String>();
        }

        files.clear();
        fileInfos.clear();
        fileKeys.clear();

        List<FileGroup> groups = getGroups();
        if (groups == null) {
            return;
        }
        for (int i = 0; i < groups.size(); i++) {
            FileGroup group = groups.get(i);
            if (group.files != null) {
                files.addAll(group.files);

                for (int j = 0; j < group.files.size(); j++) {
                    FileItem fs = group.files.get(j);

                    String key = CloudAlbumUtils.getFileItemKey(fs);

                    fileKeys.add(key);

                    // Only items with library id 2 get a converted info, so fileInfos can be
                    // shorter than files.
                    if (fs.getLibId() == 2) {
                        WeiYunFileInfo info = CloudAlbumUtils.toVelneLiaFileInfo(fs);
                        fileInfos.add(info);
                    }
                }
            }
        }

        for (final FileItem file : session.allFiles) {
            String key = CloudAlbumUtils.getFileItemKey(file);
            fileKeys.add(key);
        }

        // Clearing the flag here is what lets the getters reuse the index until the session is
        // marked dirty again.
        session.dirty = false;
    }

    public synchronized ArrayList<WeiYunFileInfo> getFileInfos() {
        if (fileInfos == null || session.dirty) {
            rebuildIndex();
        }

        // Returns the cached list itself, so changes made by the caller alter the index.
        return fileInfos;
    }

    public synchronized ArrayList<FileItem> getFiles() {
        if (files == null || session.dirty) {
            rebuildIndex();
        }
        // Returns a copy, so changes made by the caller leave the cached index untouched.
        return new ArrayList<FileItem>(files);
    }

    public synchronized void clearCache() {
        if (files != null) {
            Iterator<FileItem> it = files.iterator();
            while (it.hasNext()) {
                FileItem f = it.next();
                // Each indexed item releases its native resources before the list is emptied.
                f.releaseNative();
            }
            files.clear();
        }
        if (fileKeys != null) {
            fileKeys.clear();
        }

        if (session != null) {
         
            if (session.groups != null) {
                if (session.groups.groups != null) {
                    session.groups.groups.clear();
                    session.groups.groups = null;
                }
                session.groups = null;
            }
            session = null;
        }
        // With the instance dropped, the next getInstance builds a new manager and a new session.
        instance = null;
    }
}
