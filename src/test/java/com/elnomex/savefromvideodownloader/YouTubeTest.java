/*
 * Runs the YouTube screen against a served watch page read by the extractor stub, then follows a
 * queued download through the downloads dialog, whose rows poll DownloadManager.
 * DeviceDownloadManager slows each query, and waitFor polls for the results of that background
 * work. Downloads are also queued directly through fileDownload.Downloading to test file names and
 * row updates.
 */
package com.elnomex.savefromvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnomex.savefromvideodownloader.activities.MainActivity;
import com.elnomex.savefromvideodownloader.fragments.BeDownloadFragment;
import com.elnomex.savefromvideodownloader.fragments.PlayerActivityone;
import com.elnomex.savefromvideodownloader.fragments.fileDownload;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@Config(shadows = YouTubeTest.DeviceDownloadManager.class)
public class YouTubeTest extends AppTest {
    /**
     * Two progressive mp4 streams, itags 18 and 22 at heights 360 and 720, plus one adaptive audio
     * stream at bitrate 128000.
     */
    private static final String PAGE = "<html><script>var ytInitialPlayerResponse = {\"videoDetails\":{\"title\":\"Cats: 2/2\"},"
            + "\"streamingData\":{\"formats\":[{\"itag\":18,\"url\":\"http://v/360\",\"mimeType\":\"video/mp4; codecs=\\\"avc1\\\"\",\"height\":360},"
            + "{\"itag\":22,\"url\":\"http://v/720\",\"mimeType\":\"video/mp4\",\"height\":720}],"
            + "\"adaptiveFormats\":[{\"itag\":140,\"url\":\"http://v/a\",\"mimeType\":\"audio/mp4\",\"bitrate\":128000}]}};</script></html>";

    private Dialog extract(String page) throws Exception {
        download(R.id.becontainer, serve("/watch", page));
        // Extraction ends on the main thread after a background read, so the test waits for the
        // progress dialog to close. The latest dialog is then the choice dialog, or pd itself if
        // none was shown.
        waitFor(() -> !BeDownloadFragment.pd.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private RecyclerView openDownloads() {
        shadowOf(activity).clickMenuItem(1);
        idle();
        // The downloads dialog's custom view holds the list as its first child.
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
        // The 128 in the audio label is the stub's bitrate of 128000 divided by 1000, and dash
        // comes from its adaptive origin.
        assertEquals("MP3 128 dash", ((Button) buttons.getChildAt(2)).getText().toString());

        tap(quality.getWindow().getDecorView(), R.id.show_yts);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivityone.class.getName(), play.getComponent().getClassName());
        // show_yts plays the first stream, with the video's title.
        assertEquals("http://v/360", play.getStringExtra("videourl"));
        assertEquals("Cats: 2/2", play.getStringExtra("name"));

        buttons.getChildAt(1).performClick();
        assertEquals(1, downloads().getRequestCount());
        assertEquals("http://v/720", request(0).getUri().toString());
        // Cats-22 comes from the title Cats: 2/2, with the colon and slash dropped and the space
        // turned into a hyphen.
        assertTrue(request(0).getDestination().toString().endsWith("/Save_videos1Cats-22.mp4"));
        assertEquals("http://v/720", MainActivity.downloadidUrls.get(0));

        RecyclerView list = openDownloads();
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remover).performClick();
        // The remover cancels the request and drops its id from MainActivity.downloadid.
        assertEquals(0, downloads().getRequestCount());
        assertTrue(MainActivity.downloadid.isEmpty());
    }

    @Test
    public void aPageWithoutStreamsShowsNoChoice() throws Exception {
        // Without streamingData the stub hands over null, so no choice dialog opens and the latest
        // dialog is the hidden pd.
        Dialog latest = extract("<html>ytInitialPlayerResponse = {\"videoDetails\":{\"title\":\"x\"}};</html>");
        assertEquals(BeDownloadFragment.pd, latest);
        assertFalse(latest.isShowing());
    }

    @Test
    public void fileNamesDropCharactersAndAreCut() {
        fileDownload.Downloading(activity, "http://v/1", "Hi, there! a.b'c", ".mp4");
        fileDownload.Downloading(activity, "http://v/2", "x".repeat(120), ".mp4");
        // The comma, exclamation mark, dot and apostrophe are dropped and spaces become hyphens;
        // the title keeps the text as given.
        assertTrue(request(0).getDestination().toString().endsWith("/Save_videos1Hi-there-abc.mp4"));
        String cut = request(1).getDestination().getLastPathSegment();
        // The folder prefix, 120 x's and .mp4 would make 136 characters; the segment is cut to
        // 104.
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
        // A finished download leaves the list and downloadid, but its DownloadManager entry stays.
        assertNotEquals(0, downloads().getRequestCount());
    }

    /**
     * Each query takes a while, as a call to another process does, so the rows' polling threads
     * do not flood the main looper.
     */
    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag lets an interrupted polling thread see it after the
                // query returns.
                Thread.currentThread().interrupt();
            }
            return super.query(query);
        }
    }

    @Test
    public void rowsFollowTheirDownloadsPastTwoGigabytesAndAcrossLists() throws Exception {
        for (int i = 0; i < 3; i++) {
            fileDownload.Downloading(activity, "http://v/" + i, "big", ".mp4");
            // 3,000,000,000 bytes is past the int maximum of 2,147,483,647, so sizes and the
            // percentage must be worked out in long for the row to read 50%.
            request(i).setTotalSize(3_000_000_000L);
            request(i).setBytesSoFar(1_500_000_000L);
        }
        long middle = MainActivity.downloadid.get(1);
        View row = openDownloads().findViewHolderForAdapterPosition(0).itemView;
        TextView percentage = row.findViewById(R.id.percentage);
        waitFor(() -> percentage.getText().length() > 0);
        assertEquals("50%", percentage.getText().toString());
        // Megabytes are bytes over 1,048,576: 1,500,000,000 gives 1430.51 and 3,000,000,000 gives
        // 2861.02, shown with one decimal.
        assertEquals("1430.5/2861.0 MB", ((TextView) row.findViewById(R.id.megabyte)).getText().toString());

        // The first list still polls; the second cancels its top row, then the last one finishes.
        ShadowDialog.getLatestDialog().dismiss();
        RecyclerView list = openDownloads();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remover).performClick();
        idle();
        request(1).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Only the middle download is left: the cancelled top row and the one marked successful
        // are both dropped from downloadid and downloadidUrls.
        assertEquals(List.of(middle), MainActivity.downloadid);
        assertEquals(List.of("http://v/1"), MainActivity.downloadidUrls);
        request(0).setStatus(DownloadManager.STATUS_FAILED);
        // A failed download also leaves the list.
        waitFor(() -> MainActivity.downloadid.isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
