package com.example.ffmpeg_test.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of fragment_about_me.
 */
public final class FragmentAboutMeBinding {
    public final ConstraintLayout root;

    public FragmentAboutMeBinding(ConstraintLayout root) {
        this.root = root;
    }

    public static FragmentAboutMeBinding bind(ConstraintLayout root) {
        // This does no view lookup; it only wraps the given root.
        return new FragmentAboutMeBinding(root);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
