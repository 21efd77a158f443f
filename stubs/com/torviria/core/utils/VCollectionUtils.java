// Stand-in for the phone maker's UI core library helper VCollectionUtils: null-safe list helpers.
package com.torviria.core.utils;

import java.util.List;

public class VCollectionUtils {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static <T> T getItem(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static <T> void removeItem(List<T> list, T item) {
        if (list != null) {
            list.remove(item);
        }
    }

    public static <T> void clearAndAddAll(List<T> list, List<? extends T> items) {
        if (list == null) {
            return;
        }
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
    }
}
