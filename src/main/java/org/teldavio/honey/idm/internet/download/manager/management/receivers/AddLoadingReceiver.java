/*
 * Passes each received intent, with its context, to a fresh AddLoadingHandler.
 */
package org.teldavio.honey.idm.internet.download.manager.management.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AddLoadingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		new AddLoadingHandler(this).handleIntent(context, intent);
	}
}
