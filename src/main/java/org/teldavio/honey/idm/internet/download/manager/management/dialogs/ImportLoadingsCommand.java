/*
 * Background command that scans a chosen folder for .partinfo files and registers each described
 * download whose file name the database does not yet hold. execute needs a Service as its context.
 * It shows a foreground notification while importLoadings walks the tree and logs any failure.
 * Either way it then drops the notification and posts a completion toast to the main thread. The
 * directory is the only state: saveTo and restoreFrom carry it through a Bundle, and it forms the
 * execution id.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivity;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.loading.PartManager;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.util.NotificationWrapper;
import org.teldavio.honey.idm.internet.download.manager.management.util.NotificationWrapperFactory;
import org.torbevex.android.commons.util.NotificationHelper;
import org.torbevex.android.commons.services.command.Command;

public class ImportLoadingsCommand extends Command
{
	private String  directory;
	
	/**
	 * Leaves directory null until restoreFrom fills it.
	 */
	public ImportLoadingsCommand()
	{
		
	}

	public ImportLoadingsCommand(String path)
	{
		this.directory = path;
	}
	
	private Notification createNotification(Context context)
	{
		NotificationWrapper n = NotificationWrapperFactory.createFor(context);

		n.setSmallIcon(R.drawable.notif_move);
		n.setTicker(context.getString(R.string.importing_files_ticker));
				
		Bitmap bi = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
		n.setLargeIcon(bi);
		n.setContentTitle(context.getString(R.string.importing_files_ticker));
		n.setContentTextStart(context.getString(R.string.importing_files_notification_text));
		
		Intent listIntent = new Intent(context, LoadingListActivity.class);
		// Request code 1 with FLAG_UPDATE_CURRENT reuses a matching pending intent and updates its
		// extras instead of adding another.
		n.setContentIntent(PendingIntent.getActivity(context, 1, listIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		
		return n.build();
	}
	
	// Walks the directory tree (up to 7 levels deep) and imports every .partinfo not yet known
	private void importFiles(Context ctx, LoadDataAccess dataAccess, File parent, int depth)
	{
		File[] files = parent.listFiles();
		// listFiles returns null for unreadable folders or on I/O errors; such folders are skipped
		// without notice.
		if(files == null)
		{
			return;
		}
		
		for(File f : files)
		{
			// The root is depth 0, so subfolders down to depth 7 are listed; a folder at that
			// depth is not entered and falls through to the name check below.
			if(f.isDirectory() && depth < 7)
			{
				importFiles(ctx, dataAccess, f, depth + 1);
			}
			else if(f.getName().endsWith(".partinfo"))
			{
				DownloadItem di = PartManager.readPartInfo(f);
				if(di != null)
				{
					// Items whose file name is already stored are skipped, so a second import of
					// the same tree adds nothing.
					if(dataAccess.findByName(di.getFileName()) == null)
					{
						ManageItemService.insertImported(ctx, di);
					}
				}
			}
		}
		
	}
	
	private void importLoadings(Context ctx)
	{
		LoadDataAccess dataAccess = new LoadDataAccess(ctx);
		
		// A null directory makes this constructor throw NullPointerException, which execute
		// catches and logs.
		File root = new File(directory);
		if(root.isDirectory())
		{
			importFiles(ctx, dataAccess, root, 0);
		}
	}
	
	@Override
	public String getExecutionId()
	{
		// Example: directory "/sdcard/Download" gives "import.loadings:/sdcard/Download".
		return "import.loadings:" + directory;
	}
	
	@Override
	public void execute(Context context, int startId)
	{
		Service service = (Service) context;
		NotificationHelper nh = new NotificationHelper(service);
		nh.startForeground(4, createNotification(context));
		
		try
		{
			importLoadings(context);
		}
		catch(Exception e)
		{
			AppLog.logWarning("ImportLoadingsCommand", "Failed to import files", e);
		}
		finally
		{
			nh.stopForeground(4);
			
			// Posting to the main looper makes the toast run on the UI thread, whatever thread
			// execute runs on.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new ImportCompleteToast(this, context));
		}
	}
	
	@Override
	public void saveTo(Bundle bundle)
	{
		super.saveTo(bundle);
		bundle.putString("ImportLoadingsCommand.directory", directory);
	}
	
	@Override
	public void restoreFrom(Bundle bundle)
	{
		super.restoreFrom(bundle);
		directory = bundle.getString("ImportLoadingsCommand.directory");
	}
}
