/*
 * Runs DownloaderService end to end against a JDK HttpServer on the loopback address that serves
 * one generated PNG. A test starts a download through DownloaderIntents, which only records a
 * service intent. runStartedDownload then builds the service with that intent. The result comes
 * back as a broadcast caught by the receiver registered in listen or, for DrawableCache, through
 * its callback. All action names and the content URI authority derive from AUTHORITY.
 */
package org.torbevex.android.commons.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** DownloaderService with DownloaderIntents, the cache provider and DrawableCache, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloaderServiceTest {
    /**
     * Prefix for the action names checked below, such as AUTHORITY + ".ACTION_DOWNLOAD", and the
     * authority of the result URIs.
     */
    static final String AUTHORITY = "org.example.idm.internet.download.manager.management.images";

    private HttpServer server;
    private byte[] icon;
    /**
     * Broadcasts in arrival order; the tests read the first one.
     */
    private final List<Intent> results = new ArrayList<>();
    /**
     * Every service built by runStartedDownload, so stop can destroy them after each test.
     */
    private final List<ServiceController<DownloaderService>> services = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloaderIntents intents = new DownloaderIntents(AUTHORITY);

    @Before
    public void startServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4 by 3 PNG, so the download carries genuine image bytes that can be compared byte
        // for byte afterwards.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        icon = png.toByteArray();
        // Port 0 lets the system choose a free port; url reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/icon.png", exchange -> {
            // The fixed length matches the body exactly, so the response carries a Content-Length
            // rather than being chunked.
            exchange.sendResponseHeaders(200, icon.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(icon);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
        for (ServiceController<DownloaderService> service : services) {
            service.destroy();
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the download intent the client started (implicitly) in the service, as Android would. */
    private void runStartedDownload() {
        // Robolectric only records the started intent; the service runs once it is built here with
        // that intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AUTHORITY + ".ACTION_DOWNLOAD", started.getAction());
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as a first start by
        // the system would.
        services.add(Robolectric.buildService(DownloaderService.class, started).create().startCommand(0, 1));
    }

    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 6000 rounds of 10 ms, about a minute. Each round runs pending main looper work, so
        // broadcasts and callbacks posted there get delivered.
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private void listen() {
        // Registered with the filter DownloaderIntents builds, so it catches both the success and
        // the failure actions.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, intents.buildIntentFilter());
    }

    @Test
    public void downloadLandsInCacheAndIsReadBackThroughProvider() throws Exception {
        listen();
        intents.startDownload(app, url("/icon.png"), false);
        runStartedDownload();
        // The download runs on its own thread, and results fills only once the broadcast is
        // delivered on the main looper.
        await(() -> !results.isEmpty());

        Intent done = results.get(0);
        assertEquals(url("/icon.png"), intents.getRequestUrl(done));
        assertEquals("content", intents.getUri(done).getScheme());
        assertEquals(AUTHORITY, intents.getUri(done).getAuthority());
        // Reading the content URI back must give exactly the served bytes, so the file must have
        // reached the cache and be served by the provider.
        try (InputStream in = app.getContentResolver().openInputStream(intents.getUri(done))) {
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            in.transferTo(read);
            assertArrayEquals(icon, read.toByteArray());
        }
    }

    @Test
    public void failingUrlOrErrorStatusBroadcastsFailure() throws Exception {
        int closedPort;
        // Binding port 0 and closing at once yields a port with no listener, so the download's
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + closedPort + "/none.png";
        listen();
        intents.startDownload(app, url, false);
        runStartedDownload();
        await(() -> !results.isEmpty());

        Intent failed = results.get(0);
        assertEquals(AUTHORITY + ".ACTION_DOWNLOAD_FAILED", failed.getAction());
        assertEquals(url, intents.getRequestUrl(failed));
        // A refused connection is reported as a final failure, not queued for a retry.
        assertFalse(intents.isScheduledForRetry(failed));

        // a server's error page is no download
        results.clear();
        // Clears leftover started intents, so runStartedDownload picks up the one for missing.png.
        shadowOf(app).clearStartedServices();
        // No context matches /missing.png, so the server answers with an error status instead of
        // the icon.
        intents.startDownload(app, url("/missing.png"), false);
        runStartedDownload();
        await(() -> !results.isEmpty());
        assertEquals(AUTHORITY + ".ACTION_DOWNLOAD_FAILED", results.get(0).getAction());
    }

    @Test
    public void drawableCacheHandsRequestedIconToResultCallback() throws Exception {
        List<Object> loaded = new ArrayList<>();
        // The callback gets the key, a holder whose get() returns the loaded object, and a success
        // flag; the test stores all three in that order.
        DrawableCache cache = new DrawableCache(app, 10, intents, (key, result, success) -> {
            loaded.add(key);
            loaded.add(result.get());
            loaded.add(success);
        });
        cache.resume();
        // A miss returns null and starts a download, which runStartedDownload then executes.
        assertEquals(null, cache.getDrawable(url("/icon.png")));
        runStartedDownload();
        await(() -> !loaded.isEmpty());

        assertEquals(url("/icon.png"), loaded.get(0));
        assertTrue(loaded.get(1) instanceof Drawable);
        assertEquals(true, loaded.get(2));
        // After the callback, the same key is answered from the cache without another download.
        assertNotNull(cache.getDrawable(url("/icon.png")));
        cache.recycle();
    }
}
