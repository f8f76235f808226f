package com.example.ffmpeg_test;

import java.util.Comparator;

/**
 * Sorts the user list by the days of VIP left, most first.
 */
public final class ItemFieldFComparator implements Comparator<UserListAdapter.UserItem> {
    @Override
    public final int compare(UserListAdapter.UserItem left, UserListAdapter.UserItem right) {
        // right is compared with left to sort descending. Integer.compare avoids the overflow that
        // subtracting could cause.
        return Integer.compare(right.remainDays, left.remainDays);
    }
}
