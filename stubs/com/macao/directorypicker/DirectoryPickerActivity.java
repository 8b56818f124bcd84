package com.macao.directorypicker;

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

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for the directory picker library (not served): lists the folders of a folder, from
 * external storage on; a tap steps into one, ".." steps up, and "Choose this folder" returns its
 * path under directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS.
 */
public class DirectoryPickerActivity extends Activity {
    private File folder;
    private ArrayAdapter<String> folders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button choose = new Button(this);
        choose.setText("Choose this folder");
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS, folder.getAbsolutePath()));
                finish();
            }
        });
        folders = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(folders);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(position == 0 ? folder.getParentFile() : new File(folder, folders.getItem(position)));
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(choose);
        layout.addView(list);
        setContentView(layout);
        open(Environment.getExternalStorageDirectory());
    }

    private void open(File dir) {
        if (dir == null) {
            return;
        }
        folder = dir;
        setTitle(dir.getAbsolutePath());
        folders.clear();
        folders.add("..");
        String[] names = dir.list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (new File(dir, name).isDirectory()) {
                    folders.add(name);
                }
            }
        }
    }
}
