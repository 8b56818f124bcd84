package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.URL;
import java.util.Scanner;

/**
 * Stand-in for the YouTube extractor library (not served). extract reads the watch page at the
 * link and the player response embedded in it (streamingData.formats and adaptiveFormats,
 * videoDetails.title) off the main thread, then hands the streams, by itag, to
 * onExtractionComplete on the main thread: null when the page holds none or cannot be read.
 */
public abstract class YouTubeExtractor {

    /**
     * The context is ignored here, unlike the library, which keeps it and reads its cache
     * directory.
     */
    public YouTubeExtractor(Context context) {
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    /**
     * parseDashManifest: the adaptive (dash) streams are listed too; includeWebM: so are webm ones.
     */
    public void extract(final String link, final boolean parseDashManifest, final boolean includeWebM) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                SparseArray<YtFile> streams = new SparseArray<>();
                VideoMeta meta = null;
                try (Scanner scanner = new Scanner(new URL(link).openStream(), "UTF-8")) {
                    String page = scanner.useDelimiter("\\A").next();
                    int response = page.indexOf("ytInitialPlayerResponse");
                    JSONObject player = (JSONObject) new JSONTokener(page.substring(page.indexOf('{', response))).nextValue();
                    meta = new VideoMeta(player.getJSONObject("videoDetails").optString("title"));
                    JSONObject streamingData = player.getJSONObject("streamingData");
                    add(streams, streamingData.optJSONArray("formats"), false, includeWebM);
                    if (parseDashManifest) {
                        add(streams, streamingData.optJSONArray("adaptiveFormats"), true, includeWebM);
                    }
                } catch (Exception e) {
                    streams.clear();
                }
                final SparseArray<YtFile> ytFiles = streams.size() == 0 ? null : streams;
                final VideoMeta videoMeta = meta;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        onExtractionComplete(ytFiles, videoMeta);
                    }
                });
            }
        }).start();
    }

    private static void add(SparseArray<YtFile> ytFiles, JSONArray streams, boolean dash, boolean includeWebM) throws JSONException {
        for (int i = 0; streams != null && i < streams.length(); i++) {
            JSONObject stream = streams.getJSONObject(i);
            // "video/mp4; codecs=..." or "audio/webm; codecs=..."
            String mimeType = stream.getString("mimeType");
            boolean audio = mimeType.startsWith("audio/");
            String ext = mimeType.split("[/;]")[1].trim();
            if (ext.equals("mp4")) {
                ext = audio ? "m4a" : "mp4";
            } else if (ext.equals("3gpp")) {
                ext = "3gp";
            }
            // Streams without a plain url are skipped, whereas the library deciphers signed ones.
            if (!stream.has("url") || (ext.equals("webm") && !includeWebM)) {
                continue;
            }
            Format format = new Format(ext, audio ? -1 : stream.optInt("height", -1), stream.optInt("bitrate") / 1000, dash);
            // Any itag is kept, with a format read off the JSON; the library keeps only itags
            // found in its own format table.
            ytFiles.put(stream.getInt("itag"), new YtFile(format, stream.getString("url")));
        }
    }
}
