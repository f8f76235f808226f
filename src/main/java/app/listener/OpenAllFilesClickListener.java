package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AllFileActivity;
import com.example.ffmpeg_test.HomeFragment;

public final class OpenAllFilesClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // The fragment's abRepeatMode and album name are passed as extras to the file list it
        // opens.
        intent.putExtra("PlayFileContainerMode", this.fragment.abRepeatMode);
        intent.putExtra("AlbumName", this.fragment.albumName);
        intent.setClass(this.fragment.getContext(), AllFileActivity.class);
        this.fragment.startActivity(intent);
    }

    public OpenAllFilesClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
