/*
 * Orders UserItems by sizeBytes, smallest first, by subtraction; for example, 300 and 500 give
 * -200, so the 300-byte item comes first.
 */
package com.example.ffmpeg_test;

import java.util.Comparator;

public final class ItemSizeComparator implements Comparator {
    public ItemSizeComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        UserListAdapter.UserItem left = (UserListAdapter.UserItem) first;
        UserListAdapter.UserItem right = (UserListAdapter.UserItem) second;
        return left.sizeBytes - right.sizeBytes;
    }
}
