package com.elnomex.savefromvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elnomex.savefromvideodownloader.activities.MainActivity;
import com.elnomex.savefromvideodownloader.fragments.BeDownloadFragment;
import com.elnomex.savefromvideodownloader.fragments.PlayerActivityone;
import com.elnomex.savefromvideodownloader.fragments.fileDownload;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class YouTubeTest extends AppTest {
    private static final String PAGE = "<html><script>var ytInitialPlayerResponse = {\"videoDetails\":{\"title\":\"Cats: 2/2\"},"
            + "\"streamingData\":{\"formats\":[{\"itag\":18,\"url\":\"http://v/360\",\"mimeType\":\"video/mp4; codecs=\\\"avc1\\\"\",\"height\":360},"
            + "{\"itag\":22,\"url\":\"http://v/720\",\"mimeType\":\"video/mp4\",\"height\":720}],"
            + "\"adaptiveFormats\":[{\"itag\":140,\"url\":\"http://v/a\",\"mimeType\":\"audio/mp4\",\"bitrate\":128000}]}};</script></html>";

    private Dialog extract(String page) throws Exception {
        download(R.id.becontainer, serve("/watch", page));
        waitFor(() -> !BeDownloadFragment.pd.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private RecyclerView openDownloads() {
        shadowOf(activity).clickMenuItem(1);
        idle();
        ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(R.id.custom);
        return (RecyclerView) custom.getChildAt(0);
    }

    @Test
    public void aChosenStreamIsQueuedListedPlayableAndCancelled() throws Exception {
        Dialog quality = extract(PAGE);
        LinearLayout buttons = quality.findViewById(R.id.linlayout_dialog);
        assertEquals(3, buttons.getChildCount());
        assertEquals("360p", ((Button) buttons.getChildAt(0)).getText().toString());
        assertEquals("720p", ((Button) buttons.getChildAt(1)).getText().toString());
        assertEquals("MP3 128 dash", ((Button) buttons.getChildAt(2)).getText().toString());

        tap(quality.getWindow().getDecorView(), R.id.show_yts);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivityone.class.getName(), play.getComponent().getClassName());
        assertEquals("http://v/360", play.getStringExtra("videourl"));
        assertEquals("Cats: 2/2", play.getStringExtra("name"));

        buttons.getChildAt(1).performClick();
        assertEquals(1, downloads().getRequestCount());
        assertEquals("http://v/720", request(0).getUri().toString());
        assertTrue(request(0).getDestination().toString().endsWith("/Save_videos1Cats-22.mp4"));
        assertEquals("http://v/720", MainActivity.downloadidUrls.get(0));

        RecyclerView list = openDownloads();
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remover).performClick();
        assertEquals(0, downloads().getRequestCount());
        assertTrue(MainActivity.downloadid.isEmpty());
    }

    @Test
    public void aPageWithoutStreamsShowsNoChoice() throws Exception {
        Dialog latest = extract("<html>ytInitialPlayerResponse = {\"videoDetails\":{\"title\":\"x\"}};</html>");
        assertEquals(BeDownloadFragment.pd, latest);
        assertFalse(latest.isShowing());
    }

    @Test
    public void fileNamesDropCharactersAndAreCut() {
        fileDownload.Downloading(activity, "http://v/1", "Hi, there! a.b'c", ".mp4");
        fileDownload.Downloading(activity, "http://v/2", "x".repeat(120), ".mp4");
        assertTrue(request(0).getDestination().toString().endsWith("/Save_videos1Hi-there-abc.mp4"));
        String cut = request(1).getDestination().getLastPathSegment();
        assertEquals(104, cut.length());
        assertEquals("Hi, there! a.b'c", request(0).getTitle().toString());
    }

    @Test
    public void aFinishedDownloadLeavesTheList() throws Exception {
        fileDownload.Downloading(activity, "http://v/1", "done", ".mp4");
        request(0).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RecyclerView list = openDownloads();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(MainActivity.downloadid.isEmpty());
        assertNotEquals(0, downloads().getRequestCount());
    }
}
