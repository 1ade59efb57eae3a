/*
 * Robolectric tests of the Files screen, reached through MainActivity's menu. Before each test, a
 * few files with set modification times and a subfolder are made in the default save folder. The
 * tests read row titles from the RecyclerView and drive search, rename through dialog_rename,
 * moves and folder choices whose results are fed back as if from the directory picker, and a
 * refused storage permission.
 */
package com.cynetor.facebook_video_downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.cynetor.facebook_video_downloader.mainscreens.MainActivity;
import com.macao.directorypicker.directoryPicker;
import com.macao.directorypicker.directoryPickerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private File folder;
    private recyclerview files;

    @Before
    public void saveFolder() throws Exception {
        // This is the folder the screen lists when no folder has been picked.
        folder = new File(Environment.getExternalStorageDirectory(), "VideoDownloader");
        folder.mkdirs();
        // The times give notes, new, paper, old from newest to oldest; notes.txt and the subfolder
        // show that only media and PDF files get rows.
        file("old.mp4", 1000);
        file("new.jpg", 3000);
        file("paper.pdf", 2000);
        file("notes.txt", 4000);
        new File(folder, "sub").mkdir();
    }

    private File file(String name, long modified) throws Exception {
        File file = new File(folder, name);
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    private recyclerview openFiles() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_files);
        // The Files screen is built from the very intent that MainActivity started from its menu.
        files = Robolectric.buildActivity(recyclerview.class, shadowOf(main).getNextStartedActivity()).setup().get();
        LocalSite.waitFor(() -> true);
        return files;
    }

    private List<String> rows() throws Exception {
        LocalSite.waitFor(() -> true);
        // Titles are read from the laid-out child views in screen order.
        RecyclerView list = files.findViewById(R.id.my_recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private void tapInRow(int row, int id) {
        ((RecyclerView) files.findViewById(R.id.my_recycler_view)).getChildAt(row).findViewById(id).performClick();
    }

    private void rename(int row, String name) throws Exception {
        tapInRow(row, R.id.rename);
        LocalSite.waitFor(() -> true);
        // The dialog is found under the tag the adapter shows it with.
        AlertDialog dialog = (AlertDialog) ((dialog_rename) files.getSupportFragmentManager().findFragmentByTag("dialog_rename")).getDialog();
        Screens.view(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static Intent picked(File dir) {
        // The picked path is sent back as text under the key made from
        // directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS.
        return new Intent().putExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS), dir.getAbsolutePath());
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void mediaAreListedNewestFirstAndSearchFiltersThem() throws Exception {
        grant();
        openFiles();
        // Newest first: notes.txt is left out even though it is the newest file.
        assertEquals(Arrays.asList("new.jpg", "paper.pdf", "old.mp4"), rows());

        MenuItem item = Screens.view(files.getWindow().getDecorView(), Toolbar.class).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Upper-case "MP4" still finds old.mp4, so the filter ignores case; an empty query brings
        // all three rows back.
        search.setQuery("MP4", false);
        assertEquals(Arrays.asList("old.mp4"), rows());
        search.setQuery("", false);
        assertEquals(3, rows().size());
    }

    @Test
    public void renameKeepsTheExtensionAndAnEmptyNameChangesNothing() throws Exception {
        grant();
        openFiles();
        // Row 2 is old.mp4; an empty name leaves both the file and the list unchanged.
        rename(2, "");
        assertEquals(Arrays.asList("new.jpg", "paper.pdf", "old.mp4"), rows());

        // Only the base name is typed; ".mp4" is kept and the row stays third.
        rename(2, "holiday");
        assertEquals(Arrays.asList("new.jpg", "paper.pdf", "holiday.mp4"), rows());
        assertTrue(new File(folder, "holiday.mp4").exists());
        assertFalse(new File(folder, "old.mp4").exists());
    }

    @Test
    public void moveTakesTheFileIntoThePickedFolder() throws Exception {
        grant();
        openFiles();
        File target = new File(Environment.getExternalStorageDirectory(), "Kept");
        target.mkdirs();
        tapInRow(0, R.id.move);
        Intent started = shadowOf(files).getNextStartedActivityForResult().intent;
        assertEquals(directoryPicker.class.getName(), started.getComponent().getClassName());
        // A folder that does not exist makes the move fail with a toast, and the file stays where
        // it was.
        shadowOf(files).receiveResult(started, Activity.RESULT_OK, picked(new File(target, "missing")));
        assertEquals("Sorry we can't move file. try Other file!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "new.jpg").exists());

        tapInRow(0, R.id.move);
        // Row 0 is new.jpg; an existing folder receives it, and the list then shows the file gone.
        shadowOf(files).receiveResult(shadowOf(files).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(target));

        assertTrue(new File(target, "new.jpg").exists());
        assertFalse(new File(folder, "new.jpg").exists());
        assertEquals(Arrays.asList("paper.pdf", "old.mp4"), rows());
    }

    @Test
    public void pickedFolderIsSavedAndListed() throws Exception {
        grant();
        openFiles();
        File other = new File(Environment.getExternalStorageDirectory(), "Other");
        other.mkdirs();
        new File(other, "song.mp3").createNewFile();
        // btndir starts the picker for a folder to list; the pick is stored under pref_dir and the
        // rows then show that folder's files.
        files.findViewById(R.id.btndir).performClick();
        Intent started = shadowOf(files).getNextStartedActivityForResult().intent;
        shadowOf(files).receiveResult(started, Activity.RESULT_OK, picked(other));

        assertEquals(Arrays.asList("song.mp3"), rows());
        assertEquals(other.getAbsolutePath(), files.getSharedPreferences(files.getString(R.string.pref_appname), Context.MODE_PRIVATE)
                .getString(files.getString(R.string.pref_dir), ""));
    }

    @Test
    public void refusedPermissionIsToldAndOpensNoPicker() throws Exception {
        // With the permission denied, the button leads to a request rather than the picker; the
        // test then feeds back a denial under code 123.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openFiles();
        files.findViewById(R.id.btndir).performClick();
        files.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage permission is needed to show and save your files.", ShadowToast.getTextOfLatestToast());
        // Whatever activity was started last must not be the picker.
        Intent started = shadowOf(files).getNextStartedActivity();
        assertFalse(started.getComponent() != null && started.getComponent().getClassName().equals(directoryPicker.class.getName()));
    }
}
