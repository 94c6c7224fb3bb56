package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Forwards every content change to the owner's notification helper, which reloads its settings;
 * selfChange is ignored.
 */
class ReloadObserver extends ContentObserver {
    final NotificationUpdater owner;

    ReloadObserver(NotificationUpdater owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        owner.notificationHelper.loadSettings();
    }
}
