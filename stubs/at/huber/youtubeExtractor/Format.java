/*
 * Unlike the library's Format, this one has no itag, codecs or frame rate.
 */
package at.huber.youtubeExtractor;

/**
 * Stand-in for the YouTube extractor library's stream format (not served): height -1 for audio
 * only, audio bitrate in kbit/s.
 */
public class Format {
    private final String ext;
    private final int height;
    private final int audioBitrate;
    private final boolean isDashContainer;

    public Format(String ext, int height, int audioBitrate, boolean isDashContainer) {
        this.ext = ext;
        this.height = height;
        this.audioBitrate = audioBitrate;
        this.isDashContainer = isDashContainer;
    }

    public String getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public boolean isDashContainer() {
        return isDashContainer;
    }
}
