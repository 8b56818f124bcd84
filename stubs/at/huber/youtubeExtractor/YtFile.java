package at.huber.youtubeExtractor;

/**
 * Stand-in for the YouTube extractor library's stream (not served): its format and link.
 */
public class YtFile {
    private final Format format;
    private final String url;

    public YtFile(Format format, String url) {
        this.format = format;
        this.url = url;
    }

    public Format getFormat() {
        return format;
    }

    public String getUrl() {
        return url;
    }
}
