/*
 * An ImageView made in code is the whole layout, and Glide's asGif decodes the file at the path in
 * the intent so that it plays in that view.
 */
package com.elnomex.savefromvideodownloader.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows the gif file named by the extra "gif", animated.
 */
public class GifanimateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView gif = new ImageView(this);
        setContentView(gif);
        Glide.with(this).asGif().load(new File(getIntent().getStringExtra("gif"))).into(gif);
    }
}
