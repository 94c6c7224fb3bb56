/*
 * Shows a warning banner with a buy button when the app is installed on external storage and
 * config.isPro() is false. doInBackground reads the package flags; onPostExecute then passes the
 * boolean to showWarning on the UI thread, which reveals and animates the banner inside the
 * supplied view and attaches BuyClickListener to its buy button.
 */
package org.teldavio.honey.idm.internet.download.manager.management.tasks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.b.c.e;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public class SdCardWarningTask extends AsyncTask<Void, Void, Boolean>{
	Context context;
	private final e config;
	private View view;
	
	public SdCardWarningTask(Context context, View view, e config)
	{
		this.context = context;
		this.view = view;
		this.config = config;
	}

	
	@Override
	protected Boolean doInBackground(Void... voidParams) 
	{
		return checkInstalled();
	}
	
	
	protected Boolean checkInstalled()
	{		
		// A true isPro() skips the package lookup, so the warning never appears.
		if(config.isPro())
		{
			return false;
		}
		else
		{
			try 
			{
				PackageInfo pi = 
					context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		
				// Bit test: true only when FLAG_EXTERNAL_STORAGE is set in the app's flags,
				// whatever other bits are also set.
				return (pi.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
			}
			catch(PackageManager.NameNotFoundException e)
			{						
				//should never happen
				return false;
			}	
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) 
	{
		showWarning(result);
	}

	protected void showWarning(Boolean result)
	{
		if(result)
		{
			View v = view.findViewById(R.id.installed_on_sdcard_warning);
			v.setVisibility(View.VISIBLE);
			v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.new_tip_show));
			
			v.findViewById(R.id.buy_button).setOnClickListener(new BuyClickListener(this));
		}
	}	

}
