package com.example.ffmpeg_test;

import com.example.ffmpeg_test.Util.AppUtil;

import java.util.Comparator;

import app.cache.MediaLibrary;

/**
 * Orders tracks by name, passing the order value straight to AppUtil.compareNames.
 */
public final class NameComparator implements Comparator {
    private final int order;

    public NameComparator(int n) {
        order = n;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        MediaLibrary.Track track = (MediaLibrary.Track) obj;
        MediaLibrary.Track track2 = (MediaLibrary.Track) obj2;
        return AppUtil.compareNames(track.title, track2.title, order);
    }
}
