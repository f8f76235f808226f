/*
 * Orders UserItems by modifiedTime, newest first, because the arguments to Long.compare are
 * swapped; equal times return 0.
 */
package com.example.ffmpeg_test;

import java.util.Comparator;

public final class ItemReverseIntComparator implements Comparator {
    public ItemReverseIntComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        UserListAdapter.UserItem left = (UserListAdapter.UserItem) first;
        UserListAdapter.UserItem right = (UserListAdapter.UserItem) second;
        return Long.compare(right.modifiedTime, left.modifiedTime);
    }
}
