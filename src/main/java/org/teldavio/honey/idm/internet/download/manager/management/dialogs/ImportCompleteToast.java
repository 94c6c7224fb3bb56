/*
 * Runnable posted to the main thread when an import finishes; it shows a long toast built with the
 * application context taken in the constructor.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.Context;
import android.widget.Toast;

import org.teldavio.honey.idm.internet.download.manager.management.R;

class ImportCompleteToast implements Runnable
{
	final ImportLoadingsCommand command;
	final Context               context;
	final Context               appContext;
	
	ImportCompleteToast(ImportLoadingsCommand command, Context context)
	{
		this.command    = command;
		this.context    = context;
		appContext      = context.getApplicationContext();
	}
	
	@Override
	public void run()
	{
		Toast.makeText(appContext, R.string.importing_files_completed, Toast.LENGTH_LONG).show();
	}
}
