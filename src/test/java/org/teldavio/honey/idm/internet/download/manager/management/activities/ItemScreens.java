/*
 * JUnit rule built on TemporaryFolder that gives item-screen tests a download folder, a loopback
 * HTTP server and helpers over the download provider. before creates the folder and starts the
 * server. after destroys every service the pump created and stops the server, then lets the folder
 * be deleted. Tests add items through LoadDataAccess and open LoadingItemActivity for one. They
 * then either read started service intents with nextService or let pumpUntil deliver them to real
 * services while the main looper is idled.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;

/**
 * Test support for the item screens, used as a rule: a download folder, items in the provider, a
 * loopback server (/file.bin, a page, one behind Basic auth "user:pass") and a pump handing the
 * started service intents to their services.
 */
class ItemScreens extends TemporaryFolder {
    final Application app = RuntimeEnvironment.getApplication();
    final LoadDataAccess data = new LoadDataAccess(app);
    /**
     * 40 KiB of zeros served by /file.bin and /secret.bin; tests compare loaded files against it.
     */
    final byte[] body = new byte[40 * 1024];
    /**
     * One controller per service class, created on that class's first intent and reused, so a
     * service keeps its state across intents; close destroys them all.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    HttpServer http;
    String base;
    String dir;

    @Override
    protected void before() throws Throwable {
        super.before();
        dir = newFolder("dl").getAbsolutePath();
        startHttp();
    }

    @Override
    protected void after() {
        close();
        super.after();
    }

    String startHttp() throws IOException {
        // Port 0 lets the system choose a free port; base records the one chosen.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/file.bin", ex -> send(ex.getResponseBody(), ex, "application/octet-stream", body));
        http.createContext("/page.html", ex -> send(ex.getResponseBody(), ex, "text/html", "<html><body>page</body></html>".getBytes()));
        http.createContext("/secret.bin", ex -> {
            // Any other Authorization header, or none, gets 401 with no body (length -1).
            if ("Basic dXNlcjpwYXNz".equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                send(ex.getResponseBody(), ex, "application/octet-stream", body);
            } else {
                ex.sendResponseHeaders(401, -1);
                ex.close();
            }
        });
        http.start();
        return base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private static void send(OutputStream out, com.sun.net.httpserver.HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Content-Length is fixed from the array length before the body is written, and the
        // exchange is closed afterwards.
        ex.sendResponseHeaders(200, bytes.length);
        out.write(bytes);
        ex.close();
    }

    DownloadItem add(String url, String name, String dir, String parentPage) {
        // Inserts a record, then reads it back by name, so tests give each item its own name to
        // get the right record.
        data.insertNew(Uri.parse(url), name, null, dir, NetworkType.WIFI_AND_MOBILE, parentPage, 2, null, false, null, null);
        return data.findByName(name);
    }

    DownloadItem item(String name) {
        return data.findByName(name);
    }

    /** Opens the item's screen and waits until it shows the item. */
    ActivityController<LoadingItemActivity> open(DownloadItem item) {
        Intent intent = new Intent(app, LoadingItemActivity.class).setData(LoadDataAccess.uriOf(item));
        ActivityController<LoadingItemActivity> screen = Robolectric.buildActivity(LoadingItemActivity.class, intent).setup();
        // setup returns before the name text is filled in, so the main looper is idled until it
        // is.
        waitFor("the item shown", () -> ((TextView) screen.get().findViewById(R.id.name_text)).getText().length() > 0);
        return screen;
    }

    /**
     * The next intent the app started for a service, or null. Those the item screen sends by
     * itself whenever it shows an item (clear its notification, set the connection spinner's
     * choice) are skipped.
     */
    Intent nextService() {
        Intent next;
        // Intents with those two actions are consumed and dropped; the first other intent is
        // returned, or null once the queue is empty.
        while ((next = shadowOf(app).getNextStartedService()) != null
                && next.getAction().matches("action_cancel_notification|action_change_allowed_connection")) {
        }
        return next;
    }

    /** Runs what the main thread has queued (dialog buttons answer through it). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper (while other threads work) until cond holds; fails after a minute. */
    static void waitFor(String what, BooleanSupplier cond) {
        // Wall-clock deadline rather than Robolectric's clock, because the condition may depend on
        // real background threads.
        long end = System.currentTimeMillis() + 60000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives other threads time to work between looper idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Hands every started service intent to its service (one instance per class) until cond holds. */
    @SuppressWarnings("unchecked")
    void pumpUntil(String what, BooleanSupplier cond) {
        waitFor(what, () -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                try {
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                    ServiceController<? extends Service> c = services.get(cls);
                    // create runs once per class; every intent, including the first, then gets
                    // startCommand on that same instance with flags 0 and start id 1.
                    if (c == null) services.put(cls, c = Robolectric.buildService(cls, next).create());
                    c.withIntent(next).startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
            // The queue is drained before the condition is tested, so intents started during the
            // previous idle reach their services first.
            return cond.getAsBoolean();
        });
    }

    private void close() {
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        // http stays null when before fails ahead of starting the server.
        if (http != null) http.stop(0);
    }
}
