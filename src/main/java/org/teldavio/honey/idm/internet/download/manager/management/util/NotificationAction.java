/*
 * Plain holder pairing an icon resource id and a label with a factory for the action's
 * PendingIntent.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

class NotificationAction {
    int iconResId;
    String label;
    PendingIntentFactory intentFactory;

    public NotificationAction(int iconId, String title, PendingIntentFactory intentFactory) {
        this.iconResId = iconId;
        this.label = title;
        this.intentFactory = intentFactory;
    }
}
