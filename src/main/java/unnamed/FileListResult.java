/*
 * Holds a file count and a list of photo groups.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FileListResult {
    public int fileCount;
    public List<PhotoGroup> groups = new ArrayList<>();
    

}
