/*
 * Drives the app from outside the way the system would. One test sends the add broadcast with a
 * link and extras and follows the item until it completes. The other sends the boot broadcast and
 * checks which services get started. Both rely on the EngineHarness rule: its pump hands queued
 * service intents to their services, so every wait goes through pumpUntil rather than a plain
 * sleep.
 */
package org.teldavio.honey.idm.internet.download.manager.management.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.services.EngineHarness;

/** The outside ways in: the ADD_LOADING broadcast and the boot broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Rule
    public final EngineHarness h = new EngineHarness();

    @Test
    public void addLoadingBroadcastAddsAnItemThatLoads() throws Exception {
        // The data Uri points at the harness's /file.bin, which is served in full, so the added
        // item can reach COMPLETED.
        Intent add = new Intent("org.example.idm.internet.download.manager.management.action.ADD_LOADING",
                Uri.parse(h.base + "/file.bin"));
        add.putExtra("name", "added.bin");
        // Each extra is read back below from the stored item: the directory, the network policy
        // from its enum name, and the referer as the parent page link.
        add.putExtra("directory", h.dir.getAbsolutePath());
        add.putExtra("allowed_connection", "WIFI_AND_MOBILE");
        add.putExtra("referer", "http://127.0.0.1/page");
        // Robolectric registers manifest receivers by their actions only; the manifest's whole
        // filter (action and link schemes) is registered here as Android would use it
        ComponentName receiver = new ComponentName(h.app, AddLoadingReceiver.class);
        for (IntentFilter filter : shadowOf(h.app.getPackageManager()).getIntentFiltersForReceiver(receiver)) {
            h.app.registerReceiver(new AddLoadingReceiver(), filter);
        }
        h.app.sendBroadcast(add);
        // The broadcast only queues work, and the record appears once the pump has run the started
        // services, so it is polled for instead of read at once.
        h.pumpUntil("added", () -> h.item("added.bin") != null);
        assertEquals(h.dir.getAbsolutePath(), h.item("added.bin").getDirectory());
        assertEquals(NetworkType.WIFI_AND_MOBILE, h.item("added.bin").getNetworkPolicy());
        assertEquals("http://127.0.0.1/page", h.item("added.bin").getParentPageLink());
        h.pumpUntil("loaded", () -> h.status("added.bin", "COMPLETED"));
    }

    @Test
    public void bootStartsTheServices() {
        h.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // started records every start, duplicates included, so a count of five alone would not
        // prove five distinct services; containsAll checks that.
        h.pumpUntil("services", () -> h.started.size() >= 5);
        assertTrue(h.started.toString(), h.started.containsAll(Arrays.asList("RetryService", "JustInService",
                "BetterDownloaderService", "ManageItemService", "MoveFileService")));
    }
}
