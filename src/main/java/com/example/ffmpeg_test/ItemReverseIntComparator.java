package com.example.ffmpeg_test;

import java.util.Comparator;

public final class ItemReverseIntComparator implements Comparator {
    public ItemReverseIntComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        UserList.UserItem left = (UserList.UserItem) first;
        UserList.UserItem right = (UserList.UserItem) second;
        return (int) (right.modifiedTime - left.modifiedTime);
    }
}
