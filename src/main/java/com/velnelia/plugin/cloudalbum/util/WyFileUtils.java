/*
 * Links cloud FileItem records, transfer TaskBean records and local files. It copies FileItem
 * fields into a WeiYunFileInfo, and builds name-plus-size keys in one shared format so a task, a
 * cloud item and a file on disk with the same base name and size compare equal. It also broadcasts
 * media-scan requests, loads local or remote images into URLDrawable and maps names to file types.
 */
package com.velnelia.plugin.cloudalbum.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.filemanageraux.data.WeiYunFileInfo;
import com.tencent.weiyun.data.FileItem;
import com.velnelia.plugin.cloudalbum.bean.TaskBean;

import java.io.File;

public class WyFileUtils {
    public WyFileUtils() {
    }

    public static WeiYunFileInfo toVelneLiaFileInfo(FileItem file) {
        WeiYunFileInfo info = new WeiYunFileInfo();
        info.fileId = file.getFileId();
        info.fileName = file.getFileName();
        info.parentDirKey = file.getpDirKey();
        info.fileSize = file.getFileSize();
        // Prefers the taken time and falls back to the modify time when it is zero.
        info.modifyTime = file.getTakenTime() != 0L?file.getTakenTime():file.getModifyTime();
        info.thumbUrl = file.getThumbUrl();
        info.fullPath = file.getFullPath();
        info.md5 = file.getMd5();
        info.sha = file.getSha();
        info.fromFileItem = true;
        return info;
    }

    public static String getTaskFileKey(TaskBean task) {
        long fileSize = task.fileSize;
        // With no recorded size, the length of an existing local file is used; otherwise 0 is
        // appended. E.g. task a(1).jpg of 2048 bytes gives a.jpg2048.
        if(fileSize == 0L && !TextUtils.isEmpty(task.localPath)) {
            File f = new File(task.localPath);
            if(f.exists()) {
                fileSize = f.length();
            }
        }
        return (new StringBuilder()).append(stripDuplicateSuffix(task.taskName)).append(fileSize).toString();
    }

    public static String getFileKey(FileItem item) {
        return (new StringBuilder()).append(stripDuplicateSuffix(item.getFileName())).append(item.getFileSize()).toString();

    }

    public static String getFileKey(File f) {
        return (new StringBuilder()).append(stripDuplicateSuffix(f.getName())).append(f.length()).toString();
    }

    // Removes "(n)" copy counters placed before the extension, e.g. "a(1).jpg" -> "a.jpg".
    private static String stripDuplicateSuffix(String fileName) {
        String name = fileName;
        // Matches names with a positive number in parentheses right before a dot.
        String EXPR = "^.*\\([1-9][0-9]*\\)\\..*$";

        while(name.matches(EXPR)) {
            // Each pass cuts the span from the last '(' through the last ')', so a(1)(2).jpg
            // becomes a(1).jpg, then a.jpg; the loop stops once no counter remains or the brackets
            // are out of order.
            int start = name.lastIndexOf('(');
            int end = name.lastIndexOf(')');
            if(start < 0 || end <= start) {
                break;
            }

            name = name.substring(0,start) + name.substring(end + 1,name.length());
        }

        return name;
    }

    public static void scanFile(BaseApplicationImpl qApp, File f) {
        Uri contentUri = Uri.fromFile(f);
        // Asks the media scanner to index the file so it enters the system media store.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(contentUri);
        qApp.sendBroadcast(mediaScanIntent);
    }

    /**
     * Takes height before width, the reverse of getUrlDrawable; the given drawable shows both while
     * loading and on failure.
     */
    public static URLDrawable getThumbnailDrawable(Context context , Drawable defaultDrawable, String localPath, int h, int w) {
        File file = new File(localPath);
        URLDrawable.URLDrawableOptions options = URLDrawable.URLDrawableOptions.obtain();
        options.mPlayGifImage = true;
        options.mRequestWidth = w;
        options.mRequestHeight = h;
        options.mLoadingDrawable = defaultDrawable;
        options.mFailedDrawable = defaultDrawable;
        URLDrawable drawable = URLDrawable.getDrawable(file,options);
        drawable.setTargetDensity(context.getResources().getDisplayMetrics().densityDpi);
        return drawable;
    }

    public static URLDrawable getUrlDrawable(Context context, Drawable defaultDrawable, String imgUrl, int w, int h) {
        URLDrawable.URLDrawableOptions options = URLDrawable.URLDrawableOptions.obtain();
        options.mRequestWidth = w;
        options.mRequestHeight = h;
        options.mPlayGifImage = true;
        options.mLoadingDrawable = defaultDrawable;
        options.mFailedDrawable = defaultDrawable;
        URLDrawable drawable = URLDrawable.getDrawable(imgUrl,options);
        drawable.setTargetDensity(context.getResources().getDisplayMetrics().densityDpi);
        // Status 2 restarts the download; any other status starts it.
        if(drawable.getStatus() == URLDrawable.FAILED) {
            drawable.restartDownload();
        } else {
            drawable.startDownload();
        }
        return drawable;
    }

    public static int getFileType(String fileName) {
        // Names ending in heic, in any case and even without a dot, map to type 0.
        return fileName.toLowerCase().endsWith("heic")?0:FileManagerUtil.getFileType(fileName);
    }
}
