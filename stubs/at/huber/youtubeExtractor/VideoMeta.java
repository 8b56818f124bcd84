/*
 * Holds only the title, unlike the library's.
 */
package at.huber.youtubeExtractor;

/**
 * Stand-in for the YouTube extractor library's video details (not served): the title.
 */
public class VideoMeta {
    private final String title;

    public VideoMeta(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
