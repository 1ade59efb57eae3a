/*
 * Shows the media files in one storage folder as a list, newest first, with a search filter,
 * pull-to-refresh and a button to choose a different folder. The folder comes from
 * mBaseFolderPath, which reads a saved preference or creates and saves a default. loadMedia
 * rebuilds allFiles from that folder and swaps in a new adapter. Results from the directory picker
 * and the file-move screen both come back through onActivityResult. Most user actions bump the
 * shared MainActivity.counter, and onCreate shows an interstitial ad when it reaches 10.
 */
package com.cynetor.facebook_video_downloader;

import Utils.Permission;
import Utils.allinone;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.macao.directorypicker.directoryPicker;
import com.macao.directorypicker.directoryPickerConfig;
import com.cynetor.facebook_video_downloader.mainscreens.MainActivity;

import config.admob;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class recyclerview extends AppCompatActivity implements dialog_rename.OnCompleteListener, SearchView.OnQueryTextListener {
    /**
     * Static, so it holds the source path of a pending move across instances; onActivityResult
     * treats an empty value as nothing to move.
     */
    public static String filepath = "";
    /**
     * Request code that onActivityResult matches to handle a file-move result.
     */
    static int ACTIVITY_CODE_REQUEST_PATH = 234;
    public String folderName = "";
    /**
     * Always the full, unfiltered file list, so that clearing the search query can bring back
     * every entry.
     */
    public ArrayList<recylerview_map_adapter> allFiles = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    Button dir;
    Permission mPermission;
    private RecyclerView mRecyclerView;
    SharedPreferences sharedPref;
    /**
     * Both codes are set in the constructor.
     */
    final int CODE_REQUEST_PERMISSION_STORAGE;
    final int REQUEST_DIRECTORY;

    public recyclerview() {
        CODE_REQUEST_PERMISSION_STORAGE = 123;
        REQUEST_DIRECTORY = 8729;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.getStackTrace();
        }
        setContentView(R.layout.recyclerview);
        this.swipeRefresh = findViewById(R.id.swipe_container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_files));
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        try {
            // nextInt(2) picks 0 or 1 with equal chance. Case 1 shows a native ad only if the
            // screen is wide enough: a 360 dp screen gives 360 - 70 = 290, which is at least 280,
            // so a 280x150 native ad is used, while a 320 dp screen gives 250 and falls back to a
            // banner.
            switch (new Random().nextInt(2)) {
                case 0:
                    admob.admobBannerCall(this, findViewById(R.id.admob_ads));
                    break;
                case 1:
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    if (allinone.convertPixelsToDp(displayMetrics.widthPixels, this) - 70.0f < 280.0f) {
                        admob.admobBannerCall(this, findViewById(R.id.admob_ads));
                        break;
                    } else {
                        admob.nativeAds(this, findViewById(R.id.admob_ads), new AdSize(280, 150));
                        break;
                    }
            }
        } catch (Exception e) {
            // If choosing or loading the ad throws, a plain banner is tried once more, and any
            // second failure is ignored.
            try {
                admob.admobBannerCall(this, findViewById(R.id.admob_ads));
            } catch (Exception e1) {
                e1.getStackTrace();
            }
        }
        this.dir = findViewById(R.id.btndir);
        this.dir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Runnable runnable = new Runnable() {
                    public void run() {
                        recyclerview.this.dirPicker();
                    }
                };
                // The picker opens only once the storage permission check passes, through the
                // runnable.
                recyclerview.this.mPermission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, CODE_REQUEST_PERMISSION_STORAGE);
                recyclerview.this.mPermission.check(recyclerview.this);
            }
        });
        // Must be read before mBaseFolderPath runs, which happens in the permission runnable and
        // in the loadMedia call below.
        this.sharedPref = getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE);
        this.folderName = getResources().getString(R.string.foldername);
        this.mRecyclerView = findViewById(R.id.my_recycler_view);
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Runnable runnable = new Runnable() {
            public void run() {
                recyclerview.this.dir.setText(recyclerview.this.mBaseFolderPath());
                recyclerview.this.loadMedia();
            }
        };
        this.mPermission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, CODE_REQUEST_PERMISSION_STORAGE);
        this.mPermission.check(this);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                recyclerview.this.loadMedia();
                recyclerview.this.swipeRefresh.setRefreshing(false);
            }
        });
        // The interstitial is shown only when it has loaded and the counter has reached exactly
        // 10; resetting to 0 starts a new cycle of counted actions.
        if (MainActivity.mInterstitialAd.isLoaded() && MainActivity.counter == 10) {
            MainActivity.counter = 0;
            MainActivity.mInterstitialAd.show();
        }
        // Runs whatever the outcome of the permission check above, so the list is filled on every
        // start.
        loadMedia();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recycler, menu);
        ((SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search))).setOnQueryTextListener(this);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * Clearing first keeps files from being listed twice when loadFiles appends to the same list.
     */
    public void loadMedia() {
        this.allFiles.clear();
        loadFiles(this.allFiles, this.mRecyclerView);
    }

    void loadFiles(ArrayList<recylerview_map_adapter> list, RecyclerView recyclerView) {
        // listFiles returns null if the folder is missing or can't be read; in that case nothing
        // is added and no new adapter is set.
        File[] fileList = new File(mBaseFolderPath()).listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                // Only files, not folders, whose path passes one of the allinone type checks
                // (video, audio, image or PDF) are listed.
                if (!file.isDirectory() && (allinone.isVideo(file.getAbsolutePath()) || allinone.isAudio(file.getAbsolutePath()) || allinone.isImage(file.getAbsolutePath()) || allinone.isPDF(file.getAbsolutePath()))) {
                    list.add(new recylerview_map_adapter(file.getAbsolutePath(), file.getName(), Long.valueOf(file.lastModified())));
                }
            }
            // newest first
            Collections.sort(list, new Comparator<recylerview_map_adapter>() {
                public int compare(recylerview_map_adapter o1, recylerview_map_adapter o2) {
                    // Comparing o2 with o1 sorts in descending order, so times 200 and 100 come
                    // out as 200, then 100.
                    return o2.getLastModifed().compareTo(o1.getLastModifed());
                }
            });
            RecyclerView.Adapter<recylerview_adapter.ViewHolder> adapter = new recylerview_adapter(this, list);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Called back by the rename dialog; the reload picks up the file's new name.
     */
    public void renameFromDialog() {
        loadMedia();
        if (MainActivity.counter != 10) {
            MainActivity.counter++;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (MainActivity.counter != 10) {
            MainActivity.counter++;
        }
        // The move target is the folder chosen in the picker. The list is reloaded and the gallery
        // entries updated only after moveFile returns without an IOException.
        if (requestCode == ACTIVITY_CODE_REQUEST_PATH) {
            if (filepath.isEmpty() || data == null) {
                Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                return;
            }
            File infile = new File(filepath);
            File outfiledir = new File(data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));
            try {
                allinone.moveFile(infile, outfiledir);
                loadMedia();
                Toast.makeText(this, "Moved Successful.", Toast.LENGTH_SHORT).show();
                allinone.removeFromGallery(infile, this);
                allinone.addTogallery(outfiledir, this);
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_DIRECTORY && data != null) {
            SharedPreferences.Editor editor = getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE).edit();
            editor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));
            editor.apply();
            this.dir.setText(data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));
            loadMedia();
        }
    }

    public boolean onQueryTextSubmit(String query) {
        if (MainActivity.counter != 10) {
            MainActivity.counter++;
        }
        return false;
    }

    /**
     * Filters allFiles by a case-insensitive substring match on the title: the query "VID" matches
     * "my_vid.mp4". An empty query matches every entry, which brings back the full list. Returning
     * false leaves the SearchView's default handling in place.
     */
    public boolean onQueryTextChange(String query) {
        if (MainActivity.counter != 10) {
            MainActivity.counter++;
        }
        ArrayList<recylerview_map_adapter> modelList = new ArrayList<>();
        for (int i = 0; i < this.allFiles.size(); i++) {
            if (this.allFiles.get(i).getTitle().toLowerCase().contains(query.toLowerCase())) {
                modelList.add(this.allFiles.get(i));
            }
        }
        RecyclerView.Adapter<recylerview_adapter.ViewHolder> adapter = new recylerview_adapter(this, modelList);
        this.mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return false;
    }

    /**
     * When the permission is granted, the activity is finished and started again so that onCreate
     * reloads with access. Any other result for the storage request code goes to
     * notgrantedPermission.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_REQUEST_PERMISSION_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            finish();
            startActivity(getIntent());
        } else if (requestCode == CODE_REQUEST_PERMISSION_STORAGE) {
            this.mPermission.notgrantedPermission(this);
        }
    }

    void dirPicker() {
        if (MainActivity.counter != 10) {
            MainActivity.counter++;
        }
        Intent newIntent = new Intent(this, directoryPicker.class);
        // The picker is started with REQUEST_DIRECTORY so that its result reaches the directory
        // branch of onActivityResult.
        newIntent.putExtra(String.valueOf(directoryPickerConfig.CREATE_NEW_DIRECTORY_WITH_THIS_NAME), "");
        newIntent.putExtra(String.valueOf(directoryPickerConfig.ALLOW_READ_EXTERNAL_STORAGE), true);
        newIntent.putExtra(String.valueOf(directoryPickerConfig.ACTIVITY_CODE_REQUEST), REQUEST_DIRECTORY);
        startActivityForResult(newIntent, REQUEST_DIRECTORY);
    }

    /**
     * Returns the saved folder, or on first use builds one from external storage plus the
     * foldername string. It saves that path so later calls take the first branch. Either way the
     * folder is created with mkdir, which makes only the last level of the path. Each call also
     * counts toward the interstitial counter, so every reload does too.
     */
    String mBaseFolderPath() {
        if (MainActivity.counter != 10) {
            MainActivity.counter++;
        }
        String folderPath;
        // The string "DEFAULT" marks that no folder has been saved yet.
        if (!this.sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            folderPath = this.sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!new File(folderPath).exists()) {
                new File(folderPath).mkdir();
            }
        } else {
            String defaultPath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            if (!new File(defaultPath).exists()) {
                new File(defaultPath).mkdir();
            }
            SharedPreferences.Editor editor = this.sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), defaultPath);
            editor.apply();
            folderPath = defaultPath;
        }
        return folderPath;
    }
}
