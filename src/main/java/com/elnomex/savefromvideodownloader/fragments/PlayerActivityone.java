/*
 * A VideoView made in code is the whole layout. It plays the intent's "videourl" parsed as a Uri,
 * with a MediaController for pause and seeking, and start begins playback once the stream is
 * ready.
 */
package com.elnomex.savefromvideodownloader.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the stream in the extra "videourl" with media controls, titled by the extra "name".
 */
public class PlayerActivityone extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("videourl")));
        video.start();
    }
}
