package com.example.ffmpeg_test.Service;

import com.example.ffmpeg_test.Util.AppUtil;

import java.util.Comparator;

/**
 * Scanned file paths in natural name order ("2" before "10").
 */
public final class PrimaryPathComparator implements Comparator<String> {
    @Override
    public final int compare(String left, String right) {
        return AppUtil.compareNames(left, right, 0);
    }
}
