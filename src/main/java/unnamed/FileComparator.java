/*
 * Orders file items newest taken time first, then by the hash code of their sha strings; the
 * manager uses it to keep file lists sorted.
 */
package unnamed;

import com.tencent.weiyun.data.FileItem;

import java.util.Comparator;

class FileComparator implements Comparator<FileItem> {

    final PhotoGroupManager owner;

    FileComparator(PhotoGroupManager manager) {
    owner = manager;
  }

    public int compare(FileItem a1, FileItem a2) {
      if (a1.getTakenTime() < a2.getTakenTime()) {
        return 1;
      } else if(a1.getTakenTime() > a2.getTakenTime()){
        return -1;
      }

      final String a1Sha = a1.getSha();
      final String a2Sha = a2.getSha();
      // If either sha is null or the hashes are equal, the files compare equal; e.g. times 5 and 9
      // return 1, so the time 9 file sorts first.
      if (a1Sha != null && a2Sha != null) {
        if (a1Sha.hashCode() < a2Sha.hashCode()) {
          return -1;
        } else if (a1Sha.hashCode() > a2Sha.hashCode()){
          return 1;
        }
      }

      return 0;
    }

}
