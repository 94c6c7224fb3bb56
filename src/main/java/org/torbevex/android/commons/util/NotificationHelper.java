/*
 * Puts a service into or out of the foreground on old and new Android alike, using reflection at
 * construction to pick which Service methods exist. When startForeground and stopForeground exist
 * they are used; otherwise setForeground toggles the state and the notification is posted or
 * cancelled through NotificationManager. Each call goes through invokeQuietly, which reuses the
 * per-method argument arrays held in fields.
 */
package org.torbevex.android.commons.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.graphics.Bitmap;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationHelper {
	private NotificationManager notificationManager;
	private Method setForegroundMethod;
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	private Object[] setForegroundArgs = new Object[1];
	private Object[] startArgs = new Object[2];
	private Object[] stopArgs = new Object[1];
	private Service service;
	private static final Class[] setForegroundSignature = new Class[] { Boolean.TYPE };
	private static final Class[] startForegroundSignature = new Class[] {
			Integer.TYPE, Notification.class };
	private static final Class[] stopForegroundSignature = new Class[] { Boolean.TYPE };

	public NotificationHelper(Service service1) {
		service = service1;
		// "notification" is the NOTIFICATION_SERVICE name.
		notificationManager = (NotificationManager) service
				.getSystemService("notification");

		try {
			startForegroundMethod = Service.class.getMethod(
					"startForeground", startForegroundSignature);
			stopForegroundMethod = Service.class.getMethod(
					"stopForeground", stopForegroundSignature);
		} catch (NoSuchMethodException e) {
			// Both are cleared so that the two public methods fall back to setForeground together.
			stopForegroundMethod = null;
			startForegroundMethod = null;
			try {
				setForegroundMethod = Service.class.getMethod(
						"setForeground", setForegroundSignature);
			} catch (NoSuchMethodException e2) {
				// A service with neither method cannot be made foreground, so construction fails.
				throw new IllegalStateException(
						"OS doesn't have Service.startForeground OR Service.setForeground!");
			}
		}
	}

	public static void setLargeIcon(Notification notification, Bitmap bitmap) {
		try {
			// Looked up by reflection; if the field is absent or cannot be set, the notification
			// is left unchanged.
			Field field = notification.getClass().getField("largeIcon");
			field.set(notification, bitmap);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	public void stopForeground(int id) {
		if (stopForegroundMethod != null) {
			// Passing true also removes the notification; id is used only on the fallback path.
			stopArgs[0] = Boolean.valueOf(true);
			invokeQuietly(stopForegroundMethod, stopArgs);
		} else {
			notificationManager.cancel(id);
			setForegroundArgs[0] = Boolean.valueOf(false);
			invokeQuietly(setForegroundMethod, setForegroundArgs);
		}
	}

	public void startForeground(int id, Notification notification) {
		if (startForegroundMethod != null) {
			startArgs[0] = Integer.valueOf(id);
			startArgs[1] = notification;
			invokeQuietly(startForegroundMethod, startArgs);
		} else {
			setForegroundArgs[0] = Boolean.valueOf(true);
			invokeQuietly(setForegroundMethod, setForegroundArgs);
			notificationManager.notify(id, notification);
		}
	}

	void invokeQuietly(Method method, Object[] args) {
		try {
			// Failures inside the target method and access errors are logged, not thrown; other
			// reflection errors still propagate.
			method.invoke(service, args);
		} catch (InvocationTargetException ex) {
			Log.w("NotificationHelper", "Unable to invoke method", ex);
		} catch (IllegalAccessException ex) {
			Log.w("NotificationHelper", "Unable to invoke method", ex);
		}
	}
}
