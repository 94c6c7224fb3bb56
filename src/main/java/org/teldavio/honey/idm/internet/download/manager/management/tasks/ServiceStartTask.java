/*
 * Starts the app's background services from a worker thread: RetryService, JustInService, the
 * download service through LoaderDroid.startDownloadService, then MoveFileService, in that order.
 * Each call only sends a start request through the supplied context; nothing is returned, and
 * doInBackground simply delegates to startServices.
 */
package org.teldavio.honey.idm.internet.download.manager.management.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;
import org.teldavio.honey.idm.internet.download.manager.management.services.JustInService;
import org.teldavio.honey.idm.internet.download.manager.management.services.MoveFileService;
import org.teldavio.honey.idm.internet.download.manager.management.services.RetryService;

public class ServiceStartTask extends AsyncTask<Void, Void, Void>		
{
	public ServiceStartTask(Context context)
	{
		this.context = context;
	}

	protected Void startServices(Void... params)
	{
		context.startService(new Intent(context, RetryService.class));
		context.startService(new Intent(context, JustInService.class));
		LoaderDroid.startDownloadService(context);
		context.startService(new Intent(context, MoveFileService.class));
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) 
	{
		return startServices(params);
	}

	private Context context;

}
