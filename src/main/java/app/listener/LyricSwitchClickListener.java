/*
 * Click handler that passes index 0 and the fragment's three lyric switch views from its binding
 * to HomeFragment.toggleLyricState; LyricLine1ClickListener does the same with index 1.
 */
package app.listener;

import android.view.View;

import databinding.HomeBinding;

import com.example.ffmpeg_test.HomeFragment;

public final class LyricSwitchClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public LyricSwitchClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        HomeBinding binding = this.fragment.binding;
        HomeFragment.toggleLyricState(this.fragment, 0, binding.switchLyricMain, binding.switchLyricLine1Main, binding.switchLyricLine2Main);
    }
}
