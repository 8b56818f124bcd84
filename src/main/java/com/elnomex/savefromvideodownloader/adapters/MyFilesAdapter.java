/*
 * Binds each entry's file path to a reused status cell. onBindViewHolder picks the marks and the
 * image loader by extension. The ViewHolder's single click handler routes the card, Move and
 * Rename by view id. Move and Rename both go through MainActivity.showFiles, so the picker result
 * and the rename callback land on the FilesFragment in the container.
 */
package com.elnomex.savefromvideodownloader.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.macao.directorypicker.DirectoryPickerActivity;
import com.elnomex.savefromvideodownloader.R;
import com.elnomex.savefromvideodownloader.RenameFragment;
import com.elnomex.savefromvideodownloader.activities.GifanimateActivity;
import com.elnomex.savefromvideodownloader.activities.MainActivity;
import com.elnomex.savefromvideodownloader.fragments.FilesFragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import utils.alldownloads;

/**
 * The My files grid, on WpAdapter's cells: a thumbnail a file, with a play mark on videos and a gif
 * mark on gifs. A tap opens the file; Move sends it to a folder chosen in the directory picker;
 * Rename asks a new name.
 */
public class MyFilesAdapter extends RecyclerView.Adapter<MyFilesAdapter.ViewHolder> {
    /**
     * The caller's list, held by reference; positions in it are the grid's positions.
     */
    private final ArrayList<RecylerviewAdapter> mData;
    private final Activity activity;

    public MyFilesAdapter(Activity activity, ArrayList<RecylerviewAdapter> data) {
        this.activity = activity;
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_recylcer_children, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        File file = new File(mData.get(position).getFilePath());
        boolean video = alldownloads.isVideo(file.getPath());
        holder.imagePlayer.setVisibility(video ? View.VISIBLE : View.GONE);
        // The gif mark ignores case, so "a.GIF" gets it too.
        holder.imagePlayerGif.setVisibility(file.getName().toLowerCase().endsWith(".gif") ? View.VISIBLE : View.GONE);
        // Videos are drawn by Glide with a placeholder while they load; every other file goes to
        // Picasso.
        if (video) {
            Glide.with(activity).load(file).placeholder(R.drawable.thunbails).into(holder.thumbnail);
        } else {
            Picasso.get().load(file).into(holder.thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail, imagePlayer, imagePlayerGif;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            imagePlayer = itemView.findViewById(R.id.iconplayer);
            imagePlayerGif = itemView.findViewById(R.id.iconplayergif);
            ((TextView) itemView.findViewById(R.id.save_text)).setText("Move");
            ((TextView) itemView.findViewById(R.id.view_text)).setText("Rename");
            // The cell's save and view buttons, relabelled Move and Rename above, share this one
            // listener with the card, and onClick tells them apart by id.
            itemView.findViewById(R.id.save).setOnClickListener(this);
            itemView.findViewById(R.id.view).setOnClickListener(this);
            itemView.findViewById(R.id.card_view).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it matches the list as it stands after any
            // change.
            String path = mData.get(getAdapterPosition()).getFilePath();
            if (R.id.save == v.getId()) {
                // The path is left in the static FilesFragment.filepath before the picker opens,
                // for the FilesFragment that receives ACTIVITY_CODE_REQUEST_PATH. activity must be
                // a MainActivity for Move and Rename, since both cast it.
                FilesFragment.filepath = path;
                ((MainActivity) activity).showFiles().startActivityForResult(
                        new Intent(activity, DirectoryPickerActivity.class), FilesFragment.ACTIVITY_CODE_REQUEST_PATH);
            } else if (R.id.view == v.getId()) {
                RenameFragment.show(((MainActivity) activity).showFiles(), path);
            } else if (path.endsWith(".gif")) {
                // Only a path ending in lower-case ".gif" opens the gif viewer. Other files,
                // "a.GIF" included, go to mPlayer and an outside app.
                activity.startActivity(new Intent(activity, GifanimateActivity.class).putExtra("gif", path));
            } else {
                alldownloads.mPlayer(path, activity);
            }
        }
    }
}
