/*
 * Adds nothing to MyFilesAdapter: the same cells, marks and Move, Rename and open actions run over
 * the list it is given.
 */
package com.elnomex.savefromvideodownloader.adapters;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The Videos tab's grid: MyFilesAdapter's cells and actions.
 */
public class MyFilesVideoAdapter extends MyFilesAdapter {

    public MyFilesVideoAdapter(Activity activity, ArrayList<RecylerviewAdapter> data) {
        super(activity, data);
    }
}
