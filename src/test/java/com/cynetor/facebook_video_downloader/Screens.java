/*
 * Static helpers that find the app's fragments, the download dialog and views in Robolectric
 * tests; each gives null when nothing matches.
 */
package com.cynetor.facebook_video_downloader;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.cynetor.facebook_video_downloader.mainscreens.newDownloadDialog;

/** Finds the app's fragments and views the way a person would see them. */
public class Screens {

    /**
     * Returns the first attached fragment that is an instance of type (subclasses included), in
     * the fragment manager's list order.
     */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /** The download dialog that both tabs open, or null. */
    public static newDownloadDialog downloadDialog(FragmentActivity activity) {
        return (newDownloadDialog) activity.getSupportFragmentManager().findFragmentByTag("fragment_info");
    }

    /**
     * A depth-first, pre-order search: root itself if it matches, else the first match among its
     * descendants in child order.
     */
    public static <T extends View> T view(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = view(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
