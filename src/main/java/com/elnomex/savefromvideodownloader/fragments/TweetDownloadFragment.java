/*
 * Keeps FbDownloadFragment's screen and threading and replaces only media, which asks TwitterAPI
 * instead of reading the page.
 */
package com.elnomex.savefromvideodownloader.fragments;

import utils.MediaObjects;
import utils.TwitterAPI;

/**
 * The Twitter screen: the tweet's media come from TwitterAPI.
 */
public class TweetDownloadFragment extends FbDownloadFragment {

    @Override
    MediaObjects media(String link) {
        String tweetId = TwitterAPI.getTweetId(link);
        // A link with no tweet id gives null, which queue reports as nothing to download.
        return tweetId.isEmpty() ? null : new TwitterAPI().twitter(tweetId).get(0);
    }
}
