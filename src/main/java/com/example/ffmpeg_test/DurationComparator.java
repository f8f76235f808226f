/*
 * Orders tracks by duration. Code 2 puts shorter tracks first; any other code, such as 3 in the
 * detail list, puts longer tracks first.
 */
package com.example.ffmpeg_test;

import java.util.Comparator;

import app.cache.MediaLibrary;

public final class DurationComparator implements Comparator {
    private final int order;

    public DurationComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(Object o1, Object o2) {
        int a, b;
        MediaLibrary.Track x = (MediaLibrary.Track) o1;
        MediaLibrary.Track y = (MediaLibrary.Track) o2;
        try {
            a = x.duration;
            b = y.duration;
            if (order == 2) {
                return a - b;
            } else {
                return b - a;
            }
        } catch (Exception e) {
            // Any exception during the comparison makes the first track sort before the second.
            return -1;
        }
    }
}
