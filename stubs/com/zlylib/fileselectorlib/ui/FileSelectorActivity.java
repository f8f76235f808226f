package com.zlylib.fileselectorlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import selector.ScanSettings;

/**
 * Stand-in for the file selector library's screen, which no registry here serves. Written from
 * the app's callers: it lists the folders (and the files with the configured extensions) of a
 * folder on storage; a tap opens a folder, a long tap marks it, and OK hands the marked folders
 * (or, with none marked, the open one) back as "extra_result_selection".
 */
public class FileSelectorActivity extends Activity {
    public File folder;
    public final ArrayList<String> selected = new ArrayList<>();
    public final ArrayList<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScanSettings settings = ScanSettings.ScanSettingsHolder.INSTANCE;
        String start = getIntent().getStringExtra("LastScanFolder");
        if (start == null || start.isEmpty()) {
            start = settings.defaultFolder;
        }
        if (start == null || start.isEmpty()) {
            start = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(v -> finishWithSelection());
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> open(position));
        list.setOnItemLongClickListener((parent, view, position, id) -> mark(position));
        layout.addView(pathView);
        layout.addView(ok);
        layout.addView(list);
        setContentView(layout);
        show(new File(start));
    }

    public void show(File dir) {
        folder = dir;
        entries.clear();
        File parent = dir.getParentFile();
        if (parent != null) {
            entries.add(parent);
        }
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory() || hasExtension(child.getName())) {
                    entries.add(child);
                }
            }
        }
        adapter.clear();
        for (File entry : entries) {
            String name = entry.equals(parent) ? ".." : entry.getName();
            adapter.add(selected.contains(entry.getAbsolutePath()) ? "[x] " + name : name);
        }
        pathView.setText(dir.getAbsolutePath());
    }

    private boolean hasExtension(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : ScanSettings.ScanSettingsHolder.INSTANCE.extensions) {
            if (lower.endsWith("." + ext.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    public void open(int position) {
        File entry = entries.get(position);
        if (entry.isDirectory()) {
            show(entry);
        }
    }

    public boolean mark(int position) {
        ScanSettings settings = ScanSettings.ScanSettingsHolder.INSTANCE;
        String path = entries.get(position).getAbsolutePath();
        if (!selected.remove(path)) {
            if (!settings.selectMultiple) {
                selected.clear();
            }
            if (selected.size() < settings.maxResults) {
                selected.add(path);
            }
        }
        show(folder);
        return true;
    }

    public void finishWithSelection() {
        ArrayList<String> result = new ArrayList<>(selected);
        if (result.isEmpty()) {
            result.add(folder.getAbsolutePath());
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("extra_result_selection", result));
        finish();
    }
}
