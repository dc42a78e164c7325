/*
 * Inserts an element into a list kept sorted by the comparator, preserving order; returns false
 * and leaves the list unchanged when an equal element is already present.
 */
package com.velnelia.plugin.cloudalbum.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Algorithms {
    public static <K> boolean insertSorted(List<K> list, K element, Comparator<K> c) {
        int size = list.size();
        int position;
        if(size > 0 && c.compare(list.get(size- 1), element) < 0) {
            list.add(list.size(), element);
            return true;
        }
        // E.g. [1,3,5] with 4: the search returns -3, so 4 goes in at index 2.
        position = Collections.binarySearch(list, element, c);
        if(position < 0) {
            position = -position -1;
            if(position < 0 || position > list.size()) {
                return false;
            }
            list.add(position,element);
            return true;
        } else {
            return false;
        }
    }
}
