package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AlbumDialogs;
import com.example.ffmpeg_test.Util.SettingsStore;

import app.cache.BaseActivity;
import app.listener.AlbumListCloseListener;
import app.listener.CreateAlbumClickListener;
import app.listener.HideAlbumPanelListener;
import per.goweii.actionbarex.ActionBarEx;

/**
 * The user's albums; a tap opens the album's files, the menu creates a new album.
 */
public class AlbumListActivity extends BaseActivity implements AlbumListAdapter.AlbumItemListener {
    public AlbumListAdapter adapter;
    public SettingsStore cacheStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        cacheStore = SettingsStore.getInstance();
        ActionBarEx actionBar = findViewById(R.id.album_list_abc);
        actionBar.findViewById(R.id.btn_menu_quit).setOnClickListener(new AlbumListCloseListener(this));
        View more = actionBar.findViewById(R.id.btn_menu_more);
        // The more button is made visible on this screen and opens AlbumListMoreListener.
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(new AlbumListMoreListener(this));

        EditText nameInput = findViewById(R.id.edit_new_album);
        // The create listener gets the input field itself, so it can read the name at click time.
        findViewById(R.id.btn_new_album).setOnClickListener(new CreateAlbumClickListener(this, nameInput));
        findViewById(R.id.btn_new_album_quit).setOnClickListener(new HideAlbumPanelListener(this));

        RecyclerView listView = findViewById(R.id.rv_album_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlbumListAdapter();
        adapter.itemListener = this;
        listView.setAdapter(adapter);
        refreshAlbumList();
    }

    public final void refreshAlbumList() {
        // Clearing first keeps a refresh from doubling the rows. notify then runs once, after
        // AlbumDialogs has added them.
        adapter.clearItems();
        AlbumDialogs.addAlbumItems(adapter, 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, AlbumDetailActivity.class);
        // The album name is the key that AlbumDetailActivity reads back from the AlbumName extra.
        intent.putExtra("AlbumName", adapter.getItem(position).name);
        startActivity(intent);
    }

    /**
     * Tapping a row's more button does nothing on this screen.
     */
    @Override
    public void onMoreClick(View view, int position) {
    }

    /**
     * A long press on a row does nothing on this screen.
     */
    @Override
    public void onItemLongClick(View view, int position) {
    }
}
