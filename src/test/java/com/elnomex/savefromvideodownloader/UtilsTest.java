/*
 * Unit checks of the static helpers: file type by extension, file moves, tweet ids from links, and
 * links pulled from text.
 */
package com.elnomex.savefromvideodownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.TwitterAPI;
import utils.alldownloads;
import utils.webtools;

public class UtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void fileTypesGoByExtensionInAnyCase() {
        assertTrue(alldownloads.isVideo("/a/clip.MP4") && alldownloads.isVideo("x.mkv"));
        assertTrue(alldownloads.isImage("/a/p.JpG") && alldownloads.isImage("g.gif"));
        assertTrue(alldownloads.isAudio("song.Mp3") && alldownloads.isPDF("doc.PDF"));
        // Only the last extension counts, and it needs a dot: clip.mp4.txt and a bare mp4 are not
        // videos.
        assertFalse(alldownloads.isVideo("clip.mp4.txt") || alldownloads.isVideo("mp4"));
        assertFalse(alldownloads.isImage("clip.mp4") || alldownloads.isAudio("p.png"));
    }

    @Test
    public void moveFileKeepsOrDeletesTheSource() throws Exception {
        File source = temp.newFile("a.jpg");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        File kept = temp.newFolder("kept"), moved = temp.newFolder("moved");
        // With false the file is copied and the source kept; with true it is moved. Both copies
        // hold the same three bytes.
        alldownloads.moveFile(source, kept, false);
        assertTrue(source.exists());
        alldownloads.moveFile(source, moved, true);
        assertFalse(source.exists());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(moved, "a.jpg").toPath()));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(kept, "a.jpg").toPath()));
        // Moving a file into the folder it already lives in must keep it whole, with its 3 bytes
        // intact.
        alldownloads.moveFile(new File(moved, "a.jpg"), moved, true);
        assertEquals(3, new File(moved, "a.jpg").length());
    }

    @Test
    public void tweetIdsAndLinksInText() {
        assertEquals("1234", TwitterAPI.getTweetId("https://twitter.com/someone/status/1234?s=20"));
        assertEquals("1234", TwitterAPI.getTweetId("https://twitter.com/someone/status/1234"));
        // The query is dropped from the id, and a link not on twitter.com gives an empty string.
        assertEquals("", TwitterAPI.getTweetId("https://example.com/someone/status/1234"));
        assertEquals("https://t.co/x?a=1", webtools.builderURL("Look at this https://t.co/x?a=1 now"));
        // Text with no link comes back trimmed.
        assertEquals("no link", webtools.builderURL(" no link "));
    }
}
