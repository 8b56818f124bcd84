/*
 * onCreateView sets up the grid, then hands Permission a task that lists the folder and fills the
 * adapter. With storage already granted the task runs before the view is returned. Otherwise it
 * runs later, from MainActivity's permission callback, against this same view.
 */
package com.elnomex.savefromvideodownloader.fragments;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnomex.savefromvideodownloader.R;
import com.elnomex.savefromvideodownloader.adapters.WpAdapter;

import java.io.File;
import java.io.FileFilter;

import utils.Permission;

/**
 * The files of WhatsApp's statuses folder in a two-column grid, once storage permission is held.
 */
public class WpDownloadFragment extends Fragment {
    /**
     * Permission matches the activity's result to its waiting task by this code.
     */
    public final int CODE_REQUEST_PERMISSION_STORAGE = 124;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_images, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        Runnable showStatuses = new Runnable() {
            @Override
            public void run() {
                File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
                File[] statuses = folder.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        // Subfolders and hidden entries, whose names start with a dot, are left
                        // out.
                        return file.isFile() && !file.isHidden();
                    }
                });
                // listFiles gives null when the folder is missing or can't be read. An empty array
                // then shows the no-data text instead of failing.
                if (statuses == null) {
                    statuses = new File[0];
                }
                recyclerView.setAdapter(new WpAdapter(requireActivity(), statuses));
                view.findViewById(R.id.txt_no_data).setVisibility(statuses.length == 0 ? View.VISIBLE : View.GONE);
            }
        };
        new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, showStatuses, CODE_REQUEST_PERMISSION_STORAGE).check(requireActivity());
        return view;
    }
}
