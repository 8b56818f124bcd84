/*
 * A base class for Robolectric tests. startApp resets the shared download lists and starts
 * MainActivity on Home. serve puts pages on a local HTTP server, and download and
 * downloadAndReturn drive a Home tile's screen by taps. The app reads pages on its own threads and
 * posts the result back to the main looper, so tests call waitFor or idle before checking toasts
 * or the DownloadManager shadow, which request reads by queue position.
 */
package com.elnomex.savefromvideodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.elnomex.savefromvideodownloader.activities.MainActivity;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** A started MainActivity, pages served on this machine, and waits for the app's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity activity;
    private HttpServer server;

    @Before
    public void startApp() {
        // Picasso's provider is set up before the activity exists, so grids that call
        // Picasso.get() find it.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // With storage granted up front, Permission.check runs its task at once instead of
        // requesting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The static lists outlive each test, so they are emptied before the activity starts.
        MainActivity.downloadid.clear();
        MainActivity.downloadidUrls.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** Serves body at path on 127.0.0.1 and gives its address. */
    protected String serve(String path, String body) throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port, and one server holds every path a test
            // serves.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        // HttpServer refuses a second context for the same path, so each path can be served only
        // once per test.
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round runs due main-thread work, then sleeps 20 ms so the app's download thread can
        // read the page. After 250 rounds it gives up without failing, so the caller must check
        // the outcome.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** Runs what the main thread has due, layout passes included. */
    protected static void idle() {
        // Runs the tasks due within 50 ms of the looper's clock, moving that clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Opens a Home tile's screen, types link and taps Download. */
    protected void download(int tile, String link) {
        tap(shown().getView(), tile);
        ((EditText) shown().getView().findViewById(R.id.webeditor)).setText(link);
        tap(shown().getView(), R.id.imgDownload);
    }

    /** As download, then waits for the screen's word on it and goes back Home. */
    protected void downloadAndReturn(int tile, String link) throws InterruptedException {
        // Any new toast counts, whether it says the download started or that there was nothing to
        // download.
        int toasts = ShadowToast.shownToastCount();
        download(tile, link);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        activity.onBackPressed();
        idle();
    }

    protected static ShadowDownloadManager downloads() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The request behind the index-th queued download. */
    protected static ShadowDownloadManager.ShadowRequest request(int index) {
        // Index i is the i-th id in MainActivity.downloadid, in the order downloads were queued.
        return shadowOf(downloads().getRequest(MainActivity.downloadid.get(index)));
    }

    protected static File storage(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Makes the parent folders but not the file itself.
        file.getParentFile().mkdirs();
        return file;
    }
}
