/*
 * A one-file rename dialog. show packs the path into the arguments and sets the calling fragment
 * as target. onCreateDialog builds a text input, and the Rename button passes its trimmed text to
 * rename. rename changes the gallery entries and calls back the target only after the file is
 * renamed on disk, so a refused or failed rename leaves lists and gallery as they were.
 */
package com.elnomex.savefromvideodownloader;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.File;

import utils.alldownloads;

/**
 * Asks a new name for the file in the argument "path" and renames it in its folder, keeping its
 * extension; then the listener, its target fragment, rebuilds its lists.
 */
public class RenameFragment extends DialogFragment {

    public interface OnCompleteListener {
        void renameFromDialog();
    }

    /**
     * The listener must implement OnCompleteListener, since rename casts the target to it. The
     * path travels in the arguments, which the fragment manager keeps when the dialog is
     * recreated.
     */
    public static void show(Fragment listener, String path) {
        RenameFragment dialog = new RenameFragment();
        Bundle arguments = new Bundle();
        arguments.putString("path", path);
        dialog.setArguments(arguments);
        dialog.setTargetFragment(listener, 0);
        dialog.show(listener.getParentFragmentManager(), "rename");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final File file = new File(requireArguments().getString("path"));
        final EditText input = new EditText(requireContext());
        input.setHint("New name");
        return new AlertDialog.Builder(requireContext())
                .setTitle("Rename " + file.getName())
                .setView(input)
                .setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rename(file, input.getText().toString().trim());
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    private void rename(File file, String name) {
        Context context = requireContext();
        if (name.isEmpty()) {
            Toast.makeText(context, "No name given: nothing renamed.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The extension is everything from the last dot. For example, "clip.final.mp4" with the
        // name "trip" becomes "trip.mp4" in the same folder. A name with no dot gets no extension,
        // and ".nomedia", whose only dot is first, keeps its whole name as the extension.
        int dot = file.getName().lastIndexOf('.');
        File renamed = new File(file.getParentFile(), name + (dot < 0 ? "" : file.getName().substring(dot)));
        // An existing target is refused before renameTo is tried, so another file is never
        // replaced.
        if (renamed.exists() || !file.renameTo(renamed)) {
            Toast.makeText(context, "Sorry we can't rename this file.", Toast.LENGTH_LONG).show();
            return;
        }
        alldownloads.removeFromGallery(file, context);
        alldownloads.addTogallery(renamed, context);
        ((OnCompleteListener) getTargetFragment()).renameFromDialog();
    }
}
