/*
 * Checks off the UI thread whether TipsManager reports an unshown tip and, if so, reveals the
 * new-tip banner inside the supplied view with a show animation. doInBackground builds the
 * TipsManager into checker, and onPostExecute hands the result to showTip on the UI thread. The
 * read and ignore listeners reach back into this task for context, hideTip and checker; checker is
 * always set before they run because they are attached only after the check.
 */
package org.teldavio.honey.idm.internet.download.manager.management.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.b.c.e;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.adapters.TipsManager;

public class NewTipTask extends AsyncTask<Void, Void, Boolean> {
	Context context;
	private final e config;
	/**
	 * Volatile because it is written on the background thread and read later on the UI thread by
	 * IgnoreTipListener.
	 */
	volatile TipsManager checker;
	private View view;

	
	public NewTipTask(Context context, View v, e config)
	{
		this.context = context;
		this.view = v;
		this.config = config;
	}

	private Boolean check()
	{
		checker = new TipsManager(context, config);
		return checker.hasUnshownTip() ? true : false;
	}

	@Override
	protected Boolean doInBackground(Void... voidParams) {
		return check();
	}

	protected void hideTip(final View v)
	{
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.new_tip_hide);
		animation.setAnimationListener((new HideAnimationListener(this, v)));
		v.startAnimation(animation);
	}

	@Override
	protected void onPostExecute(Boolean result) 
	{
		showTip(result);
	}

	protected void showTip(Boolean result)
	{
		if(result)
		{
			View v = view.findViewById(R.id.new_tip_notification);
			v.setVisibility(View.VISIBLE);
			v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.new_tip_show));
			v.findViewById(R.id.button_read_tip).setOnClickListener(new ReadTipListener(this, v));
			v.findViewById(R.id.button_ignore_tip).setOnClickListener(new IgnoreTipListener(this, v));
		}
	}	

}
