/*
 * Starts the app's background services after boot, in this order: RetryService, JustInService, the
 * download service, a ManageItemService reschedule and MoveFileService.
 */
package org.teldavio.honey.idm.internet.download.manager.management.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;
import org.teldavio.honey.idm.internet.download.manager.management.services.JustInService;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.services.MoveFileService;
import org.teldavio.honey.idm.internet.download.manager.management.services.RetryService;

public class OnBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.logInfo("OnBootReceiver", "BOOT_COMPLETED, starting Services");

		Intent retryService = new Intent(context, RetryService.class);
		// A null result for RetryService or JustInService throws here, so nothing after the failed
		// start runs; the MoveFileService result is not checked.
		if (null == context.startService(retryService)) {
			throw new IllegalStateException("Failed to start RetryService");
		}

		final Intent justin = new Intent(context, JustInService.class);
		if (null == context.startService(justin)) {
			throw new IllegalStateException("Failed to start JustInService");
		}

		// The download service is started through LoaderDroid rather than with a direct intent, so
		// no start result is checked here.
		LoaderDroid.startDownloadService(context);

		ManageItemService.reschedule(context, true);

		Intent preMoveService = new Intent(context, MoveFileService.class);
		context.startService(preMoveService);
	}
}
