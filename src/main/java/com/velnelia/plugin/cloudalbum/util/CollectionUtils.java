/*
 * Null-safe emptiness checks for raw collections: null counts as empty, and isNotEmpty is always
 * the exact negation of isEmpty.
 */
package com.velnelia.plugin.cloudalbum.util;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection collection) {
        return collection != null && !collection.isEmpty();
    }
}
