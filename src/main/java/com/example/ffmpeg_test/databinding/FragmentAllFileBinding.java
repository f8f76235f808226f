package com.example.ffmpeg_test.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import per.goweii.actionbarex.ActionBarEx;

/**
 * View binding of fragment_all_file (the file hub).
 */
public final class FragmentAllFileBinding {
    /**
     * The fields are exactly the three views passed to the constructor; nothing is looked up by id
     * here.
     */
    public final ConstraintLayout root;
    public final ActionBarEx allFileAbc;
    public final RecyclerView rvAllFileDetail;

    /**
     * Only stores the given views, with no null checks, so a null passed in stays null.
     */
    public FragmentAllFileBinding(ConstraintLayout root, ActionBarEx allFileAbc, RecyclerView rvAllFileDetail) {
        this.root = root;
        this.allFileAbc = allFileAbc;
        this.rvAllFileDetail = rvAllFileDetail;
    }
}
