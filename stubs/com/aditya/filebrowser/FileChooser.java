// Stand-in for the com.aditya.filebrowser library's FileChooser activity: a small working file
// picker, declared in the app's manifest, with its views built in code. It lists the folders and
// files of external storage; a tap opens a folder or picks a file, a long tap picks a folder or a
// file, Back goes up a folder, and "Select" returns RESULT_OK with SELECTED_ITEMS, an ArrayList of
// the picked items' file:// Uris. SELECTION_MODE SINGLE keeps one pick, MULTIPLE keeps several.
package com.aditya.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FileChooser extends Activity {
    public static final String SELECTION_MODE = "SELECTION_MODE";
    public static final String SELECTED_ITEMS = "SELECTED_ITEMS";
    public static final int SINGLE = 0;
    public static final int MULTIPLE = 1;

    public File rootDir;
    public File currentDir;
    public ArrayList<File> picked = new ArrayList<>();
    public int selectionMode;
    public TextView pathText;
    public Button selectButton;
    public ListView listView;
    public ArrayAdapter<File> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectionMode = getIntent().getIntExtra(SELECTION_MODE, SINGLE);

        pathText = new TextView(this);
        selectButton = new Button(this);
        selectButton.setText("Select");
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnPicked();
            }
        });
        LinearLayout bar = new LinearLayout(this);
        bar.addView(pathText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(selectButton);

        adapter = new ArrayAdapter<File>(this, android.R.layout.simple_list_item_checked, new ArrayList<File>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                row.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
                row.setChecked(picked.contains(file));
                return row;
            }
        };
        listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = adapter.getItem(position);
                if (file.isDirectory()) {
                    showFolder(file);
                } else {
                    togglePick(file);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                togglePick(adapter.getItem(position));
                return true;
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        rootDir = Environment.getExternalStorageDirectory();
        showFolder(rootDir);
    }

    /** Lists the folder's items, folders first, each group by name. */
    public void showFolder(File dir) {
        currentDir = dir;
        pathText.setText(dir.getAbsolutePath());
        adapter.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            adapter.addAll(Arrays.asList(files));
        }
    }

    public void togglePick(File file) {
        if (!picked.remove(file)) {
            if (selectionMode == SINGLE) {
                picked.clear();
            }
            picked.add(file);
        }
        selectButton.setText("Select (" + picked.size() + ")");
        adapter.notifyDataSetChanged();
    }

    public void returnPicked() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : picked) {
            uris.add(Uri.fromFile(file));
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(SELECTED_ITEMS, uris);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Back goes up one folder; at the storage root it leaves without a result. */
    @Override
    public void onBackPressed() {
        if (currentDir != null && !currentDir.equals(rootDir)) {
            showFolder(currentDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
