/*
 * Checks home navigation: each tile opens its download screen, and back returns to home.
 */
package com.elnomex.savefromvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnomex.savefromvideodownloader.fragments.BeDownloadFragment;
import com.elnomex.savefromvideodownloader.fragments.FbDownloadFragment;
import com.elnomex.savefromvideodownloader.fragments.HomeFragment;
import com.elnomex.savefromvideodownloader.fragments.InstaDownloadFragment;
import com.elnomex.savefromvideodownloader.fragments.TweetDownloadFragment;
import com.elnomex.savefromvideodownloader.fragments.WpDownloadFragment;

import org.junit.Test;

public class HomeTest extends AppTest {

    @Test
    public void eachTileOpensItsScreenAndBackReturnsHome() {
        // tiles and screens pair by index, so both arrays must keep the same length and order.
        int[] tiles = {R.id.fbContainer, R.id.whatsContainer, R.id.instaContainer, R.id.twitterContainer, R.id.becontainer};
        Class<?>[] screens = {FbDownloadFragment.class, WpDownloadFragment.class, InstaDownloadFragment.class,
                TweetDownloadFragment.class, BeDownloadFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            assertTrue(shown() instanceof HomeFragment);
            tap(shown().getView(), tiles[i]);
            assertEquals(screens[i], shown().getClass());
            activity.onBackPressed();
            // Back only queues the fragment pop; running pending transactions applies it, so
            // shown() is home again before the next tile is tapped.
            activity.getSupportFragmentManager().executePendingTransactions();
        }
        assertTrue(shown() instanceof HomeFragment);
    }
}
