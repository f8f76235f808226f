/*
 * Orders tracks by title through AppUtil.compareNames, passing the sort code unchanged. The detail
 * list uses codes 0 and 1 for its two name orders.
 */
package com.example.ffmpeg_test;

import com.example.ffmpeg_test.Util.AppUtil;

import java.util.Comparator;

import app.cache.MediaLibrary;

public final class NameComparator implements Comparator {
    private final int order;

    public NameComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(Object o1, Object o2) {
        MediaLibrary.Track track1 = (MediaLibrary.Track) o1;
        MediaLibrary.Track track2 = (MediaLibrary.Track) o2;
        return AppUtil.compareNames(track1.title, track2.title, order);
    }
}
