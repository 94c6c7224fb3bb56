/*
 * Runs one-off startup work off the UI thread and then may show the rate dialog. start packs the
 * rateShow flag into a Bundle under "check rate"; check, in the background, starts clipboard
 * monitoring if enabled, computes "show rate", and on first run seeds bookmarks from a raw
 * resource. showRateDialog then reads that Bundle on the UI thread. State kept between launches
 * lives in three files in the activity's files directory: the bookmark marker, the rate-shown
 * marker and the launch counter.
 */
package org.teldavio.honey.idm.internet.download.manager.management.tasks;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import com.b.c.e;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.BookmarkHistoryDao;
import org.teldavio.honey.idm.internet.download.manager.management.services.ClipboardMonitorService;
import org.teldavio.honey.idm.internet.download.manager.management.settings.ClipboardSettings;
import org.teldavio.honey.idm.internet.download.manager.management.util.IntegerFileUtils;

public class StartupTask extends AsyncTask<Bundle, Void, Bundle>
{
	private final e listener;
	private Activity activity;

	public StartupTask(Activity activity,
			e listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	public static void start(
			Activity activity,
			e listener,
			boolean rateShow)
	{
		Bundle params = new Bundle();
		params.putBoolean("check rate", rateShow);

		new StartupTask(activity, listener).execute(params);
	}
	
	/**
	 * Each non-empty line of the raw links resource must hold title, icon URL and URL separated by
	 * tabs, in that order; a line with fewer than three fields throws and ends the load, and like
	 * any other failure it is caught and only logged, keeping bookmarks already inserted.
	 */
	public static void loadBookmarks(Context context)
	{
		List<Long> r = new LinkedList<Long>();
		
		try
		{
			ContentResolver resolver = context.getContentResolver();
			BookmarkHistoryDao dao = new BookmarkHistoryDao(resolver);

			InputStream input = context.getResources()
					.openRawResource(R.raw.links);

			BufferedReader r1 = new BufferedReader(new InputStreamReader(input));
			String line;
			while ((line = r1.readLine()) != null) 
			{
				if(!TextUtils.isEmpty(line))
				{
					String[] parts = line.split("\t");
					String title = parts[0];
					String iconUrl = parts[1];
					String url = parts[2];
					
					long id = dao.insertBookmark(BookmarkHistoryDao.HISTORY_URI, title, url, iconUrl, true);
					r.add(id);
				}
			}
			
			r1.close();
			input.close();
			
		}
		catch(Throwable t)
		{
			AppLog.logDebug(TAG, "Failed to initialize bookmarks");
		}
	}
	
	// Returns whether the marker file already existed; creates it otherwise.
	private boolean ensureMarker() 
	{
		File marker = new File(activity.getFilesDir(), ADDED_BOOKMARKS );
		if(marker.exists())
			return true;
		else
		{
			try
			{
				marker.createNewFile();
			}
			catch(IOException e)
			{				
			}
			return false;
		}
	}
	
	private boolean shouldShowRate() 
	{
		File rateShown = new File(activity.getFilesDir(), RATE_ALREADY_SHOWN );
		if(rateShown.exists())
			return false;
		
		File launchNum = new File(activity.getFilesDir(), LAUNCH_NUM );
		
		// The counter advances on every call before the comparison: a stored 9 is written back as
		// 10 and returns false, and the next launch reads 10 and returns true.
		int num = IntegerFileUtils.readIntegerFile(launchNum);
		IntegerFileUtils.writeIntegerFile(launchNum, num + 1);
		
		if(num >= 10)
			return true;
		else
			return false;
	}

	protected Bundle check(Bundle... params) 
	{		
		Bundle b = params[0];
		boolean checkRate = b.getBoolean("check rate");
		
		if(ClipboardSettings.isClipboardMonitoring(activity))
		{
			ClipboardMonitorService.start(activity);
		}
		
		Bundle data = new Bundle();
		// Because of short-circuiting, shouldShowRate, and with it the launch counter, runs only
		// when rate checking was requested and isPro() is false.
		data.putBoolean("show rate",
				checkRate && !listener.isPro() && shouldShowRate());
		
		// The marker is created before bookmarks load, so a failed load is not retried on later
		// launches; if creating it throws, false is still returned and the next launch tries
		// again.
		if(!ensureMarker())
		{
			loadBookmarks(activity);
		}
		
		return data;
	}

	protected void showRateDialog(Bundle data)
	{
		boolean showRate = data.getBoolean("show rate");
		if(showRate)
		{
			try
			{
				if(!activity.isFinishing())
				{
					activity.showDialog(R.id.dialog_rate);
				}
				try
				{
					File rateShown = new File(activity.getFilesDir(), RATE_ALREADY_SHOWN );
					// Written even when the activity is finishing and no dialog appeared; once the
					// file exists, shouldShowRate returns false on every later launch.
					rateShown.createNewFile();
				}
				catch(IOException e)
				{				
				}
			}
			catch(Exception e)
			{
			}
		}
	}
	
	@Override
	protected Bundle doInBackground(Bundle... params) {
		return check(params);
	}

	@Override
	protected void onPostExecute(Bundle result) 
	{
		showRateDialog(result);		
	}		


	private static final String ADDED_BOOKMARKS = "added_bookmarks";
	private static final String RATE_ALREADY_SHOWN = "rate_already_shown";
	private static final String LAUNCH_NUM = "launch_num";
	private static final String TAG = "LoaderDroidChecksAsyncTask";
}
