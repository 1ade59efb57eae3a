/*
 * Creates an AdView of the given size, appends it to the end of the layout and starts loading a
 * default request; the banner call just passes the standard banner size. Each call adds another
 * view.
 */
package config;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts an ad view into a layout and loads it.
 */
public class admob {

    public static void admobBannerCall(Activity activity, LinearLayout layout) {
        nativeAds(activity, layout, AdSize.BANNER);
    }

    public static void nativeAds(Activity activity, LinearLayout layout, AdSize size) {
        AdView adView = new AdView(activity);
        adView.setAdSize(size);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
