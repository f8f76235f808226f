/*
 * Orders OnlineCategory objects ascending by their order field; any other argument type throws
 * ClassCastException.
 */
package com.example.ffmpeg_test;

import java.util.Comparator;

public final class FileOrderComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        OnlineFileActivity.OnlineCategory category1 = (OnlineFileActivity.OnlineCategory) o1;
        OnlineFileActivity.OnlineCategory category2 = (OnlineFileActivity.OnlineCategory) o2;
        // Orders 2 and 5 give -3, so the first sorts earlier.
        return category1.order - category2.order;
    }
}
