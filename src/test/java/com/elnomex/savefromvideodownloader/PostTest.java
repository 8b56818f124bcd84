/*
 * Checks that Facebook and Instagram posts queue the og:video of their page, and that pages
 * without one queue nothing.
 */
package com.elnomex.savefromvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PostTest extends AppTest {

    @Test
    public void facebookAndInstagramPostsQueueTheirVideo() throws Exception {
        String video = serve("/video", "<meta property=\"og:title\" content=\"Tom &amp; Jerry\" />"
                + "<meta property=\"og:video\" content=\"https://cdn/v.mp4?a=1&amp;b=2\" />");
        String none = serve("/none", "<meta property=\"og:title\" content=\"Words only\" />");
        int[] tiles = {R.id.fbContainer, R.id.instaContainer};
        for (int i = 0; i < tiles.length; i++) {
            // The page without og:video goes first and must queue nothing. Requests build up
            // across both tiles, so the count is i + 1. The &amp; is decoded in both URL and
            // title, and spaces become hyphens in the file name.
            downloadAndReturn(tiles[i], none);
            downloadAndReturn(tiles[i], video);
            assertEquals(i + 1, downloads().getRequestCount());
            assertEquals("https://cdn/v.mp4?a=1&b=2", request(i).getUri().toString());
            assertEquals("Tom & Jerry", request(i).getTitle().toString());
            assertTrue(request(i).getDestination().toString().endsWith("Tom-&-Jerry.mp4"));
        }
    }
}
