package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortedInsertUtils {
    /**
     * Inserts an item into the sorted list.
     * Binary search is used to find the insertion pos unless the item goes after the last one.
     * Returns false if an equal item is already present.
     */
    public static <K> boolean insertSorted(List<K> list, K item, Comparator<K> comparator) {
        int count = list.size();
        // The list must already be sorted by comparator. An item that sorts after the last one is
        // appended without a binary search.
        if (count > 0 && comparator.compare(list.get(count - 1), item) < 0) {
            list.add(list.size(), item);
        } else {
            int index = Collections.binarySearch(list, item, comparator);
            if (index >= 0) {
                return false;
            }
            // binarySearch returns -(insertion point) - 1 when the item is absent, e.g. -3 gives
            // index 2.
            index = -index - 1;
            if (index < 0 || index > list.size()) {
                return false;
            }
            list.add(index, item);
        }
        return true;
    }
}
