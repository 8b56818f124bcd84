package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google's interstitial ad (an ad service, not rebuilt): no ad ever loads.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Empty, whereas Google's displays the loaded ad.
     */
    public void show() {
    }
}
