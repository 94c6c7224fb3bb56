/*
 * Starts the same services as OnBootReceiver on each wake-up broadcast. It begins with the
 * download service and checks no startService result, so a service that fails to start does not
 * stop the rest.
 */
package org.teldavio.honey.idm.internet.download.manager.management.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;
import org.teldavio.honey.idm.internet.download.manager.management.services.JustInService;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.services.MoveFileService;
import org.teldavio.honey.idm.internet.download.manager.management.services.RetryService;

public class WakeUpReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LoaderDroid.startDownloadService(context);

		Intent justIn = new Intent(context, JustInService.class);
		context.startService(justIn);

		Intent retryService = new Intent(context, RetryService.class);
		context.startService(retryService);

		// Rescheduling runs with true on every wake-up, the same call the boot receiver makes.
		ManageItemService.reschedule(context, true);

		Intent preMoveService = new Intent(context, MoveFileService.class);
		context.startService(preMoveService);
	}
}
