/*
 * Both buttons end in download. download checks the link, runs media on a new thread and posts the
 * result back to the main thread, where queue either starts downloads or says there is nothing.
 * media is package-private and may throw. Any exception, or a null it returns, becomes the same
 * nothing-to-download message, so a subclass overrides only media to read a post another way.
 */
package com.elnomex.savefromvideodownloader.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elnomex.savefromvideodownloader.R;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import utils.MediaObjects;
import utils.alldownloads;
import utils.regex;
import utils.webtools;

/**
 * A post link screen on the all_down layout, like BeDownloadFragment: Download reads the post page
 * off the main thread and queues the video named by its og:video meta, titled by its og:title.
 * InstaDownloadFragment is this screen as it is; TweetDownloadFragment finds its media another way.
 */
public class FbDownloadFragment extends Fragment {
    EditText textField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_down, container, false);
        textField = view.findViewById(R.id.webeditor);
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        };
        view.findViewById(R.id.back_arrow).setOnClickListener(back);
        view.findViewById(R.id.imgCancel).setOnClickListener(back);
        view.findViewById(R.id.btnPaste).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paste downloads at once. The text needs no trim here, because builderURL gives
                // either a link without spaces or the trimmed clipboard text.
                textField.setText(webtools.builderURL(alldownloads.pasteText(getActivity())));
                download(textField.getText().toString());
            }
        });
        view.findViewById(R.id.imgDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(textField.getText().toString().trim());
            }
        });
        return view;
    }

    private void download(final String link) {
        // The application context is taken now, on the main thread, because requireContext would
        // throw once the fragment is detached. queue is static and needs nothing else by the time
        // the page has been read.
        final Context context = requireContext().getApplicationContext();
        if (link.isEmpty()) {
            Toast.makeText(context, "Paste or type a link first.", Toast.LENGTH_SHORT).show();
            return;
        }
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaObjects found;
                try {
                    // An unreadable link, a failed connection and an empty page all become null
                    // here. An empty body makes Scanner.next throw, as there is no token.
                    found = media(link);
                } catch (Exception e) {
                    found = null;
                }
                final MediaObjects media = found;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        queue(context, media);
                    }
                });
            }
        }).start();
    }

    /**
     * Runs off the main thread: the title and media links of the post at link, or null.
     */
    MediaObjects media(String link) throws IOException {
        String page;
        try (Scanner scanner = new Scanner(new URL(link).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so the whole page comes back as
            // one token.
            page = scanner.useDelimiter("\\A").next();
        }
        ArrayList<String> videos = new ArrayList<>();
        // Takes the first content of og:video, og:video:url or og:video:secure_url, whichever
        // comes first in the page. fromHtml turns entities back into characters, so "&amp;" in the
        // link becomes "&".
        String video = regex.getBack(page, "og:video(?::url|:secure_url)?\" content=\"([^\"]+)\"");
        if (!video.isEmpty()) {
            videos.add(Html.fromHtml(video).toString());
        }
        // A page without og:title gives an empty title, which queue then passes on as the name.
        String title = Html.fromHtml(regex.getBack(page, "og:title\" content=\"([^\"]*)\"")).toString();
        return new MediaObjects(new ArrayList<String>(), videos, title);
    }

    /**
     * Queues the first video as .mp4, else every picture as .jpg; says so when there is neither.
     */
    private static void queue(Context context, MediaObjects media) {
        if (media == null || (media.getVideolist().isEmpty() && media.getImagelist().isEmpty())) {
            Toast.makeText(context, "Nothing to download at this link.", Toast.LENGTH_LONG).show();
            return;
        }
        // The same characters BeDownloadFragment drops from a title before it names the file.
        String title = media.getText() == null ? "" : media.getText().replaceAll("[\\\\><\"|*?%:#/]", "");
        // A post with a video queues only its first one, and any pictures it has are skipped.
        if (!media.getVideolist().isEmpty()) {
            fileDownload.Downloading(context, media.getVideolist().get(0), title, ".mp4");
        } else {
            for (String image : media.getImagelist()) {
                fileDownload.Downloading(context, image, title, ".jpg");
            }
        }
        Toast.makeText(context, "Download started.", Toast.LENGTH_SHORT).show();
    }
}
