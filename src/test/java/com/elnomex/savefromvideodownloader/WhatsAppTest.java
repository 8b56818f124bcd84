/*
 * Lists three WhatsApp statuses and checks that each cell can share, save and open its file. Each
 * status file holds its own name as content, so a saved copy can be traced back to its source.
 */
package com.elnomex.savefromvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnomex.savefromvideodownloader.activities.GifanimateActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class WhatsAppTest extends AppTest {

    @Test
    public void statusesAreListedAndSavedSharedAndOpened() throws Exception {
        for (String name : new String[]{"a.jpg", "b.mp4", "c.gif"}) {
            Files.write(storage("WhatsApp/Media/.Statuses/" + name).toPath(), name.getBytes());
        }
        tap(shown().getView(), R.id.whatsContainer);
        idle();
        RecyclerView grid = shown().getView().findViewById(R.id.my_recycler_view);
        assertEquals(3, grid.getAdapter().getItemCount());

        // The grid's order is not asserted, so each cell is keyed by the file that its share
        // chooser carries in the inner intent's EXTRA_STREAM.
        Map<String, View> cells = new HashMap<>();
        for (int i = 0; i < 3; i++) {
            View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            tap(cell, R.id.view);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
            cells.put(new File(shared.getPath()).getName(), cell);
        }

        tap(cells.get("a.jpg"), R.id.save);
        // Saving copies the status into Save videos1 and leaves the original in place.
        assertTrue(storage("WhatsApp/Media/.Statuses/a.jpg").exists());
        assertEquals("a.jpg", new String(Files.readAllBytes(storage("Save videos1/a.jpg").toPath())));

        cells.get("c.gif").performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifanimateActivity.class.getName(), open.getComponent().getClassName());
        // A gif opens GifanimateActivity with the file's absolute path in the gif extra, not as
        // intent data.
        assertEquals(storage("WhatsApp/Media/.Statuses/c.gif").getAbsolutePath(), open.getStringExtra("gif"));
    }
}
