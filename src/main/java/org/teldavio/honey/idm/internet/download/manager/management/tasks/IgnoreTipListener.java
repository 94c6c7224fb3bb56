/*
 * Ignore button of the new-tip banner: hides the banner with its animation, then calls
 * markAllShown on the TipsManager built by the task's check.
 */
package org.teldavio.honey.idm.internet.download.manager.management.tasks;

import android.view.View;

class IgnoreTipListener implements android.view.View.OnClickListener {
	IgnoreTipListener(NewTipTask newTipTask, View view1)
	{
		task = newTipTask;
		view = view1;
	}

	public void onClick(View v)
	{
		task.hideTip(view);
		task.checker.markAllShown();
	}

	final NewTipTask task;
	final View view;
}
