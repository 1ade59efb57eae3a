/*
 * Stand-in for the ad service's AdSize (Google Mobile Ads), which no registry here serves: only
 * the members that config.admob and the screens call.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }
}
