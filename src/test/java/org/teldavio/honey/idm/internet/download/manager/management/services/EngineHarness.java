/*
 * As a JUnit rule, before() starts the HTTP server and makes the downloads folder inside the
 * rule's temporary folder. after() destroys every service made and stops the server before the
 * folder is deleted. Tests queue work through add or ManageItemService, then call pumpUntil, which
 * pumps repeatedly. Each pump drains Robolectric's queue of started-service intents, creates each
 * service class once, delivers each intent as a new start command, then advances the main looper
 * by 20 ms. The server runs on its own threads, which read body and the volatile slowDelay and
 * busy fields that tests change.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;

/**
 * Test support: a loopback HTTP server with a few paths, and a pump that hands every service intent
 * the app starts to that service (one instance per class, made through Robolectric's controllers)
 * until a condition holds. As a rule it also gives a temporary folder, starts the server (base) and
 * makes a download folder (dir), and closes all after the test.
 */
public class EngineHarness extends TemporaryFolder {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * One controller per service class, kept in creation order. Repeated starts reach the same
     * instance, and close destroys them in that order.
     */
    final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Simple class names in start order, one entry per delivered intent, so a service started
     * twice appears twice.
     */
    public final List<String> started = new ArrayList<>();
    /**
     * 150 KB is 153600 bytes, or 37.5 chunks of 4096.
     */
    public final byte[] body = new byte[150 * 1024];
    /** Sleep in ms after each 4 KB sent by /slow.bin. */
    public volatile int slowDelay = 20;
    /** While true /busy.bin answers 503, then it serves the file. */
    volatile boolean busy = true;
    HttpServer http;
    int startId;
    public String base;
    public File dir;

    public EngineHarness() {
        // A fixed seed gives the same bytes in every run. Random content makes a misplaced or
        // repeated chunk show up in byte comparisons.
        new Random(7).nextBytes(body);
    }

    @Override
    protected void before() throws Throwable {
        // The temporary folder must exist before newFolder can make dir inside it.
        super.before();
        base = startHttp();
        dir = newFolder("downloads");
    }

    @Override
    protected void after() {
        // Services and server are shut down first, while the folder still exists; super.after then
        // deletes the folder.
        close();
        super.after();
    }

    /** /file.bin honours "Range: bytes=N-"; /slow.bin sends slowly and ignores ranges; /chunked.bin sends no length. */
    public String startHttp() throws IOException {
        // Port 0 picks a free loopback port, which the returned base URL carries.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/file.bin", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // Only the form "bytes=N-" is handled. For "bytes=4096-" the text between the prefix
            // and the final dash is 4096, so the reply is 206 with 149504 bytes from offset 4096.
            // No Range header gives 200 from offset 0.
            int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
            send(ex, range != null ? 206 : 200, "application/octet-stream", from, 0);
        });
        // slowDelay is read when each request arrives, so a change affects later requests, not a
        // transfer already running.
        http.createContext("/slow.bin", ex -> send(ex, 200, "application/octet-stream", 0, slowDelay));
        http.createContext("/chunked.bin", ex -> {
            // no Content-Length: the size is unknown until the end
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        // Length -1 sends the status with no body.
        http.createContext("/missing.bin", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        http.createContext("/busy.bin", ex -> {
            if (busy) {
                ex.sendResponseHeaders(503, -1);
                ex.close();
            } else {
                send(ex, 200, "application/octet-stream", 0, 0);
            }
        });
        http.createContext("/page.html", ex -> {
            byte[] page = "<html><body>a page</body></html>".getBytes();
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        http.createContext("/secret.bin", ex -> {
            // "user:pass" in Basic form
            if ("Basic dXNlcjpwYXNz".equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                send(ex, 200, "application/octet-stream", 0, 0);
            } else {
                ex.sendResponseHeaders(401, -1);
                ex.close();
            }
        });
        // A pool lets several requests run at once, so a slow transfer does not hold up the
        // others.
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void send(HttpExchange ex, int code, String type, int from, int delay) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The Content-Length is the part from the offset to the end.
        ex.sendResponseHeaders(code, body.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            for (int off = from; off < body.length; off += 4096) {
                out.write(body, off, Math.min(4096, body.length - off));
                out.flush();
                // A full body takes 38 writes of up to 4 KB; with the default 20 ms delay that is
                // about 760 ms.
                if (delay > 0) Thread.sleep(delay);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    public void add(String url, String name, File dir, NetworkType type) {
        // The URL is parsed and the folder passed as an absolute path; the other arguments are the
        // same for every harness add.
        ManageItemService.add(app, Uri.parse(url), name, dir.getAbsolutePath(), type, null, 3, null, null, false);
    }

    /** Hands every started service intent to its service until cond holds; fails after a minute. */
    public void pumpUntil(String what, BooleanSupplier cond) {
        // The one-minute deadline is checked only between pumps, so a long pump can run past it.
        long end = System.currentTimeMillis() + 60000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            pump();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Keeps pumping for ms, for checks that something does NOT happen. */
    public void pumpFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Reuses pumpUntil's timeout, so ms must stay under a minute or the wait fails as timed
        // out.
        pumpUntil("time", () -> System.currentTimeMillis() > end);
    }

    @SuppressWarnings("unchecked")
    public void pump() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            try {
                // Only the component's class name is used, so every queued intent must name its
                // component.
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                started.add(cls.getSimpleName());
                ServiceController<? extends Service> c = services.get(cls);
                if (c == null) {
                    // Built with the first intent for its class and created once; later intents go
                    // to the same instance.
                    c = Robolectric.buildService(cls, next).create();
                    services.put(cls, c);
                }
                // startId rises across all services, so no two commands share an id.
                c.withIntent(next).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        // the app's clock follows the pump, so delayed messages (notification updates) run
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    public DownloadItem item(String name) {
        // A fresh data access on each call reads the current stored state; callers treat null as
        // no record with that name.
        return new LoadDataAccess(app).findByName(name);
    }

    public boolean status(String name, String status) {
        DownloadItem item = item(name);
        // A missing item counts as not being in the status, rather than failing.
        return item != null && statusName(item).equals(status);
    }

    public static String statusName(DownloadItem item) {
        // Assumes the stored code equals the DownloadStatus constant's position in values(); a
        // code out of range throws.
        return org.teldavio.honey.idm.internet.download.manager.management.data.DownloadStatus.values()[item.getStatusCode()].name();
    }

    public void close() {
        for (ServiceController<? extends Service> c : services.values()) {
            try {
                // Destroying a service that already stopped may throw. That is ignored so the rest
                // are still destroyed and the server stopped.
                c.destroy();
            } catch (RuntimeException e) {
                // already stopped
            }
        }
        // http is null when before() failed before the server started; a delay of 0 stops it at
        // once.
        if (http != null) http.stop(0);
    }
}
