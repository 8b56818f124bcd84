package com.lazygeniouz.house.ads.listener;

/**
 * Stand-in for the house ads library's listener (an ad service, not rebuilt).
 */
public interface AdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdLoadFailed(Exception e);

    void onAdClosed();

    void onApplicationLeft();
}
