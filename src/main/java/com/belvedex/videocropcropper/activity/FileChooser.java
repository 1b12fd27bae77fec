/*
 * Builds a folder-picking dialog around a ListView. The constructor wires the row clicks and the
 * Choose button, then fills the list from the root of shared storage. Each row click calls refresh
 * with either the parent folder or the named subfolder. refresh replaces currentPath, the list's
 * adapter and the dialog title, so currentPath is the single piece of state the Choose button
 * reports. Callers set a listener and then call showDialog.
 */
package com.belvedex.videocropcropper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder dialog: starts at the root of shared storage, lists the current folder's subfolders
 * with ".." to go up, and hands the current folder to the listener when it is chosen.
 */
public class FileChooser {

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    private final Activity activity;
    private final ListView list;
    private final AlertDialog dialog;
    private File currentPath;
    private FileSelectedListener fileListener;

    public FileChooser(Activity activity) {
        this.activity = activity;
        list = new ListView(activity);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = (String) list.getItemAtPosition(position);
                // Rows hold folder names relative to currentPath. ".." is only listed when the
                // folder has a parent, so getParentFile is not null when that row is tapped.
                refresh(name.equals("..") ? currentPath.getParentFile() : new File(currentPath, name));
            }
        });
        dialog = new AlertDialog.Builder(activity)
                .setView(list)
                .setPositiveButton("Choose", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (fileListener != null) fileListener.fileSelected(currentPath);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        // This must come after create(), because refresh sets the dialog's title.
        refresh(Environment.getExternalStorageDirectory());
    }

    /**
     * Returns this so calls can be chained, as in new
     * FileChooser(a).setFileListener(l).showDialog().
     */
    public FileChooser setFileListener(FileSelectedListener fileListener) {
        this.fileListener = fileListener;
        return this;
    }

    public void showDialog() {
        dialog.show();
    }

    private void refresh(File path) {
        currentPath = path;
        List<String> names = new ArrayList<>();
        // listFiles gives null when the folder can't be read; the loop guard below then leaves the
        // list empty.
        File[] dirs = path.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        for (int i = 0; dirs != null && i < dirs.length; i++) names.add(dirs[i].getName());
        // Sorting happens before ".." is inserted, so ".." stays first: [b, a] becomes [a, b],
        // then ["..", a, b].
        Collections.sort(names);
        if (path.getParentFile() != null) names.add(0, "..");
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        dialog.setTitle(path.getPath());
    }
}
