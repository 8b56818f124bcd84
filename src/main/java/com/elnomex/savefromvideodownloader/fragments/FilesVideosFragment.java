/*
 * Shows the video list from the "videos" argument as a two-column grid, with a no-data message
 * when the list is empty. FilesFragment later calls dataUpdated with a rebuilt list, which gets a
 * fresh adapter.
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
import com.elnomex.savefromvideodownloader.adapters.MyFilesVideoAdapter;
import com.elnomex.savefromvideodownloader.adapters.RecylerviewAdapter;

import java.util.ArrayList;

public class FilesVideosFragment extends Fragment {
    RecyclerView mRecyclerView;

    private ArrayList<RecylerviewAdapter> videosData =new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Bundle returns null when the key is absent. The list is then null and onCreateView
            // sets no adapter.
            videosData = getArguments().getParcelableArrayList("videos");
        }




    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_files_videos, container,false);
        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        TextView noDataText = view.findViewById(R.id.txt_no_data);

        mRecyclerView.setHasFixedSize(true);


      mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));

            // When the list is null, no adapter is attached and the no-data text keeps the
            // visibility from its layout.
            if(videosData != null){
                final RecyclerView.Adapter adapter = new MyFilesVideoAdapter(getActivity(), videosData);
                mRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                if(videosData.size()>0) {
                    noDataText.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }
    /**
     * Uses mRecyclerView, so the view must already exist; FilesFragment calls this only when
     * getView() is non-null. The no-data text is not updated here.
     */
    public void dataUpdated(ArrayList<RecylerviewAdapter> videosData){
        this.videosData = videosData;
        final RecyclerView.Adapter adapter = new MyFilesVideoAdapter(getActivity(), videosData);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }



}
