/*
 * Starts the app through its launch intent and renders three screens to PNG files as a visual
 * check rather than an assertion test. It shows Home, then switches the pager to Browse, then
 * seeds a folder with a file and opens the Files activity from the menu. save() lets the main
 * looper run pending work, then draws the window's decor view into a bitmap.
 */
package com.cynetor.facebook_video_downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app as Android's launcher does and saves the Home tab, the Browse tab
 * and the Files screen as PNGs under target/screens/. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class is read from the launch intent, so whatever the manifest marks as
        // launcher is started.
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        save(main, "home");
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        save(main, "browse");

        File folder = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.foldername));
        folder.mkdirs();
        // An empty file gives the Files screen at least one entry to draw.
        new File(folder, "sample video.mp4").createNewFile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(main).clickMenuItem(R.id.action_files);
        // Robolectric only records activities started by the menu click, so the recorded intent is
        // built here.
        save(Robolectric.buildActivity(recyclerview.class, shadowOf(main).getNextStartedActivity()).setup().get(), "files");
    }

    private static void save(Activity activity, String name) throws Exception {
        // The condition is already true, so this just idles the main looper once to flush pending
        // layout and posts.
        LocalSite.waitFor(() -> true);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, normally the project root
        // under Maven.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screens/" + name + ".png");
    }
}
