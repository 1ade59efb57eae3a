/*
 * Stand-in for the directory picker library's activity, which no registry here serves: it lists
 * the folders of the current folder (external storage first), goes into one on a tap and up
 * again with "..", and returns the current folder's path under
 * String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS) when "Choose" is tapped.
 */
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
import java.util.ArrayList;
import java.util.Collections;

public class directoryPicker extends Activity {
    private File current;
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Button choose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        choose = new Button(this);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS), current.getAbsolutePath()));
                finish();
            }
        });
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File next = position == 0 ? current.getParentFile() : new File(current, names.get(position));
                if (next != null) open(next);
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(choose);
        layout.addView(list);
        setContentView(layout);
        open(Environment.getExternalStorageDirectory());
    }

    private void open(File folder) {
        current = folder;
        choose.setText("Choose " + folder.getAbsolutePath());
        names.clear();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) names.add(file.getName());
            }
        }
        Collections.sort(names);
        names.add(0, "..");
        adapter.notifyDataSetChanged();
    }
}
