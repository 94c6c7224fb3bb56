/*
 * Reloads the owner's throttle settings on any change, whatever selfChange says.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.database.ContentObserver;
import android.os.Handler;

class SettingsObserver extends ContentObserver {
	final ThrottleController owner;

	SettingsObserver(ThrottleController owner, Handler handler) {
		super(handler);
		this.owner = owner;
	}

	public void onChange(boolean selfChange) {
		owner.loadSettings();
	}
}
