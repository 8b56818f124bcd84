/*
 * Shows the downloaded images and videos in two tabs, each held by a child fragment. Once the
 * storage permission check runs loadMedia, the download folder is scanned into two lists sorted
 * newest first, and any open tab is refreshed. The folder path comes from shared preferences and
 * is created and stored the first time it is needed. Activity results handle moving a file to a
 * picked folder and changing the download folder, and each is followed by a rescan.
 */
package com.elnomex.savefromvideodownloader.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.macao.directorypicker.directoryPickerConfig;
import com.elnomex.savefromvideodownloader.R;
import com.elnomex.savefromvideodownloader.RenameFragment;
import com.elnomex.savefromvideodownloader.adapters.RecylerviewAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import utils.Permission;
import utils.alldownloads;

public class FilesFragment extends Fragment implements RenameFragment.OnCompleteListener {
    public String folderName = "";
    ViewPager viewPager;
    /**
     * The tab fragments receive these same list instances through their arguments. loadMedia
     * clears and refills them in place, and never replaces them.
     */
    ArrayList<RecylerviewAdapter> imagesData = new ArrayList<>();
    ArrayList<RecylerviewAdapter> videosData = new ArrayList<>();
    SharedPreferences sharedPref;
    public final int CODE_REQUEST_PERMISSION_STORAGE = 123;
    Permission mPermission;
    /**
     * Read in onActivityResult as the path of the file to move. An empty value makes the move fail
     * with a toast.
     */
    public static String filepath = "";
    public static int ACTIVITY_CODE_REQUEST_PATH = 234;
    public final int REQUEST_DIRECTORY = 8729;

    public FilesFragment() {
        // Required empty public constructor

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_files, container, false);
        initViews(view);
        alldownloads.hideKeyboard(getActivity());
        return view;

    }

    private void initViews(View view) {
        final TabLayout tabLayout = view.findViewById(R.id.tabs);

        viewPager = view.findViewById(R.id.pager);
        viewPager.setAdapter(new SectionPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        folderName = getResources().getString(R.string.foldername);
        sharedPref = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        viewPager.setCurrentItem(0);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        Runnable mDoRunnable = new Runnable() {
            public void run() {
                loadMedia();
            }
        };
        // The runnable is handed to Permission, so loadMedia runs through the check below rather
        // than directly.
        mPermission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, mDoRunnable, CODE_REQUEST_PERMISSION_STORAGE);

        // Load the media once storage permission is granted
        if (getActivity() != null) {
            mPermission.check(getActivity());
        }
    }

    /**
     * The key "videos" must match the key FilesVideosFragment reads in onCreate.
     */
    private Fragment returnVideoFragment() {
        Fragment videofragment = new FilesVideosFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("videos", videosData);
        videofragment.setArguments(bundle);
        return videofragment;
    }

    /**
     * The images tab gets imagesData under "images", so a refill of that list shows up in it.
     */
    private Fragment returnImagesFragment() {
        Fragment imgfragment = new ImagesFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("images", imagesData);
        imgfragment.setArguments(bundle);
        return imgfragment;
    }

    public class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is Images. getCount is 2, so the default branch only ever serves position
            // 1, Videos.
            switch (position) {
                case 0:
                    return "Images";
                default:
                    return "Videos";
            }
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return returnImagesFragment();
                default:
                    return returnVideoFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    /**
     * Clearing first means a repeated scan, after a rename, move or folder change, does not
     * duplicate entries.
     */
    private void loadMedia() {
        imagesData.clear();
        videosData.clear();
        loadFiles();
        // The open grids show the rebuilt lists; the Images tab holds imagesData itself.
        for (Fragment tab : getChildFragmentManager().getFragments()) {
            if (tab instanceof FilesVideosFragment && tab.getView() != null) {
                ((FilesVideosFragment) tab).dataUpdated(videosData);
            } else if (tab instanceof ImagesFragment && tab.getView() != null) {
                ((ImagesFragment) tab).mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private void loadFiles() {

        File cacheDir = new File(mBaseFolderPath());
        File[] files = cacheDir.listFiles();

        // listFiles returns null when the folder is missing or unreadable. The lists then stay
        // empty and are not sorted.
        if (files != null) {
            for (File file : files) {
                // Audio and PDF paths pass this test, but only non-directory videos and images
                // match the inner branches and reach a list.
                if ((!file.isDirectory() && alldownloads.isVideo(file.getAbsolutePath())) || alldownloads.isAudio(file.getAbsolutePath()) || alldownloads.isImage(file.getAbsolutePath()) || alldownloads.isPDF(file.getAbsolutePath())) {
                    RecylerviewAdapter item = new RecylerviewAdapter(file.getAbsolutePath(), file.getName(), file.lastModified());
                    if (!file.isDirectory()) {
                        if (alldownloads.isVideo(item.getFilePath())) {
                            videosData.add(item);
                        } else if (alldownloads.isImage(item.getFilePath())) {
                            imagesData.add(item);
                        }
                    }
                }
            }

            // Sorts by last-modified time, descending, so a file stamped 200 comes before one
            // stamped 100.
            Collections.sort(imagesData, new Comparator<RecylerviewAdapter>() {
                @Override
                public int compare(RecylerviewAdapter o1, RecylerviewAdapter o2) {
                    return o2.getLastModifed().compareTo(o1.getLastModifed());
                }
            });

            Collections.sort(videosData, new Comparator<RecylerviewAdapter>() {
                @Override
                public int compare(RecylerviewAdapter o1, RecylerviewAdapter o2) {
                    return o2.getLastModifed().compareTo(o1.getLastModifed());
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A move needs both a non-empty filepath and result data. After moveFile succeeds, the
        // lists are rescanned and the gallery entries for the old and new locations are updated.
        // An IOException only shows the failure toast.
        if (requestCode == ACTIVITY_CODE_REQUEST_PATH) {
            if (!filepath.isEmpty() && data != null) {
                File file = new File(filepath);

                File selectedFolder = new File(data.getStringExtra(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS));

                try {
                    alldownloads.moveFile(file, selectedFolder, true);

                    loadMedia();
                    Toast.makeText(getContext(), "Moved Successful.", Toast.LENGTH_SHORT).show();
                    alldownloads.removeFromGallery(file, getContext());
                    alldownloads.addTogallery(selectedFolder, getContext());
                } catch (IOException e) {
                    Toast.makeText(getContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_DIRECTORY && data != null) {
            SharedPreferences sharedPref = getContext().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS));
            editor.apply();
            loadMedia();
        }
    }

    /**
     * "DEFAULT" means no folder is stored. The external-storage folder is then built, created if
     * absent and saved, so later calls take the first branch. mkdir creates only the last path
     * level.
     */
    private String mBaseFolderPath() {
        String basePath;
        if (!sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            basePath = sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            File newPath = new File(basePath);
            if (!newPath.exists()) {
                newPath.mkdir();
            }
        } else {
            basePath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            File newPath = new File(basePath);
            if (!newPath.exists()) {
                newPath.mkdir();
            }
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), basePath);
            editor.apply();
        }
        return basePath;
    }

    @Override
    public void renameFromDialog() {
        loadMedia();
    }
}
