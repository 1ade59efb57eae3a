/*
 * Stand-in for the ad service's interstitial (Google Mobile Ads): it never loads an ad, so
 * isLoaded() is false and show() is never reached.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
