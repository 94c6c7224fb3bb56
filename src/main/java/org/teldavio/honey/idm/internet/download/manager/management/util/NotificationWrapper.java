/*
 * Puts a notification builder behind setters and build(), so callers can work with whichever
 * implementation NotificationWrapperFactory picks for the running Android version.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;

public interface NotificationWrapper {
	boolean canShowActions();

	void setDeleteIntent(PendingIntent pendingIntent);

	void setWhen(long currentTimeMillis);

	void setOngoing(boolean b);

	void setSmallIcon(int iconResId);

	void addLine(String line);

	void setProgress(int i, int i1, boolean b);

	void setContentIntent(PendingIntent pendingIntent);

	void setOnlyAlertOnce(boolean onlyAlertOnce);

	void setContentTextEnd(String contentTextEnd);

	void addAction(int i, String string, PendingIntent pendingIntent);

	void setDefaults(int defaults);

	void setLargeIcon(Bitmap bitmap);

	void setContentTitle(String title);

	void setTicker(String tickerText);

	/**
	 * Produces the Notification from the values set so far.
	 */
	Notification build();

	void setAutoCancel(boolean autoCancel);

	void setContentTextStart(String contentTextStart);
}
