/*
 * Orders UserItems by duration minus durationDay*86400, largest first; for example, left 100 and
 * right 200 with durationDay 0 return 100, so right sorts first.
 */
package com.example.ffmpeg_test;

import java.util.Comparator;

public final class ItemDurationComparator implements Comparator {
    public ItemDurationComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        UserListAdapter.UserItem left = (UserListAdapter.UserItem) first;
        UserListAdapter.UserItem right = (UserListAdapter.UserItem) second;
        return (int) (right.duration - right.durationDay * 86400 - (left.duration - left.durationDay * 86400));
    }
}
