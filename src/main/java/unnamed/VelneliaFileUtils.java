/*
 * Bridges cloud file records, upload tasks and local files: it copies a FileItem into a
 * WeiYunFileInfo, and builds comparison keys for all three kinds from the file name with numbered
 * copy suffixes removed plus the size, so names like a(1).jpg and a.jpg of equal size match. It
 * also asks the media scanner to index a file, loads thumbnails as URLDrawable objects from a
 * local path or a URL, and classifies a path by file type.
 */
package unnamed;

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

/**
 * 微云文件工具类
 */
public class VelneliaFileUtils {

    public static WeiYunFileInfo toVelneLiaFileInfo(FileItem fileItem) {
        WeiYunFileInfo velneLiaFileInfo = new WeiYunFileInfo();
        velneLiaFileInfo.fileId = fileItem.getFileId();
        velneLiaFileInfo.fileName = fileItem.getFileName();
        velneLiaFileInfo.parentDirKey = fileItem.getpDirKey();
        velneLiaFileInfo.fileSize = fileItem.getFileSize();
        // Taken time wins when present; a taken time of 0 falls back to the modification time.
        velneLiaFileInfo.modifyTime = fileItem.getTakenTime() == 0 ? fileItem.getModifyTime() : fileItem.getTakenTime();
        velneLiaFileInfo.thumbUrl = fileItem.getThumbUrl();
        velneLiaFileInfo.fullPath = fileItem.getFullPath();
        velneLiaFileInfo.md5 = fileItem.getMd5();
        velneLiaFileInfo.sha = fileItem.getSha();
        velneLiaFileInfo.fromFileItem = true;
        return velneLiaFileInfo;
    }

    public static String getTaskKey(TaskBean taskBean) {
        StringBuilder builder = new StringBuilder();
        // 任务文件名 + 文件大小
        long size = 0;
        // A zero fileSize falls back to the length of the local file, or stays 0 when the path is
        // empty or the file is absent. Example: IMG(1).jpg with size 2048 gives the key
        // IMG.jpg2048.
        if (taskBean.fileSize == 0) {
            if (!TextUtils.isEmpty(taskBean.localPath)) {
                File file = new File(taskBean.localPath);
                if (file.exists()) {
                    size = file.length();
                }
            }
        } else {
            size = taskBean.fileSize;
        }
        builder.append(stripDuplicateSuffix(taskBean.taskName))
                .append(size);
        return builder.toString();
    }

    public static String getFileItemKey(FileItem fileItem) {
        // 文件名 + 文件大小
        return stripDuplicateSuffix(fileItem.getFileName()) + fileItem.getFileSize();
    }

    public static String getFileKey(File file) {
        // 文件名 + 文件大小
        return stripDuplicateSuffix(file.getName()) + file.length();
    }

    /**
     * 去除名字中的(*)
     */
    private static String stripDuplicateSuffix(String name) {
        // Loops while some (n) group followed later by a dot remains, n without a leading zero,
        // and cuts from the last '(' to the last ')': a(1)(3).jpg becomes a(1).jpg, then a.jpg;
        // a(0).jpg and a(2) stay unchanged.
        while (name.matches("^.*\\([1-9][0-9]*\\)\\..*$")) {
            int startIndex = name.lastIndexOf('(');
            int endIndex = name.lastIndexOf(')');
            if (startIndex < 0 || endIndex <= startIndex) {
                break;
            }
            name = name.substring(0, startIndex) + name.substring(endIndex + 1, name.length());
        }
        return name;
    }

    /**
     * 扫描广播更新媒体库
     */
    public static void scanMediaFile(BaseApplicationImpl app, File file) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(file));
        app.sendBroadcast(intent);
    }

    public static URLDrawable loadImageDrawable(Context context, Drawable defaultDrawable, String imagePath, int width, int height) {
        // 默认图创建
        final URLDrawable.URLDrawableOptions options = URLDrawable.URLDrawableOptions.obtain();
        options.mPlayGifImage = true;

        options.mRequestWidth = width;
        options.mRequestHeight = height;
        options.mLoadingDrawable = defaultDrawable;
        options.mFailedDrawable = defaultDrawable;

        // Loads from the local file path; loading and failure both show defaultDrawable.
        final URLDrawable urlDrawable = URLDrawable.getDrawable(new File(imagePath), options);

        urlDrawable.setTargetDensity(context.getResources().getDisplayMetrics().densityDpi);
        return urlDrawable;
    }


    public static URLDrawable loadAndStartDownload(Context context, Drawable defaultDrawable, String imageUrl, int width, int height) {
        URLDrawable.URLDrawableOptions options = URLDrawable.URLDrawableOptions.obtain();
        options.mRequestWidth = width;
        options.mRequestHeight = height;
        options.mPlayGifImage = true;

        options.mLoadingDrawable = defaultDrawable;
        options.mFailedDrawable = defaultDrawable;

        // Unlike loadImageDrawable, this loads from a URL and triggers the download explicitly
        // before returning.
        URLDrawable urlDrawable = URLDrawable.getDrawable(imageUrl, options);
        urlDrawable.setTargetDensity(context.getResources().getDisplayMetrics().densityDpi);
        // status 2: the previous load failed
        if (urlDrawable.getStatus() == URLDrawable.FAILED) {
            urlDrawable.restartDownload();
        } else {
            urlDrawable.startDownload();
        }
        return urlDrawable;
    }

    public static int getMediaType(String filePath) {
        // Any path whose lowercase form ends in heic, with or without a dot, gets type 0 before
        // FileManagerUtil is asked.
        if (filePath.toLowerCase().endsWith("heic")) {
            return 0;
        }
        return FileManagerUtil.getFileType(filePath);
    }

}
