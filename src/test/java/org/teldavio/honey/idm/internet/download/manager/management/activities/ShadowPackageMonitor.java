/*
 * Register and unregister have empty bodies, so the share item's monitor attaches to nothing, and
 * calling unregister without a prior register does nothing.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.content.Context;
import android.os.Looper;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's package manager lacks registerPackageMonitorCallback, which the framework's
 * ShareActionProvider (the share item of the item screen) calls through PackageMonitor. Here
 * the monitor watches nothing: the test device installs no packages.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {
    /**
     * The parameters match the framework method so that Robolectric can pair the signatures; all
     * of them are ignored.
     */
    @Implementation
    protected void register(Context context, Looper thread, UserHandle user, boolean externalStorage) {
    }

    @Implementation
    protected void unregister() {
    }
}
