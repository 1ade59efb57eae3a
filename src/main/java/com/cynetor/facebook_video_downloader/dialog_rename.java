/*
 * Builds an alert dialog whose text field holds the file's name without its extension. On OK, the
 * typed name plus the kept extension becomes the new file in the same folder. Success casts
 * getActivity() to OnCompleteListener, so the hosting activity has to implement it; a failed or
 * refused rename only shows a toast.
 */
package com.cynetor.facebook_video_downloader;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

/**
 * Asks for a file's new name (argument "path") and renames it in its folder, keeping its
 * extension; then the activity reloads through renameFromDialog. An empty name renames nothing.
 */
public class dialog_rename extends DialogFragment {

    public interface OnCompleteListener {
        void renameFromDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final File file = new File(getArguments().getString("path"));
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The dot must come after the first character: "clip.mp4" keeps ".mp4", while ".nomedia"
        // and a name with no dot keep "", so the whole name is offered for editing.
        final String extension = dot > 0 ? name.substring(dot) : "";
        final EditText input = new EditText(getActivity());
        input.setText(name.substring(0, name.length() - extension.length()));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.btn_rename)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = input.getText().toString().trim();
                        if (newName.isEmpty()) return;
                        File target = new File(file.getParentFile(), newName + extension);
                        // An existing target is refused before renameTo, so a rename never
                        // replaces another file; typing the current name also ends in the toast,
                        // since that target is the file itself.
                        if (!target.exists() && file.renameTo(target)) {
                            ((OnCompleteListener) getActivity()).renameFromDialog();
                        } else {
                            Toast.makeText(getActivity(), "Sorry we can't rename this file.", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
