/*
 * Checks how the engine sorts failing answers from the harness server. A 404 ends in FAILED, and a
 * 503 ends in RETRY with an alarm that sends the item back to loading. A 401 waits for
 * credentials, and an HTML page waits for the user. Rows in NotificationStore are counted per
 * notification id, to show that dismissing one notification drops only its own stored rows.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.data.NotificationStore;
import org.teldavio.honey.idm.internet.download.manager.management.settings.SettingsAccess;

/** What the check and the loader make of server errors, 401 and HTML pages. */
@RunWith(RobolectricTestRunner.class)
public class ErrorsTest {
    @Rule
    public final EngineHarness h = new EngineHarness();

    private NotificationManager notifications() {
        return (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Counts the rows stored for one notification id; try-with-resources closes the cursor.
     */
    private int stored(int notification) {
        try (Cursor c = NotificationStore.queryForNotification(h.app.getContentResolver(), notification)) {
            return c.getCount();
        }
    }

    @Test
    public void missingFileFailsAndUnavailableServerRetriesByThePattern() throws Exception {
        // A pattern of "1" makes the first retry due after about one second, as checked at the
        // alarm below.
        SettingsAccess.putSetting(h.app, "common_pref_retries_timepattern", "1");
        h.add(h.base + "/missing.bin", "missing.bin", h.dir, NetworkType.WIFI_AND_MOBILE);
        h.add(h.base + "/busy.bin", "busy.bin", h.dir, NetworkType.WIFI_AND_MOBILE);
        h.pumpUntil("failed and retry", () -> h.status("missing.bin", "FAILED") && h.status("busy.bin", "RETRY"));
        h.pumpUntil("failed and retry notifications", () -> shadowOf(notifications()).getNotification(7) != null
                && shadowOf(notifications()).getNotification(8) != null);
        // One 503 leaves retryCount at exactly 1.
        assertEquals("one failure counts one retry", 1, h.item("busy.bin").retryCount);
        // dismissing the retry notification forgets its own items only
        shadowOf(notifications()).getNotification(8).deleteIntent.send();
        h.pumpUntil("retry notification cleared", () -> stored(8) == 0);
        assertEquals(1, stored(7));
        h.pumpUntil("retry service", () -> h.started.contains("RetryService"));

        // the retry alarm fires when the pattern's 1 s has passed, and the item goes back to pending
        h.busy = false;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) h.app.getSystemService(Context.ALARM_SERVICE));
        h.pumpUntil("retry alarm", () -> alarms.peekNextScheduledAlarm() != null);
        // Due within 1 s plus 100 ms of slack.
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime <= System.currentTimeMillis() + 1100);
        h.pumpFor(1100);
        // The shadow alarm manager only records alarms, so the test waits out the delay and sends
        // the alarm's PendingIntent itself.
        alarms.getNextScheduledAlarm().operation.send();
        h.pumpUntil("loaded after retry", () -> h.status("busy.bin", "COMPLETED"));
        assertArrayEquals(h.body, Files.readAllBytes(new File(h.dir, "busy.bin").toPath()));
    }

    @Test
    public void unauthorizedNeedsCredentialsAndLoadsWithThem() throws Exception {
        h.add(h.base + "/secret.bin", "secret.bin", h.dir, NetworkType.WIFI_AND_MOBILE);
        h.pumpUntil("needs user", () -> h.status("secret.bin", "REQUIRE_USER_INTERACTION"));
        // errorMessage tells a 401 apart from other cases that need the user.
        assertEquals("AUTHORIZATION_TYPE", h.item("secret.bin").errorMessage);

        // Only this user and password produce the Authorization header that /secret.bin accepts.
        ManageItemService.authorize(h.app, h.item("secret.bin").id, "user", "pass");
        h.pumpUntil("loaded with credentials", () -> h.status("secret.bin", "COMPLETED"));
        assertArrayEquals(h.body, Files.readAllBytes(new File(h.dir, "secret.bin").toPath()));
    }

    @Test
    public void htmlPageNeedsTheUser() {
        h.add(h.base + "/page.html", "page.html", h.dir, NetworkType.WIFI_AND_MOBILE);
        h.pumpUntil("needs user", () -> h.status("page.html", "REQUIRE_USER_INTERACTION"));
        // The page answers 200, so it is its text/html type, not the status, that leads to
        // HTML_TYPE.
        assertEquals("HTML_TYPE", h.item("page.html").errorMessage);
        // the check cleared the item's older notifications before it asked for help, not after
        h.pumpFor(500);
        assertNotNull(shadowOf(notifications()).getNotification(9));
    }
}
