/*
 * Orders the adapter's selection for binary search. Items with equal taken time compare as 0, and
 * so count as one entry, when either sha is null or the hashes match.
 */
package unnamed;

import com.tencent.weiyun.data.FileItem;

import java.util.Comparator;

/**
 * 按拍摄时间倒序，时间相同时按sha的哈希值倒序
 */
final class TakenTimeComparator implements Comparator<FileItem> {

    @Override
    public int compare(FileItem fileItem1, FileItem fileItem2)
    {
        if (fileItem1.getTakenTime() > fileItem2.getTakenTime()) return -1;
        if (fileItem1.getTakenTime() < fileItem2.getTakenTime()) return 1;

        String sha1=fileItem1.getSha();
        String sha2=fileItem2.getSha();

        if ((sha1!=null) && (sha2!=null)) {
            // Different sha strings can share a hashCode, which also yields 0.
            if ( sha1.hashCode() > sha2.hashCode() ) return -1;
            if ( sha1.hashCode() < sha2.hashCode () ) return 1;
        }

        return 0;
    }
}
