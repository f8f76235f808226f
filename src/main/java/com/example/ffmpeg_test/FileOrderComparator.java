package com.example.ffmpeg_test;

import java.util.Comparator;

public final class FileOrderComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        OnlineFileActivity.OnlineCategory m1 = (OnlineFileActivity.OnlineCategory) o1;
        OnlineFileActivity.OnlineCategory m2 = (OnlineFileActivity.OnlineCategory) o2;
        return m1.order - m2.order;
    }
}
