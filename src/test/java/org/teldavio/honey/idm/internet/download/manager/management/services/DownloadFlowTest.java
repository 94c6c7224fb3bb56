/*
 * Runs real downloads through the engine against loopback servers: plain HTTP with a known length,
 * HTTP with no length, and FTP from an embedded Apache FtpServer. It also covers pausing,
 * resuming, removing an item with its file and removing one while keeping the file. Each test
 * calls ManageItemService statics, which only queue service intents, then waits through the
 * harness pump for the stored item to reach a status. assertLoaded is the shared finish line that
 * checks folder, bytes and leftover files.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;

/** Add, check and load over HTTP and FTP; pause and resume; remove and clear. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {
    @Rule
    public final EngineHarness h = new EngineHarness();

    /**
     * Waits for COMPLETED, then checks the record's folder and that the file named name in dir
     * holds exactly the harness body.
     */
    private void assertLoaded(String name, File dir) throws Exception {
        h.pumpUntil(name + " completed", () -> h.status(name, "COMPLETED"));
        DownloadItem item = h.item(name);
        assertEquals(dir.getAbsolutePath(), item.getDirectory());
        assertArrayEquals(h.body, Files.readAllBytes(new File(dir, name).toPath()));
        // Fails only when the item's working file still exists and is a different file from its
        // named file. A separate leftover file is caught, while a working file that is the named
        // file passes.
        assertFalse(item.getFile().exists() && !item.getFile().equals(item.getNamedFile()));
    }

    @Test
    public void addLoadsOverHttpIntoTheChosenFolder() throws Exception {
        File dir = h.newFolder("http");
        h.add(h.base + "/file.bin", "file.bin", dir, NetworkType.WIFI_AND_MOBILE);
        // A positive total size shows the check stage has run; /file.bin sends a Content-Length of
        // 153600 bytes.
        h.pumpUntil("checked", () -> h.item("file.bin") != null && h.item("file.bin").getTotalSize() > 0);
        assertEquals(h.body.length, h.item("file.bin").getTotalSize());
        // /file.bin answers Range requests with 206, which the check records as range support.
        assertTrue(h.item("file.bin").getAcceptsRange());
        assertLoaded("file.bin", dir);
        assertEquals("application/octet-stream", h.item("file.bin").getMimeType());
        NotificationManager nm = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
        h.pumpUntil("completed notification", () -> shadowOf(nm).getNotification(6) != null);
        assertTrue(h.started.contains("JustInService"));
        assertTrue(h.started.contains("BetterDownloaderService"));
    }

    @Test
    public void loadOfUnknownSizeCountsItsBytes() throws Exception {
        h.add(h.base + "/chunked.bin", "chunked.bin", h.dir, NetworkType.WIFI_AND_MOBILE);
        assertLoaded("chunked.bin", h.dir);
        // /chunked.bin sends no Content-Length, so the loaded byte count is the only measure of
        // size and must equal the 153600-byte body.
        assertEquals(h.body.length, h.item("chunked.bin").loadedBytes);
    }

    @Test
    public void addLoadsOverFtp() throws Exception {
        File served = h.newFolder("served");
        Files.write(new File(served, "data.bin").toPath(), h.body);
        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        // Port 0 lets the listener take any free port; the real one is read back from the listener
        // after the server starts.
        lf.setPort(0);
        sf.addListener("default", lf.createListener());
        BaseUser user = new BaseUser();
        // The download URL carries no user, so an anonymous account whose home is the served
        // folder answers it.
        user.setName("anonymous");
        user.setHomeDirectory(served.getAbsolutePath());
        user.setAuthorities(java.util.Arrays.<Authority>asList(new ConcurrentLoginPermission(10, 10), new TransferRatePermission(0, 0)));
        sf.getUserManager().save(user);
        FtpServer server = sf.createServer();
        server.start();
        try {
            int port = sf.getListener("default").getPort();
            File dir = h.newFolder("ftp");
            h.add("ftp://127.0.0.1:" + port + "/data.bin", "data.bin", dir, NetworkType.WIFI_AND_MOBILE);
            assertLoaded("data.bin", dir);
            assertEquals(h.body.length, h.item("data.bin").getTotalSize());
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void pausedItemStopsGrowingAndResumedCompletes() throws Exception {
        File dir = h.newFolder("pause");
        // At 100 ms per 4 KB chunk the 38 chunks take about 3.8 s, leaving time to pause before
        // the end.
        h.slowDelay = 100;
        h.add(h.base + "/slow.bin", "slow.bin", dir, NetworkType.WIFI_AND_MOBILE);
        h.pumpUntil("loading", () -> h.item("slow.bin") != null && h.item("slow.bin").loadedBytes > 0);
        ManageItemService.pause(h.app, h.item("slow.bin").id);
        h.pumpUntil("paused", () -> h.status("slow.bin", "PAUSED"));
        // The first 500 ms lets bytes already in flight land; the sample taken after that must not
        // change over the next 2 s.
        h.pumpFor(500);
        long loaded = h.item("slow.bin").loadedBytes;
        h.pumpFor(2000);
        assertEquals("no more bytes after the pause", loaded, h.item("slow.bin").loadedBytes);
        assertTrue(loaded < h.body.length);
        assertEquals("PAUSED", EngineHarness.statusName(h.item("slow.bin")));

        // /slow.bin reads slowDelay when a request arrives, so resetting it first lets the resumed
        // request run at full speed.
        h.slowDelay = 0;
        ManageItemService.resume(h.app, h.item("slow.bin").id);
        assertLoaded("slow.bin", dir);
    }

    @Test
    public void removeDeletesRecordAndFileClearKeepsTheFile() throws Exception {
        File dir = h.newFolder("remove");
        // Two items come from one URL under different names, so one can be removed with its file
        // and the other without.
        h.add(h.base + "/file.bin", "a.bin", dir, NetworkType.WIFI_AND_MOBILE);
        h.add(h.base + "/file.bin", "b.bin", dir, NetworkType.WIFI_AND_MOBILE);
        h.pumpUntil("both completed", () -> h.status("a.bin", "COMPLETED") && h.status("b.bin", "COMPLETED"));

        ManageItemService.remove(h.app, h.item("a.bin").id);
        ManageItemService.removeSavingFile(h.app, h.item("b.bin").id);
        h.pumpUntil("both records gone", () -> h.item("a.bin") == null && h.item("b.bin") == null);
        assertFalse(new File(dir, "a.bin").exists());
        // b.bin's record is gone, but its file stays with the full body.
        assertArrayEquals(h.body, Files.readAllBytes(new File(dir, "b.bin").toPath()));
        assertNull(h.item("b.bin"));
    }
}
