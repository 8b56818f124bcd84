/*
 * Queues tweet media through twitter4j against a local server. tweet writes each tweet as id.json
 * in a temporary folder, and TwitterServer serves that folder. System properties point twitter4j's
 * REST and token URLs at the server for the length of the test.
 */
package com.elnomex.savefromvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnomex.savefromvideodownloader.activities.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import twitterserver.TwitterServer;

public class TwitterTest extends AppTest {
    @Rule
    public TemporaryFolder tweets = new TemporaryFolder();

    /**
     * Builds one media entity; a null variants leaves out video_info, as a photo has none.
     */
    private static String media(String type, String picture, String variants) {
        return "{\"id\":1,\"indices\":[0,1],\"url\":\"u\",\"expanded_url\":\"u\",\"display_url\":\"u\",\"sizes\":{},"
                + "\"media_url\":\"" + picture + "\",\"media_url_https\":\"" + picture + "\",\"type\":\"" + type + "\""
                + (variants == null ? "" : ",\"video_info\":{\"aspect_ratio\":[16,9],\"variants\":" + variants + "}") + "}";
    }

    private void tweet(long id, String text, String... media) throws Exception {
        String list = "[" + String.join(",", media) + "]";
        // The same list goes into both entities and extended_entities.
        Files.write(new File(tweets.getRoot(), id + ".json").toPath(), ("{\"id\":" + id + ",\"text\":\"" + text
                + "\",\"entities\":{\"media\":" + list + "},\"extended_entities\":{\"media\":" + list + "}}").getBytes());
    }

    /**
     * queued is the total of requests queued so far, not the number added by this link.
     */
    private void download(String link, int queued) throws Exception {
        downloadAndReturn(R.id.twitterContainer, link);
        assertEquals(queued, downloads().getRequestCount());
    }

    @Test
    public void aTweetsVideoOrPicturesAreQueued() throws Exception {
        tweet(11, "A cat video", media("video", "https://pbs/thumb.jpg",
                "[{\"content_type\":\"application/x-mpegURL\",\"url\":\"https://v/cat.m3u8\"},"
                        + "{\"bitrate\":832000,\"content_type\":\"video/mp4\",\"url\":\"https://v/cat.mp4\"}]"));
        tweet(12, "Two cats", media("photo", "https://pbs/1.jpg", null), media("photo", "https://pbs/2.jpg", null));
        HttpServer server = TwitterServer.start(tweets.getRoot(), 0);
        // The port is read back from the server, so the URLs follow whatever port it bound.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
        System.setProperty("twitter4j.oauth2.tokenURL", base + "/oauth2/token");
        try {
            // A link off twitter.com queues nothing. The ?s=20 link queues only the mp4 variant,
            // skipping the m3u8 one, and names it from the tweet's text.
            download("https://example.com/someone/status/11", 0);
            download("https://twitter.com/someone/status/11?s=20", 1);
            assertEquals("https://v/cat.mp4", request(0).getUri().toString());
            assertEquals("A cat video", request(0).getTitle().toString());
            assertTrue(request(0).getDestination().toString().endsWith("A-cat-video.mp4"));
            // Two photos add two requests, taking the total to 3; the second photo is the third
            // URL recorded.
            download("https://twitter.com/someone/status/12", 3);
            assertEquals("https://pbs/2.jpg", MainActivity.downloadidUrls.get(2));
            assertTrue(request(2).getDestination().toString().endsWith("Two-cats.jpg"));
        } finally {
            // Stopping the server and clearing the properties keep later tests from reaching a
            // stopped server.
            server.stop(0);
            System.clearProperty("twitter4j.restBaseURL");
            System.clearProperty("twitter4j.oauth2.tokenURL");
        }
    }
}
