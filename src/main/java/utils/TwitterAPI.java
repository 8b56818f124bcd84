/*
 * Fetches one tweet through twitter4j using application-only OAuth2 and gathers its text, media
 * URLs and .mp4 video URLs into a MediaObjects. twitter() first requests a bearer token; with one
 * it builds a client carrying it, otherwise it builds a client without it and asks that client for
 * a token. The lists and result list are instance fields, so repeated calls on one object keep
 * adding to them. getTweetId pulls the id out of a tweet URL.
 */
package utils;

import android.os.StrictMode;

import java.util.ArrayList;

import twitter4j.MediaEntity;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.OAuth2Token;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterAPI {

	private OAuth2Token token;
	private Twitter twitter;
    private ArrayList<String> videolist = new ArrayList<String>();
	private ArrayList<String> imagelist = new ArrayList<String>();
	private ArrayList<MediaObjects> mediaentities = new ArrayList<MediaObjects>();
	private String text;

	public ArrayList<MediaObjects> twitter(String tweetID) {
		// Permits every operation on the calling thread, which lets the network calls below run
		// even on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		final ConfigurationBuilder cb = new ConfigurationBuilder();

		cb.setOAuthConsumerKey("YOUR_CONSUMER_KEY")
				.setOAuthConsumerSecret("YOUR_CONSUMER_SECRET");
		cb.setApplicationOnlyAuthEnabled(true);

		try {
			token = new TwitterFactory(cb.build()).getInstance().getOAuth2Token();
		} catch (TwitterException e) {
            e.printStackTrace();
		}
		// token stays null when the request above threw.
		if (token != null) {
            ConfigurationBuilder cb1 = new ConfigurationBuilder();
            cb1.setOAuthConsumerKey("YOUR_CONSUMER_KEY")
                    .setOAuthConsumerSecret("YOUR_CONSUMER_SECRET")
                    .setOAuth2AccessToken(token.getAccessToken())
                    .setOAuth2TokenType(token.getTokenType());
			cb1.setApplicationOnlyAuthEnabled(true);
			twitter = new TwitterFactory(cb1.build()).getInstance();
		} else {
            ConfigurationBuilder cb2 = new ConfigurationBuilder();
            cb2.setOAuthConsumerKey("YOUR_CONSUMER_KEY")
                    .setOAuthConsumerSecret("YOUR_CONSUMER_SECRET");
			cb2.setApplicationOnlyAuthEnabled(true);
			twitter = new TwitterFactory(cb2.build()).getInstance();
			try {
				twitter.getOAuth2Token();
			} catch (TwitterException e2) {
                e2.printStackTrace();
			} catch (Exception e) {
			}
		}

        try {
            // A non-numeric id throws NumberFormatException, which the catch below does not cover.
            Status status = twitter.showStatus(Long.parseLong(tweetID));
            if (status != null) {
                if (status.getText() != null) {
                    text = status.getText();
                }
                for (MediaEntity mediaEntity : status.getMediaEntities()) {
                    // Each media entity with an HTTPS URL adds it to the image list, including
                    // those that also carry video variants.
                    if (mediaEntity.getMediaURLHttps() != null) {
                        imagelist.add(mediaEntity.getMediaURLHttps());
                    }
                    for (MediaEntity.Variant v : mediaEntity.getVideoVariants()) {
                        // Only variants whose URL contains ".mp4", ignoring case, are kept; other
                        // formats are skipped.
                        if (v.getUrl().toLowerCase().contains(".mp4")) {
                            videolist.add(v.getUrl());
                        }
                    }
                }
            }
        } catch (TwitterException e) {
        }
        // Even after a failed lookup a one-element list is returned, holding whatever was
        // gathered, with the text possibly null.
        MediaObjects mediaObjects = new MediaObjects(imagelist, videolist, text);
        mediaentities.add(mediaObjects);
        return mediaentities;
    }

    public static String getTweetId(String url) {
        String tweet = "";
        if (url.contains("twitter.com")) {
            // URLs without "twitter.com" leave the empty string; the pattern takes what follows
            // "status/" up to an optional query string.
            tweet = regex.getBack(url, "status\\/((.+?))(\\?.+?)?$");
        }
        return tweet;
    }
}
