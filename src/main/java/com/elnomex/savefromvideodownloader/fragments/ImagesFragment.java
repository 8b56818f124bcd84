/*
 * Shows a two-column grid of the items passed in under the argument key "images", using
 * MyFilesAdapter, and shows or hides a no-data message. The constructor starts with an empty list,
 * onCreate swaps in the argument list when arguments exist, and onCreateView builds the grid from
 * whatever list is held then.
 */
package com.elnomex.savefromvideodownloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnomex.savefromvideodownloader.R;
import com.elnomex.savefromvideodownloader.adapters.MyFilesAdapter;
import com.elnomex.savefromvideodownloader.adapters.RecylerviewAdapter;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class ImagesFragment extends Fragment {

    /**
     * Can become null when arguments exist but hold no "images" entry, because
     * getParcelableArrayList returns null for a missing key.
     */
    private ArrayList<RecylerviewAdapter> imagesData;
    RecyclerView mRecyclerView;

    public ImagesFragment() {
        // Required empty public constructor
        imagesData = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imagesData = this.getArguments().getParcelableArrayList("images");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_images, container, false);

        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        TextView noDataText = view.findViewById(R.id.txt_no_data);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));

        // When the list is null, no adapter is set and the no-data text keeps the visibility it
        // has in the layout.
        if (imagesData != null) {
            MyFilesAdapter adapter = new MyFilesAdapter(getActivity(), imagesData);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // For example, an empty list shows "no data", while a list of three items hides it.
            if (imagesData.size() > 0) {
                noDataText.setVisibility(View.GONE);
            } else {
                noDataText.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

}
