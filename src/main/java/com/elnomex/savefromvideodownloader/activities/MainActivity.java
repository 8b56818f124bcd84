/*
 * The app's single activity. A FrameLayout with the id container holds the current screen
 * fragment, starting with HomeFragment. The options menu opens the download queue in a dialog or
 * brings up FilesFragment. The static lists and ad fields are shared by the whole app and live as
 * long as the process. Permission results arrive here and go on to Permission, which runs whatever
 * task was waiting for them.
 */
package com.elnomex.savefromvideodownloader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.macao.directorypicker.DirectoryPickerActivity;
import com.elnomex.savefromvideodownloader.R;
import com.elnomex.savefromvideodownloader.adapters.Queue;
import com.elnomex.savefromvideodownloader.fragments.FilesFragment;
import com.elnomex.savefromvideodownloader.fragments.HomeFragment;

import java.util.ArrayList;

import utils.Permission;
import utils.alldownloads;

/**
 * The start: one container that alldownloads.replaceFragment fills, the Home screen first, and the
 * Downloads, My files and Download folder actions in the action bar.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The queued downloads, added by fileDownload, and their links, index for index.
     */
    public static ArrayList<Long> downloadid = new ArrayList<>();
    public static ArrayList<String> downloadidUrls = new ArrayList<>();
    public static InterstitialAd mInterstitialAd;
    /**
     * showHouseAds: a house ad from houseAdsUrl is shown when no interstitial is loaded.
     */
    public static boolean showHouseAds = false;
    public static String houseAdsUrl = "";
    /**
     * The YouTube tile is on.
     */
    public static boolean actbe = true;
    private static final int DOWNLOADS = 1, MY_FILES = 2, DOWNLOAD_FOLDER = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Files are shared and opened through file:// links (alldownloads.mediaShare, mPlayer).
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        mInterstitialAd = new InterstitialAd(this);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        // On recreation the fragment manager restores the shown screen by itself, so Home is added
        // only on a first start. It is added without the back stack, so Back from Home leaves the
        // activity.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new HomeFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, DOWNLOADS, 0, "Downloads");
        menu.add(0, MY_FILES, 0, "My files");
        menu.add(0, DOWNLOAD_FOLDER, 0, "Download folder");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case DOWNLOADS:
                RecyclerView list = new RecyclerView(this);
                list.setLayoutManager(new LinearLayoutManager(this));
                // The adapter gets a copy of the ids, so downloads queued while the dialog is open
                // don't change the list under it.
                list.setAdapter(new Queue(this, new ArrayList<>(downloadid)));
                new AlertDialog.Builder(this).setTitle("Downloads").setView(list).setPositiveButton("Close", null).show();
                return true;
            case MY_FILES:
                showFiles();
                return true;
            case DOWNLOAD_FOLDER:
                // The picker is started from FilesFragment rather than the activity, so its result
                // comes back to that fragment under REQUEST_DIRECTORY.
                FilesFragment files = showFiles();
                files.startActivityForResult(new Intent(this, DirectoryPickerActivity.class), files.REQUEST_DIRECTORY);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The My files screen, opened in the container unless it is there already.
     */
    public FilesFragment showFiles() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        // When My files is already shown, the same instance is returned, so a second tap doesn't
        // stack another copy on the back stack.
        if (shown instanceof FilesFragment) {
            return (FilesFragment) shown;
        }
        FilesFragment files = new FilesFragment();
        alldownloads.replaceFragment(this, files);
        // replaceFragment only schedules the transaction. Running it now attaches the fragment
        // before the caller uses it, because a fragment that isn't attached cannot start an
        // activity for a result.
        getSupportFragmentManager().executePendingTransactions();
        return files;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The Permission task waiting on this request code runs from here, once every permission
        // in the request is granted.
        Permission.onRequestPermissionsResult(requestCode, grantResults);
    }
}
