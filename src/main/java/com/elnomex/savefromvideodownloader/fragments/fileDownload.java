/*
 * Builds a cleaned-up file name from a title and extension, picks a target folder and hands the
 * download to the system DownloadManager. The base folder comes from the stored "path" preference,
 * or else a folder under external storage, and it is created if absent. Each call overwrites the
 * static manager and id fields, then appends the new id and its URL to the two MainActivity lists
 * in the same order.
 */
package com.elnomex.savefromvideodownloader.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.elnomex.savefromvideodownloader.R;
import com.elnomex.savefromvideodownloader.activities.MainActivity;

import java.io.File;

public class fileDownload {
    private static String mBaseFolderPath;
    private static final String PREF_APPNAME = "savevideos1";
    private static final String DOWNLOAD_DIRECTORY = "Save videos1";
    private static final String MY_ANDROID_10_IDENTIFIER_OF_FILE = "Save_videos1";
    public static long downloadID;
    public static DownloadManager downloadManager;

    public static void Downloading(Context context, String downloadUrl, String downloadTitle, String downloadExtension) {

        String fileName = downloadTitle;
        // On Android 10 and later, and for ".mp3" on any version, a fixed prefix goes before the
        // title, ahead of the cleaning below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || downloadExtension.equals(".mp3")) {
            fileName = MY_ANDROID_10_IDENTIFIER_OF_FILE + downloadTitle;
        }

        // Drops characters outside the letter, mark, number, punctuation, separator, format and
        // surrogate classes before the narrower replacements on the next line.
        String regex = "[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]";
        // The extension is added only after cleaning so its dot survives; e.g. "My clip: v2.0"
        // with ".mp4" becomes "My clip v20", then "My-clip-v20.mp4".
        fileName = fileName.replaceAll(regex, "").replaceAll("['+.^:,#\"]", "").replace(" ", "-").replace("!", "").replace(":", "") + downloadExtension;

        // A name over 100 characters is cut to at most 100 before its extension, and the extension
        // is appended again, so the result is at most 100 plus the extension length, e.g. 104 for
        // ".mp4".
        if (fileName.length() > 100)
            fileName = fileName.substring(0, Math.min(100, fileName.length() - downloadExtension.length())) + downloadExtension;
        // Kept in a static field, so the last call's manager is the one other code sees.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setTitle(downloadTitle);
        request.setDescription(context.getString(R.string.downloading));
        // The notification stays visible while downloading and remains after the download
        // completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);


        // This default folder is created when missing even if a stored path points elsewhere.
        File folder = new File(Environment.getExternalStorageDirectory().toString()
                + File.separator + DOWNLOAD_DIRECTORY);

        if (!folder.exists()) {
            folder.mkdir();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_APPNAME, Context.MODE_PRIVATE);
        // "DEFAULT" marks that no path was stored; any other stored value is used as the base
        // folder.
        if (!sharedPreferences.getString("path", "DEFAULT").equals("DEFAULT")) {
            mBaseFolderPath = sharedPreferences.getString("path", "DEFAULT");
        } else {
            mBaseFolderPath = Environment.getExternalStorageDirectory().toString() + File.separator + DOWNLOAD_DIRECTORY;
        }
        File directory = new File(mBaseFolderPath);
        if (!directory.exists()){
            directory.mkdir();
        }
        // Only the last path segment is kept; e.g. ".../0/Save videos1" gives "Save videos1", used
        // below as a directory under the public external storage root.
        String pathSplit[] = mBaseFolderPath.split("/");
        String folderName = pathSplit[pathSplit.length-1];

        /**
         * On Android 10 and later, save to the public Downloads folder;
         * otherwise use the last segment of the chosen base folder path
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        else
            request.setDestinationInExternalPublicDir(folderName, fileName);

        request.allowScanningByMediaScanner();

        // enqueue returns the id that identifies this download to DownloadManager; the static
        // field holds only the latest one.
        downloadID = downloadManager.enqueue(request);
        MainActivity.downloadid.add(downloadID);
        MainActivity.downloadidUrls.add(downloadUrl);
        Log.e("downloadFileName", fileName);
    }
}
