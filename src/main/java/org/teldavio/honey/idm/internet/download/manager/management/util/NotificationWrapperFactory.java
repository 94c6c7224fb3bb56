/*
 * Returns NotificationBuilderImpl on Jelly Bean (API 16) and later, and CompatNotificationBuilder
 * on older versions.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.content.Context;
import android.os.Build;

public class NotificationWrapperFactory {
	public static NotificationWrapper createFor(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
				new NotificationBuilderImpl(context) : new CompatNotificationBuilder(context);
	}
}
