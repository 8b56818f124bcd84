package com.lazygeniouz.house.ads;

import android.content.Context;

import com.lazygeniouz.house.ads.listener.AdListener;

/**
 * Stand-in for the house ads library's interstitial (an ad service, not rebuilt): every load
 * fails, so no ad is ever shown.
 */
public class HouseAdsInterstitial {
    private AdListener listener;

    public HouseAdsInterstitial(Context context, String url) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            // The failure is reported inside loadAd itself, while the library reports only after
            // fetching the url.
            listener.onAdLoadFailed(new Exception("No ad service here"));
        }
    }

    public void show() {
    }
}
