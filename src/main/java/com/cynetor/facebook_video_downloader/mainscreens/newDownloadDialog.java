/*
 * Gathers the three link lists from the arguments into parallel lists of link, extension and
 * label, shows the labels as a list and, on a pick, starts a background download. The file goes
 * into the folder saved in the preferences, or a default folder on external storage. It is named
 * from the description, or from the label's first word, with a number added until the name is
 * free. The task writes the file, deletes it on any I/O failure and reports the outcome in a
 * toast.
 */
package com.cynetor.facebook_video_downloader.mainscreens;

import Utils.webtools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.cynetor.facebook_video_downloader.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shows the description ("desc") and one entry for each link of "videolist", "imagelist" and
 * "m3u8list". The chosen one is saved into the folder that the Files screen lists.
 */
public class newDownloadDialog extends DialogFragment {
    /**
     * The three lists run in parallel: index i of each describes the same entry, and the dialog's
     * which indexes all three.
     */
    private final ArrayList<String> links = new ArrayList<>();
    private final ArrayList<String> extensions = new ArrayList<>();
    private final ArrayList<String> labels = new ArrayList<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // This order fixes the order of the items: videos, then images, then streams.
        add(args.getStringArrayList("videolist"), "Video", ".mp4");
        add(args.getStringArrayList("imagelist"), "Image", ".jpg");
        add(args.getStringArrayList("m3u8list"), "Stream", ".ts");
        final String desc = args.getString("desc", "");
        return new AlertDialog.Builder(getActivity())
                .setTitle(desc)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Context context = getActivity().getApplicationContext();
                        String folder = context.getSharedPreferences(context.getString(R.string.pref_appname), Context.MODE_PRIVATE).getString(context.getString(R.string.pref_dir),
                                Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.foldername));
                        String name = HomeFragment.getOnlyStrings(desc).trim();
                        // With no usable description the label's kind is used, so "Video 2" yields
                        // the name "Video".
                        if (name.isEmpty()) name = labels.get(which).split(" ")[0];
                        new File(folder).mkdirs();
                        // Overwrites nothing: a taken name gets a number.
                        File file = new File(folder, name + extensions.get(which));
                        // Example: with "Video.mp4" and "Video 1.mp4" both taken, i = 1 tries
                        // "Video 1.mp4", then i = 2 settles on "Video 2.mp4".
                        for (int i = 1; file.exists(); i++) {
                            file = new File(folder, name + " " + i + extensions.get(which));
                        }
                        // The extension travels as the second parameter, and only it decides
                        // whether the link is read as a playlist.
                        new download(context, file).execute(links.get(which), extensions.get(which));
                    }
                })
                .create();
    }

    /**
     * A null list adds nothing. Labels are numbered from 1 within each kind, so two images give
     * "Image 1" and "Image 2".
     */
    private void add(ArrayList<String> list, String label, String extension) {
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            links.add(list.get(i));
            extensions.add(extension);
            labels.add(label + " " + (i + 1));
        }
    }

    /**
     * params[0] is the link and params[1] its extension; an m3u8 playlist (".ts") becomes one file
     * of its segments, each resolved against the playlist's URL, in order.
     */
    private static class download extends AsyncTask<String, Void, Boolean> {
        private final Context context;
        private final File file;

        download(Context context, File file) {
            this.context = context;
            this.file = file;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try (OutputStream out = new FileOutputStream(file)) {
                URL url = new URL(params[0]);
                // The playlist is read whole into memory and decoded as UTF-8 before any segment
                // is fetched. A relative line such as "a.ts" next to ".../v/index.m3u8" becomes
                // ".../v/a.ts", while an absolute line is kept as is.
                if (params[1].equals(".ts")) {
                    ByteArrayOutputStream playlist = new ByteArrayOutputStream();
                    copy(url, playlist);
                    for (String segment : webtools.getUrlFromM3U8(playlist.toString("UTF-8"))) {
                        copy(new URL(url, segment), out);
                    }
                } else {
                    copy(url, out);
                }
                return true;
            } catch (IOException e) {
                file.delete();
                return false;
            }
        }

        /**
         * Closes only its input stream and leaves out open, so several segments can be appended to
         * one file.
         */
        private static void copy(URL url, OutputStream out) throws IOException {
            try (InputStream in = url.openStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            Toast.makeText(context, saved ? "Saved to " + file.getAbsolutePath() : "Sorry, the download failed. please try again!", Toast.LENGTH_LONG).show();
        }
    }
}
