/*
 * Static helpers with no state of their own. The is-methods and mimeType classify a path by its
 * extension alone. moveFile and the gallery methods change files and the media store. The rest
 * open, share or paste, hide the keyboard, or swap screens for the activity and fragments that
 * call them.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elnomex.savefromvideodownloader.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File-type rules, file moves, the gallery, sharing and opening files, and the screen helpers the
 * fragments share.
 */
public class alldownloads {

    public static boolean isVideo(String path) {
        return hasExtension(path, "mp4", "3gp", "mkv", "webm", "avi", "mov");
    }

    public static boolean isAudio(String path) {
        return hasExtension(path, "mp3", "m4a", "aac", "wav", "ogg");
    }

    public static boolean isImage(String path) {
        return hasExtension(path, "jpg", "jpeg", "png", "gif", "webp", "bmp");
    }

    public static boolean isPDF(String path) {
        return hasExtension(path, "pdf");
    }

    private static boolean hasExtension(String path, String... extensions) {
        // Locale.ROOT makes "PIC.GIF" lower to "pic.gif" whatever the phone's language. A Turkish
        // locale would give a dotless "ı" and miss ".gif".
        String name = path.toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            // The dot is part of the test, so "clipmp4" is not a video but "clip.MP4" is.
            if (name.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * "12.5/50.0 MB": the part of totalBytes that percent stands for, and the whole, in megabytes.
     */
    public static String getBytesDownloaded(int percent, long totalBytes) {
        // Example: totalBytes 52428800 gives 50.0, and percent 25 gives 12.5, shown as "12.5/50.0
        // MB". Locale.US keeps the decimal point whatever the phone's language.
        double total = totalBytes / 1048576.0;
        return String.format(Locale.US, "%.1f/%.1f MB", total * percent / 100, total);
    }

    /**
     * Copies file into folder under its own name, then deletes the source when deleteSource is set.
     * A file already in folder is left as it is.
     */
    public static void moveFile(File file, File folder, boolean deleteSource) throws IOException {
        File target = new File(folder, file.getName());
        // Copying a file onto itself would truncate it as the output opens, before anything is
        // read, so a file already in place is left alone. A different file of the same name in
        // folder is overwritten.
        if (target.getCanonicalPath().equals(file.getCanonicalPath())) {
            return;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // read gives -1 at end of file, and the loop stops there.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        // The source is deleted only after both streams are closed, and never when the copy threw.
        if (deleteSource && !file.delete()) {
            throw new IOException("Cannot delete " + file);
        }
    }

    /**
     * Has the media scanner index the file, or each file of the folder.
     */
    public static void addTogallery(File file, Context context) {
        // A folder contributes only its direct children. listFiles gives null for an unreadable
        // folder, and then nothing is scanned.
        File[] files = file.isDirectory() ? file.listFiles() : new File[]{file};
        if (files == null) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        // With null MIME types and no callback, the scan runs without any reply, so the file may
        // not be in the gallery yet when this returns.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    /**
     * Drops the file's row from the media store, where the store lets this app.
     */
    public static void removeFromGallery(File file, Context context) {
        try {
            // Every row whose DATA column is the file's absolute path is removed. The two
            // exceptions are printed and swallowed, so a rename or move goes on without the store
            // change.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static void mediaShare(String path, Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND).setType(mimeType(path))
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        activity.startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Opens the file in an app that views its type.
     */
    public static void mPlayer(String path, Activity activity) {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), mimeType(path));
        try {
            activity.startActivity(view);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app can open this file.", Toast.LENGTH_SHORT).show();
        }
    }

    private static String mimeType(String path) {
        if (isVideo(path)) return "video/*";
        if (isImage(path)) return "image/*";
        if (isAudio(path)) return "audio/*";
        if (isPDF(path)) return "application/pdf";
        return "*/*";
    }

    /**
     * The clipboard's text, or "" when it holds none.
     */
    public static String pasteText(Context context) {
        ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns a clip that holds a URI or intent, rather than text, into text.
        return String.valueOf(clip.getItemAt(0).coerceToText(context));
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // With nothing focused, the window's decor view supplies the token, so the keyboard is
        // hidden either way.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows fragment in MainActivity's container; Back returns to the screen before.
     */
    public static void replaceFragment(Context context, Fragment fragment) {
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).addToBackStack(null).commit();
    }
}
