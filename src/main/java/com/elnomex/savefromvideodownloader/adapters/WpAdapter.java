/*
 * Shows an array of files as cards and acts on taps on each card's buttons. When a row is bound,
 * the alldownloads type checks choose its look: Glide loads video frames, Picasso loads images,
 * and audio and PDF files get fixed drawables. A tap finds its file by the holder's current
 * adapter position. Save moves the file into the folder from mBaseFolderPath and adds that folder
 * to the gallery, view shares it, and the card opens it. mBaseFolderPath keeps the folder in
 * shared preferences, so the first call stores a default path that later calls read back.
 */
package com.elnomex.savefromvideodownloader.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elnomex.savefromvideodownloader.R;
import com.elnomex.savefromvideodownloader.activities.GifanimateActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import utils.alldownloads;

public class WpAdapter extends RecyclerView.Adapter<WpAdapter.ViewHolder> {
    private File[] mData;
    private Activity activity;
    /**
     * Each bind overwrites this with the file being bound, so it only ever holds the last one.
     */
    private File file;
    ProgressDialog prgDialog;
    SharedPreferences sharedPref;


    // data is passed into the constructor
    public WpAdapter(Activity context, File[] data) {
        this.mData = data;
        this.activity = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.wp_recylcer_children, parent, false);
        return new ViewHolder(view);
    }


    // binds the file thumbnail and type icons in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        file = mData[position];
        // A recycled holder may still show the gif marker of its earlier file.
        holder.imagePlayerGif.setVisibility(View.GONE);
        // Directories, and files that match none of the four types below, skip every branch, so a
        // recycled holder keeps the thumbnail and player icon of its earlier file.
        if (!file.isDirectory()) {
            // The checks run in order and the first match wins. Each branch sets imagePlayer
            // because holders are reused.
            if (alldownloads.isVideo(file.getAbsolutePath())) {
                holder.imagePlayer.setVisibility(View.VISIBLE);
                try {
                    // Glide shows the thunbails drawable until the video frame loads. An exception
                    // thrown while starting the load is caught, and the row keeps its current
                    // image.
                    Glide.with(activity).load(file).placeholder(R.drawable.thunbails).into(holder.thumbnail);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } else if (alldownloads.isAudio(file.getAbsolutePath())) {
                holder.imagePlayer.setVisibility(View.GONE);
                holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.music));
            } else if (alldownloads.isImage(file.getAbsolutePath())) {
                holder.imagePlayer.setVisibility(View.GONE);
                // Lowercasing lets .GIF match as well as .gif.
                if (file.getAbsolutePath().toLowerCase().endsWith(".gif")) {
                    holder.imagePlayerGif.setVisibility(View.VISIBLE);
                }
                Picasso.get().load(file).into(holder.thumbnail);
            } else if (alldownloads.isPDF(file.getAbsolutePath())) {
                holder.imagePlayer.setVisibility(View.GONE);
                holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pdf));
            }

        }
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView save, view, thumbnail, imagePlayer, imagePlayerGif;
        private CardView cardView;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            imagePlayer = itemView.findViewById(R.id.iconplayer);
            imagePlayerGif = itemView.findViewById(R.id.iconplayergif);
            save = itemView.findViewById(R.id.save);
            view = itemView.findViewById(R.id.view);
            cardView = itemView.findViewById(R.id.card_view);
            save.setOnClickListener(this);
            view.setOnClickListener(this);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The file comes from mData at the holder's position when tapped, not from the file
            // field, which holds whichever row was bound last.
            final File data = mData[getAdapterPosition()];
            if (R.id.save == v.getId()) {
                // mBaseFolderPath may create the folder and store its path in preferences before
                // the move.
                File destinationFolder = new File(mBaseFolderPath());
                prgDialog = new ProgressDialog(activity);
                prgDialog.setCancelable(false);
                // The move runs on this thread between show and dismiss, and the dialog cannot be
                // cancelled while it is up.
                prgDialog.show();
                try {
                    alldownloads.moveFile(data, destinationFolder, false);
                    Toast.makeText(activity, "Saved Successful.", Toast.LENGTH_SHORT).show();
                    // Runs only when moveFile returns without an IOException. On failure the
                    // gallery is not updated.
                    alldownloads.addTogallery(destinationFolder, activity);
                } catch (final IOException e) {
                    Toast.makeText(activity, "Sorry we can't save file. try again!", Toast.LENGTH_LONG).show();
                }
                // Both the success path and the IOException path reach this dismiss.
                if (prgDialog != null && prgDialog.isShowing()) {
                    prgDialog.dismiss();
                }

            } else if (R.id.view == v.getId()) {
                alldownloads.mediaShare(data.getAbsolutePath(), activity);
            } else if (R.id.card_view == v.getId()) {
                // As for the gif marker, .gif and .GIF files open in GifanimateActivity with the
                // path passed in the "gif" extra. All other files go to alldownloads.mPlayer.
                if (data.getAbsolutePath().toLowerCase().endsWith(".gif")) {
                    Intent intent = new Intent(activity, GifanimateActivity.class);
                    intent.putExtra("gif", data.getAbsolutePath());
                    activity.startActivity(intent);
                    return;
                }
                alldownloads.mPlayer(data.getAbsolutePath(), activity);
            }
        }
    }

    /**
     * Returns the path stored under pref_dir. If no path is stored, it returns the app folder
     * under external storage and stores that. For example, the first call gets the fallback
     * "DEFAULT", builds the external storage path plus File.separator plus foldername, and saves
     * it. Every later call reads that string back.
     */
    String mBaseFolderPath() {
        String basePath;
        sharedPref = activity.getSharedPreferences(activity.getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        if (!sharedPref.getString(activity.getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            basePath = sharedPref.getString(activity.getResources().getString(R.string.pref_dir), "DEFAULT");
            // mkdir creates only the last directory of the path, so its parent must already exist.
            if (!new File(basePath).exists()) new File(basePath).mkdir();

        } else {
            basePath = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.foldername);
            if (!new File(basePath).exists()) {
                new File(basePath).mkdir();
            }
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(activity.getResources().getString(R.string.pref_dir), basePath);
            // apply writes to disk in the background, but the next getString sees the new value at
            // once.
            editor.apply();
        }
        return basePath;
    }

    @Override
    public int getItemCount() {
        // One row for each array entry, directories included.
        return mData.length;
    }


}
