/*
 * Drives the downloaded-files screen through Robolectric: each test lays out files under the test
 * storage, opens the screen with menu item 2 and reads back its two tabs. tab and cell find a
 * tab's fragment and its grid cells. names clicks every cell and collects the file that each
 * started activity opens, and pick answers the directory picker that the app started. Each click
 * must be met by exactly one read of the next started activity, or later reads take the wrong
 * intent.
 */
package com.elnomex.savefromvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnomex.savefromvideodownloader.fragments.FilesVideosFragment;
import com.elnomex.savefromvideodownloader.fragments.ImagesFragment;
import com.macao.directorypicker.DirectoryPickerActivity;
import com.macao.directorypicker.directoryPickerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FilesTest extends AppTest {

    /**
     * Creates an empty file and back-dates its modified time by age milliseconds, so a smaller age
     * means a newer file: ages 1000, 5000 and 9000 sort with the 1000 one first.
     */
    private static File file(String path, long age) throws Exception {
        File file = storage(path);
        file.createNewFile();
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    private View tab(Class<? extends Fragment> tab) {
        // Idling first runs pending fragment transactions and posted work, so the tab fragments
        // exist and hold their views before the search; an absent tab fails the test with its
        // class.
        idle();
        for (Fragment fragment : shown().getChildFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError(tab);
    }

    private View cell(Class<? extends Fragment> tab, int position) {
        RecyclerView grid = tab(tab).findViewById(R.id.my_recycler_view);
        // The position must be laid out, since findViewHolderForAdapterPosition gives null for a
        // cell that is not, and this line then throws.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The files of a tab's grid, in order, as opening each cell gives them. */
    private List<String> names(Class<? extends Fragment> tab) {
        List<String> names = new ArrayList<>();
        // The count is read again on each pass and tab idles each time, so work posted by a click
        // settles before the next cell is taken.
        for (int i = 0; i < ((RecyclerView) tab(tab).findViewById(R.id.my_recycler_view)).getAdapter().getItemCount(); i++) {
            cell(tab, i).performClick();
            Intent open = shadowOf(activity).getNextStartedActivity();
            // Most opens carry the file as the intent's data URI; a gif open carries its path in
            // the gif extra instead, as WhatsAppTest shows.
            names.add(open.getData() != null ? open.getData().getLastPathSegment() : new File(open.getStringExtra("gif")).getName());
        }
        return names;
    }

    /** The directory picker started from My files answers with folder. */
    private void pick(File folder) {
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirectoryPickerActivity.class.getName(), picker.getComponent().getClassName());
        // receiveResult finds the request code the picker was started with and delivers the folder
        // path to the activity under that code.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS, folder.getAbsolutePath()));
    }

    @Test
    public void picturesAndVideosAreListedNewestFirst() throws Exception {
        file("Save videos1/old.jpg", 9000);
        file("Save videos1/new.gif", 1000);
        file("Save videos1/clip.MP4", 5000);
        file("Save videos1/song.mp3", 0);
        // A folder whose name ends in .jpg must not be listed as a picture, and the mp3 belongs to
        // neither tab.
        storage("Save videos1/folder.jpg").mkdir();
        shadowOf(activity).clickMenuItem(2);
        assertEquals(Arrays.asList("new.gif", "old.jpg"), names(ImagesFragment.class));
        assertEquals(Arrays.asList("clip.MP4"), names(FilesVideosFragment.class));
        assertEquals(View.GONE, tab(ImagesFragment.class).findViewById(R.id.txt_no_data).getVisibility());
    }

    @Test
    public void moveSendsAFileToThePickedFolder() throws Exception {
        File picture = file("Save videos1/a.jpg", 0);
        File other = storage("Other/x");
        other.getParentFile().mkdirs();
        shadowOf(activity).clickMenuItem(2);
        // The save button of an image cell starts the directory picker; once a folder is picked,
        // the file leaves Save videos1 for it under the same name, and the grid empties.
        cell(ImagesFragment.class, 0).findViewById(R.id.save).performClick();
        pick(other.getParentFile());
        assertFalse(picture.exists());
        assertTrue(new File(other.getParentFile(), "a.jpg").exists());
        assertEquals(0, names(ImagesFragment.class).size());
    }

    @Test
    public void renameKeepsTheExtensionAndAnEmptyNameRenamesNothing() throws Exception {
        File video = file("Save videos1/clip.mp4", 0);
        shadowOf(activity).clickMenuItem(2);
        // The blank name goes first and must leave clip.mp4 in place; holiday then renames it with
        // .mp4 kept. The name field is the first child of the dialog's custom view.
        for (String name : new String[]{" ", "holiday"}) {
            cell(FilesVideosFragment.class, 0).findViewById(R.id.view).performClick();
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(name);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(name.equals(" "), video.exists());
        }
        assertEquals(Arrays.asList("holiday.mp4"), names(FilesVideosFragment.class));
    }

    @Test
    public void anotherDownloadFolderIsListed() throws Exception {
        file("Elsewhere/b.webm", 0);
        shadowOf(activity).clickMenuItem(2);
        // With Save videos1 empty, the videos tab shows its no-data text; picking another folder
        // through menu item 3 lists that folder and stores its path under path in the savevideos1
        // preferences.
        assertEquals(View.VISIBLE, tab(FilesVideosFragment.class).findViewById(R.id.txt_no_data).getVisibility());
        shadowOf(activity).clickMenuItem(3);
        pick(storage("Elsewhere"));
        assertEquals(Arrays.asList("b.webm"), names(FilesVideosFragment.class));
        assertEquals(storage("Elsewhere").getAbsolutePath(), activity.getSharedPreferences("savevideos1", 0).getString("path", ""));
    }

    @Test
    public void filesAreListedOnceStoragePermissionIsGranted() throws Exception {
        file("Save videos1/a.png", 0);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(2);
        assertEquals(0, names(ImagesFragment.class).size());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result callback is called by hand with the granted state, as the system would call
        // it after a permission request; the idle then lets the listing reload.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(Arrays.asList("a.png"), names(ImagesFragment.class));
    }
}
